/*
 * Rebuilds a CtxBounds from a JSON object of four numeric fields named by CtxBoundsJson, the same
 * keys that CtxBoundsSerializer writes.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;

import java.io.IOException;

public class CtxBoundsDeserializer extends StdDeserializer<CtxBounds> {

    public CtxBoundsDeserializer() {
        this(null);
    }

    public CtxBoundsDeserializer(Class<CtxBounds> t) {
        super(t);
    }

    @Override
    public CtxBounds deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        // Reading the whole object into a tree lets each field be fetched by key in any order. All
        // four keys are required, because node.get returns null for an absent one.
        JsonNode node = jp.getCodec().readTree(jp);
        double baseX = (double) node.get(CtxBoundsJson.BASE_X_KEY).numberValue();
        double baseY = (double) node.get(CtxBoundsJson.BASE_Y_KEY).numberValue();
        double baseWidth = (double) node.get(CtxBoundsJson.BASE_WIDTH_KEY).numberValue();
        double baseHeight = (double) node.get(CtxBoundsJson.BASE_HEIGHT_KEY).numberValue();
        return new CtxBounds(baseX, baseY, baseWidth, baseHeight);
    }

}
