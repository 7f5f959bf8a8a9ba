/*
 * Key names for the fields every serialized shape carries. EShapeSerializer uses them when
 * writing, and each shape deserializer uses them when reading.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

abstract class EShapeJson {
    // Common keys
    static final String SHAPE_ID_KEY     = "uuid";
    static final String SHAPE_TYPE_KEY   = "shapeType";
    static final String SHAPE_ZORDER_KEY = "zorder";
    static final String ROTATION_ANGLE_KEY = "rotationAngle";
    static final String BOUNDS_KEY       = "bounds";
    static final String PROPERTIES_KEY   = "properties";
}
