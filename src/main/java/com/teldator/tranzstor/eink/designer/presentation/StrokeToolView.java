/*
 * Afterburner view that loads the stroke tool layout; getPresenter yields its StrokeToolPresenter.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.airhacks.afterburner.views.FXMLView;

public class StrokeToolView
	extends FXMLView
{
}
