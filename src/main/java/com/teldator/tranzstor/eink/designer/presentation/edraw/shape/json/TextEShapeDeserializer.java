/*
 * Rebuilds a TextEShape from JSON by reading its text string and parsing bounds and TextProperties
 * from their subtrees. It then applies the shared id, z-order and rotation through
 * EShapeDeserializer.deserializeBaseShape. The static deserializeTextEShape serves both this
 * class's deserialize and the TEXT branch of EShapeDeserializer.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;

import java.io.IOException;

public class TextEShapeDeserializer extends StdDeserializer<TextEShape> {

    /**
     * A separate static mapper parses the nested bounds and properties, independent of whichever
     * mapper invoked deserialize.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public TextEShapeDeserializer() {
        this(null);
    }

    public TextEShapeDeserializer(Class<TextEShape> t) {
        super(t);
    }

    @Override
    public TextEShape deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonNode node = jp.getCodec().readTree(jp);

        return deserializeTextEShape(node);
    }

    public static TextEShape deserializeTextEShape(JsonNode node) throws IOException {
        // A missing text key makes node.get return null, and the read fails. A JSON null yields a
        // null textValue, which is then passed to setText.
        String textValue          = node.get(TextEShapeJson.TEXT_VALUE_KEY).textValue();
        CtxBounds textBounds      = mapper.readValue(node.get(EShapeJson.BOUNDS_KEY).toString(), CtxBounds.class);
        TextProperties textProps  = mapper.readValue(node.get(EShapeJson.PROPERTIES_KEY).toString(), TextProperties.class);

        TextEShape textEShape = new TextEShape(textBounds, textProps);
        EShapeDeserializer.deserializeBaseShape(node, textEShape);
        textEShape.setText(textValue);
        return textEShape;
    }

}
