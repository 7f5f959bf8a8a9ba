/*
 * Writes an EShape as one JSON object. serializeEShape emits the id, type name, z-order and
 * rotation angle, and serializeBoundsAndProps emits bounds and properties as nested values. The
 * text and image serializers call both statics with their own fields in between, so the helpers
 * must run inside an object the caller has already opened.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;

import java.io.IOException;

public class EShapeSerializer extends StdSerializer<EShape> {

    public EShapeSerializer() {
        this(null);
    }

    public EShapeSerializer(Class<EShape> t) {
        super(t);
    }

    @Override
    public void serialize(
            EShape value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        jgen.writeStartObject();
        serializeEShape(value, jgen);
        serializeBoundsAndProps(value, jgen);
        jgen.writeEndObject();
    }

    public static void serializeEShape(EShape value, JsonGenerator jgen) throws IOException {
        jgen.writeStringField(EShapeJson.SHAPE_ID_KEY, value.getID());
        jgen.writeStringField(EShapeJson.SHAPE_TYPE_KEY, value.getShapeType().name());
        jgen.writeNumberField(EShapeJson.SHAPE_ZORDER_KEY, value.getZOrder());
        jgen.writeNumberField(EShapeJson.ROTATION_ANGLE_KEY, value.getRotationAngle());
    }

    /**
     * writeObjectField hands the bounds and properties to the generator's codec. The generator
     * must therefore have one attached, as it does when an ObjectMapper drives the write.
     */
    public static void serializeBoundsAndProps(EShape value, JsonGenerator jgen) throws IOException {
        jgen.writeObjectField(EShapeJson.BOUNDS_KEY, value.getBounds());
        jgen.writeObjectField(EShapeJson.PROPERTIES_KEY, value.getShapeProperties());
    }

}
