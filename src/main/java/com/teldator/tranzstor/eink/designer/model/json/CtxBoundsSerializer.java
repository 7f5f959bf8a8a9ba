/*
 * Writes a CtxBounds as a flat JSON object of its base x, y, width and height, the shape
 * CtxBoundsDeserializer reads back.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;

import java.io.IOException;

public class CtxBoundsSerializer extends StdSerializer<CtxBounds> {

	/**
	 * StdSerializer accepts null as the handled type; the no-argument form lets Jackson
	 * instantiate the class reflectively.
	 */
	public CtxBoundsSerializer() {
		this(null);
	}

	public CtxBoundsSerializer(Class<CtxBounds> t) {
		super(t);
	}

	@Override
	public void serialize(CtxBounds value, JsonGenerator jgen, SerializerProvider provider)
		throws IOException {
		jgen.writeStartObject();
		jgen.writeNumberField(CtxBoundsJson.BASE_X_KEY, value.getBaseX());
		jgen.writeNumberField(CtxBoundsJson.BASE_Y_KEY, value.getBaseY());
		jgen.writeNumberField(CtxBoundsJson.BASE_WIDTH_KEY, value.getBaseWidth());
		jgen.writeNumberField(CtxBoundsJson.BASE_HEIGHT_KEY, value.getBaseHeight());
		jgen.writeEndObject();
	}

}
