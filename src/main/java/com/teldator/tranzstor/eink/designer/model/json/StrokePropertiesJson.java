/*
 * Key names for the stroke fields, used by the stroke serializer and deserializer and, through
 * serializeStrokeProps, by the image format.
 */
package com.teldator.tranzstor.eink.designer.model.json;

abstract class StrokePropertiesJson {
    static final String STROKE_COLOR_KEY = "strokeColor";
    static final String STROKE_WIDTH_KEY = "strokeWidth";
    static final String STROKE_FILLED_KEY = "filled";
    static final String STROKE_INVERTED_KEY = "inverted";
}
