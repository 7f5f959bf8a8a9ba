/*
 * Reads the same four base keys as CtxBoundsDeserializer and returns a plain CtxBounds, so circle
 * bounds use the rectangle format in JSON.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;

import java.io.IOException;

public class CtxCircleBoundsDeserializer extends StdDeserializer<CtxBounds> {

	public CtxCircleBoundsDeserializer() {
		this(null);
	}

	public CtxCircleBoundsDeserializer(Class<CtxBounds> t) {
		super(t);
	}

	@Override
	public CtxBounds deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonNode node = jp.getCodec().readTree(jp);
		// Values are read as doubles; a missing or non-numeric key ends in a NullPointerException,
		// because get or numberValue then returns null.
		double baseX = node.get(CtxBoundsJson.BASE_X_KEY).numberValue().doubleValue();
		double baseY = node.get(CtxBoundsJson.BASE_Y_KEY).numberValue().doubleValue();
		double baseWidth = node.get(CtxBoundsJson.BASE_WIDTH_KEY).numberValue().doubleValue();
		double baseHeight = node.get(CtxBoundsJson.BASE_HEIGHT_KEY).numberValue().doubleValue();

		return new CtxBounds(baseX, baseY, baseWidth, baseHeight);
	}

}
