/*
 * Writes a CtxBounds as a flat JSON object of four number fields, keyed by CtxBoundsJson so that
 * CtxBoundsDeserializer can read it back.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;

import java.io.IOException;

public class CtxBoundsSerializer extends StdSerializer<CtxBounds> {

    public CtxBoundsSerializer() {
        this(null);
    }

    public CtxBoundsSerializer(Class<CtxBounds> t) {
        super(t);
    }

    @Override
    public void serialize(
            CtxBounds value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        // The fields must be written between the start and end of the object, because the
        // generator only accepts field names inside an object context.
        jgen.writeStartObject();
        jgen.writeNumberField(CtxBoundsJson.BASE_X_KEY, value.getBaseX());
        jgen.writeNumberField(CtxBoundsJson.BASE_Y_KEY, value.getBaseY());
        jgen.writeNumberField(CtxBoundsJson.BASE_WIDTH_KEY, value.getBaseWidth());
        jgen.writeNumberField(CtxBoundsJson.BASE_HEIGHT_KEY, value.getBaseHeight());
        jgen.writeEndObject();
    }
}
