/*
 * Writes a TextEShape as one JSON object: the common shape fields from EShapeSerializer, the text
 * string, then bounds and properties.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;

import java.io.IOException;

public class TextEShapeSerializer extends StdSerializer<TextEShape> {

    public TextEShapeSerializer() {
        this(null);
    }

    public TextEShapeSerializer(Class<TextEShape> t) {
        super(t);
    }

    @Override
    public void serialize(
            TextEShape value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        jgen.writeStartObject();
        EShapeSerializer.serializeEShape(value, jgen);
        // Field order carries no meaning on reading, since TextEShapeDeserializer looks up each
        // field by key in a tree.
        jgen.writeStringField(TextEShapeJson.TEXT_VALUE_KEY, value.getText());
        EShapeSerializer.serializeBoundsAndProps(value, jgen);
        jgen.writeEndObject();
    }
}
