/*
 * Afterburner view that loads the shape tool layout and its ShapeToolPresenter.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.airhacks.afterburner.views.FXMLView;

public class ShapeToolView extends FXMLView
{
}
