/*
 * Afterburner view that loads the text tool layout together with its TextToolPresenter.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.airhacks.afterburner.views.FXMLView;

public class TextToolView
	extends FXMLView
{
}
