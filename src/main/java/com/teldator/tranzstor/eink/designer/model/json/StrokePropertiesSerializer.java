/*
 * Writes StrokeProperties as a JSON object of colour, width and the filled and inverted flags. The
 * field writing sits in a static helper so that other serializers can embed the same stroke keys
 * inside their own object.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.ellator.zmfx.ZfxUtils;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;

import java.io.IOException;

public class StrokePropertiesSerializer extends StdSerializer<StrokeProperties> {

	public StrokePropertiesSerializer() {
		this(null);
	}

	public StrokePropertiesSerializer(Class<StrokeProperties> t) {
		super(t);
	}

	@Override
	public void serialize(StrokeProperties value, JsonGenerator jgen, SerializerProvider provider)
		throws IOException {
		jgen.writeStartObject();
		
		serializeStrokeProps(value, jgen);
		
		jgen.writeEndObject();
	}
	
	/**
	 * Emits fields only, with no object start or end, so the caller must already have opened an
	 * object; the colour is written as the number ZfxUtils.serializeColor returns.
	 */
	public static void serializeStrokeProps(StrokeProperties value, JsonGenerator jgen)
		throws IOException {
		jgen.writeNumberField(StrokePropertiesJson.STROKE_COLOR_KEY,
			ZfxUtils.serializeColor(value.getStrokeColor()));
		jgen.writeNumberField(StrokePropertiesJson.STROKE_WIDTH_KEY, value.getStrokeWidth());
		jgen.writeBooleanField(StrokePropertiesJson.STROKE_FILLED_KEY, value.isFilled());
		jgen.writeBooleanField(StrokePropertiesJson.STROKE_INVERTED_KEY, value.isInverted());

	}

}
