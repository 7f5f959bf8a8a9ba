/*
 * Afterburner FXMLView pairing the selection toolbar FXML with SelectToolPresenter.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.airhacks.afterburner.views.FXMLView;

public class SelectToolView extends FXMLView {
}
