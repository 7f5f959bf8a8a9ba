/*
 * Key names for the image-specific fields, written and read alongside the stroke keys in the same
 * JSON object.
 */
package com.teldator.tranzstor.eink.designer.model.json;

abstract class ImagePropertiesJson {
    static final String IMAGE_NAME_KEY = "imageName";
    static final String IMAGE_INVERTED_KEY = "inverted";
    static final String IMAGE_DITHERED_KEY = "dithered";
    static final String IMAGE_BACKGROUND_KEY = "backgroundImage";
}
