/*
 * Reads an image element's settings from one flat JSON object that holds both the stroke fields
 * and the image fields. The stroke part is built by handing the whole object to a private
 * ObjectMapper as StrokeProperties. The image keys are then read from the same tree and applied to
 * an ImageProperties created from that stroke part.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.teldator.tranzstor.eink.designer.model.ImageProperties;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;

import java.io.IOException;

public class ImagePropertiesDeserializer extends StdDeserializer<ImageProperties> {
	/**
	 * A fresh ObjectMapper with default settings, independent of the mapper that invoked this
	 * deserializer.
	 */
	private final ObjectMapper mapper = new ObjectMapper();
	
	public ImagePropertiesDeserializer() {
		this(null);
	}

	public ImagePropertiesDeserializer(Class<ImageProperties> t) {
		super(t);
	}

	@Override
	public ImageProperties deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonNode node = jp.getCodec().readTree(jp);
		
		StrokeProperties strokeProps = mapper.readValue(node.toString(), StrokeProperties.class);
		
		String imageName = node.get(ImagePropertiesJson.IMAGE_NAME_KEY).textValue();
		boolean isInverted = node.get(ImagePropertiesJson.IMAGE_INVERTED_KEY).booleanValue();
		boolean isDithered = node.get(ImagePropertiesJson.IMAGE_DITHERED_KEY).booleanValue();
		JsonNode backgroundNode = node.get(ImagePropertiesJson.IMAGE_BACKGROUND_KEY);
		// backgroundImage is optional and becomes false when absent; the name, inverted and
		// dithered keys are required, and a missing one throws NullPointerException.
		boolean isBackground = backgroundNode != null && backgroundNode.booleanValue();
		
		ImageProperties imageProperties = new ImageProperties(strokeProps);
		
		imageProperties.setImageFileName(imageName);
		imageProperties.setInverted(isInverted);
		imageProperties.setDithered(isDithered);
		imageProperties.setBackground(isBackground);
		
		return imageProperties;
	}

}
