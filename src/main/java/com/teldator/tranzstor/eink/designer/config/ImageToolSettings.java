/*
 * Reads the image placeholder path and the image directory name from the image-tool section, each
 * through its setter, and keeps both as mutable nullable strings.
 */
package com.teldator.tranzstor.eink.designer.config;

import com.typesafe.config.Config;
import com.ellator.zmcore.config2.TypeSafeConfigHelper;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * The placeholder and the image directory name are read from config; the directory name stays
 * null unless configured.
 */
public class ImageToolSettings {

	private String _imageDirName;

	private String _imagePlaceholder;

	public ImageToolSettings(Config imageToolSection) {
		// The placeholder default is the relative resource path in IMAGESHAPE_PLACEHOLDER_DEFAULT,
		// 'images/zimage-homepage.png'.
		setImagePlaceHolder(TypeSafeConfigHelper.getString(imageToolSection, DesignerDefaults.IMAGESHAPE_PLACEHOLDER_OPTION,
				DesignerDefaults.IMAGESHAPE_PLACEHOLDER_DEFAULT));

		// The default passed here is IMAGESHAPE_DIRNAME_DEFAULT, which is null, and this is why
		// getImageDirName is marked @CheckForNull.
		setImageDirName(TypeSafeConfigHelper.getString(imageToolSection, DesignerDefaults.IMAGESHAPE_DIRNAME_OPTION,
				DesignerDefaults.IMAGESHAPE_DIRNAME_DEFAULT));

	}

	@CheckForNull
	public String getImageDirName() {
		return _imageDirName;
	}

	public void setImageDirName(@Nullable String imageDirName) {
		_imageDirName = imageDirName;
	}

	@CheckForNull
	public String getImagePlaceHolder() {
		return _imagePlaceholder;
	}

	public void setImagePlaceHolder(@Nullable String imagePlaceholder) {
		_imagePlaceholder = imagePlaceholder;
	}

	@Override
	public String toString() {
		return "ImageToolSettings [imageDirName=" + _imageDirName + ", placeHolderImageName=" + _imagePlaceholder + "]";
	}

}
