/*
 * Key under which the image shape's encoded picture is stored.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

abstract class ImageEShapeJson {
    // Base64-encoded image bytes
    static final String IMAGE_DATA_KEY  = "image-data";
}
