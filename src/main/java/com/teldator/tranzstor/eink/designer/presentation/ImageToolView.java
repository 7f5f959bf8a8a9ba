/*
 * Afterburner FXMLView pairing the image tool's FXML with ImageToolPresenter.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.airhacks.afterburner.views.FXMLView;

public class ImageToolView extends FXMLView {
}
