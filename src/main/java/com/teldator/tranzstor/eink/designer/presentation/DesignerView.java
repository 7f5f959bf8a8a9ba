/*
 * Empty afterburner FXMLView subclass, paired with DesignerPresenter by naming convention.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.airhacks.afterburner.views.FXMLView;

public class DesignerView extends FXMLView {
}
