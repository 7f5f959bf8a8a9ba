/*
 * Rebuilds a CtxBounds from a JSON object holding the four base numbers that CtxBoundsSerializer
 * writes, reading the whole object as a tree first.
 */
package com.teldator.tranzstor.eink.designer.model.json;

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
	public CtxBounds deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonNode node = jp.getCodec().readTree(jp);
		// Each key is required: a missing key makes get return null and a non-numeric value makes
		// numberValue return null, and either ends in a NullPointerException; doubleValue accepts
		// integers and decimals alike.
		double baseX = node.get(CtxBoundsJson.BASE_X_KEY).numberValue().doubleValue();
		double baseY = node.get(CtxBoundsJson.BASE_Y_KEY).numberValue().doubleValue();
		double baseWidth = node.get(CtxBoundsJson.BASE_WIDTH_KEY).numberValue().doubleValue();
		double baseHeight = node.get(CtxBoundsJson.BASE_HEIGHT_KEY).numberValue().doubleValue();

		return new CtxBounds(baseX, baseY, baseWidth, baseHeight);
	}

}
