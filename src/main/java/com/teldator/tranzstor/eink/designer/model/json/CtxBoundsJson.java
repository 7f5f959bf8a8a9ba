/*
 * Key names shared by the bounds serializers and deserializers, so both sides write and read the
 * same fields.
 */
package com.teldator.tranzstor.eink.designer.model.json;

abstract class CtxBoundsJson {
    static final String BASE_X_KEY = "baseX";
    static final String BASE_Y_KEY = "baseY";
    static final String BASE_WIDTH_KEY = "baseWidth";
    static final String BASE_HEIGHT_KEY = "baseHeight";
}
