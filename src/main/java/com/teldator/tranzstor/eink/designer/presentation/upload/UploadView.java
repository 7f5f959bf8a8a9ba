/*
 * Empty afterburner view; FXMLView loads its FXML and the UploadPresenter by naming convention.
 */
package com.teldator.tranzstor.eink.designer.presentation.upload;

import com.airhacks.afterburner.views.FXMLView;

public class UploadView
		extends FXMLView {
}
