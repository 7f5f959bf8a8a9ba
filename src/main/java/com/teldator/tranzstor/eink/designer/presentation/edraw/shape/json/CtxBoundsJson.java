/*
 * Holds the JSON key names shared by the CtxBounds serializer and deserializer, so both sides stay
 * in step.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

abstract class CtxBoundsJson {
    // Bounds keys
    static final String BASE_X_KEY = "baseX";
    static final String BASE_Y_KEY = "baseY";
    static final String BASE_WIDTH_KEY = "baseWidth";
    static final String BASE_HEIGHT_KEY = "baseHeight";
}
