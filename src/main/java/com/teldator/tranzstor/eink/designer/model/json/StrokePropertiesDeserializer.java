/*
 * Builds a StrokeProperties from the four stroke keys of a JSON object, passing the stored integer
 * colour through ZfxUtils.deserializeColor to get the Color.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.ellator.zmfx.ZfxUtils;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;

import java.io.IOException;

public class StrokePropertiesDeserializer extends StdDeserializer<StrokeProperties> {

	public StrokePropertiesDeserializer() {
		this(null);
	}

	public StrokePropertiesDeserializer(Class<StrokeProperties> t) {
		super(t);
	}

	@Override
	public StrokeProperties deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonNode node = jp.getCodec().readTree(jp);

		// The cast to int unboxes the parsed Number as an Integer, so it succeeds only for whole
		// numbers within int range; a decimal or larger value throws ClassCastException.
		int scolor = (int) node.get(StrokePropertiesJson.STROKE_COLOR_KEY).numberValue();
		int swidth = (int) node.get(StrokePropertiesJson.STROKE_WIDTH_KEY).numberValue();
		// All four keys are required; booleanValue returns false for any value that is not a JSON
		// boolean.
		boolean isFilled = node.get(StrokePropertiesJson.STROKE_FILLED_KEY).booleanValue();
		boolean isInverted = node.get(StrokePropertiesJson.STROKE_INVERTED_KEY).booleanValue();

		StrokeProperties strokeProperties = new StrokeProperties();

		strokeProperties.setStrokeColor(ZfxUtils.deserializeColor(scolor));
		strokeProperties.setStrokeWidth(swidth);
		strokeProperties.setFilled(isFilled);
		strokeProperties.setInverted(isInverted);

		return strokeProperties;
	}

}
