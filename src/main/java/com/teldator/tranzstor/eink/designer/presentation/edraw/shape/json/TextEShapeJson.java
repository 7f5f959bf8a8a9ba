/*
 * Key under which a text shape's string content is stored.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

abstract class TextEShapeJson {
    // Text content key
    static final String TEXT_VALUE_KEY  = "text";
}
