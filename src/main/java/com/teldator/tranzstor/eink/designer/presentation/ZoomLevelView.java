/*
 * Empty afterburner FXMLView subclass; afterburner pairs it with ZoomLevelPresenter by naming
 * convention.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.airhacks.afterburner.views.FXMLView;

public class ZoomLevelView extends FXMLView {

}
