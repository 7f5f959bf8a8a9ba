/*
 * Writes a CtxBounds under the same four base keys as CtxBoundsSerializer, so either bounds
 * deserializer can read the result.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;

import java.io.IOException;

public class CtxCircleBoundsSerializer extends StdSerializer<CtxBounds> {

	public CtxCircleBoundsSerializer() {
		this(null);
	}

	public CtxCircleBoundsSerializer(Class<CtxBounds> t) {
		super(t);
	}

	@Override
	public void serialize(CtxBounds value, JsonGenerator jgen, SerializerProvider provider)
		throws IOException {
		// The start and end calls must bracket the fields, since the four writes only add
		// name-value pairs to the open object.
		jgen.writeStartObject();
		jgen.writeNumberField(CtxBoundsJson.BASE_X_KEY, value.getBaseX());
		jgen.writeNumberField(CtxBoundsJson.BASE_Y_KEY, value.getBaseY());
		jgen.writeNumberField(CtxBoundsJson.BASE_WIDTH_KEY, value.getBaseWidth());
		jgen.writeNumberField(CtxBoundsJson.BASE_HEIGHT_KEY, value.getBaseHeight());
		jgen.writeEndObject();
	}

}
