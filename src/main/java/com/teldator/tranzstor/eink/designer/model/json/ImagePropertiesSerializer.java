/*
 * Writes ImageProperties as one flat JSON object: the stroke fields first, then the image name and
 * the inverted, dithered and background flags, matching what ImagePropertiesDeserializer reads.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldator.tranzstor.eink.designer.model.ImageProperties;

import java.io.IOException;

public class ImagePropertiesSerializer extends StdSerializer<ImageProperties> {

	public ImagePropertiesSerializer() {
		this(null);
	}

	public ImagePropertiesSerializer(Class<ImageProperties> t) {
		super(t);
	}

	@Override
	public void serialize(ImageProperties value, JsonGenerator jgen, SerializerProvider provider)
		throws IOException {
		jgen.writeStartObject();
		
		// The helper writes fields only, so it must run after writeStartObject; it puts the stroke
		// keys into this same object rather than a nested one.
		StrokePropertiesSerializer.serializeStrokeProps(value, jgen);
		
		jgen.writeStringField(ImagePropertiesJson.IMAGE_NAME_KEY, value.getImageFileName());
		jgen.writeBooleanField(ImagePropertiesJson.IMAGE_INVERTED_KEY, value.isInverted());
		jgen.writeBooleanField(ImagePropertiesJson.IMAGE_DITHERED_KEY, value.isDithered());
		jgen.writeBooleanField(ImagePropertiesJson.IMAGE_BACKGROUND_KEY, value.isBackground());
		
		jgen.writeEndObject();
	}

}
