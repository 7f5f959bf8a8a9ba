/*
 * Rebuilds TextProperties from one flat JSON object that mixes stroke keys with text keys. The
 * whole object first goes to a private ObjectMapper to get the stroke part, then each text key is
 * read from the same tree. The result is assembled through the font-and-colour constructor
 * followed by setters.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.ellator.zmfx.ZfxUtils;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.TextProperties;

import java.io.IOException;

import javafx.scene.text.Font;

public class TextPropertiesDeserializer extends StdDeserializer<TextProperties> {
	private final ObjectMapper mapper = new ObjectMapper();
	
	public TextPropertiesDeserializer() {
		this(null);
	}

	public TextPropertiesDeserializer(Class<TextProperties> t) {
		super(t);
	}

	@Override
	public TextProperties deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonNode node = jp.getCodec().readTree(jp);

		StrokeProperties strokeProps = mapper.readValue(node.toString(), StrokeProperties.class);
	
		String fontName = node.get(TextPropertiesJson.FONT_NAME_KEY).textValue();
		// fontName, fontSize, textColor, alignment and the three style flags are required, and a
		// missing key throws NullPointerException; only vpos may be absent.
		double fontSize = node.get(TextPropertiesJson.FONT_SIZE_KEY).numberValue().doubleValue();
		// As with the stroke colour, this cast succeeds only when the number parses as an Integer.
		int tcolor = (int) node.get(TextPropertiesJson.TEXT_COLOR_KEY).numberValue();
		String halignment = node.get(TextPropertiesJson.TEXT_HALIGNMENT_KEY).textValue();
		JsonNode valignNode = node.get(TextPropertiesJson.TEXT_VALIGNMENT_KEY);
		String valignment = valignNode == null ? null : valignNode.textValue();
		boolean isBold = node.get(TextPropertiesJson.TEXT_BOLD_KEY).booleanValue();
		boolean isItalic = node.get(TextPropertiesJson.TEXT_ITALIC_KEY).booleanValue();
		boolean isUnderlined = node.get(TextPropertiesJson.TEXT_UNDERLINED_KEY).booleanValue();

		TextProperties textProperties =
			new TextProperties(Font.font(fontName), ZfxUtils.deserializeColor(tcolor), strokeProps);

		// Font.font(family) carries the JavaFX default size, which the constructor copies, so the
		// stored size must be set afterwards to replace it.
		textProperties.setFontSize(fontSize);
		textProperties.setHAlignment(halignment);
		// A null here, from a missing vpos key, becomes TOP inside setVAlignment.
		textProperties.setVAlignment(valignment);
		textProperties.setBold(isBold);
		textProperties.setItalic(isItalic);
		textProperties.setUnderlined(isUnderlined);

		return textProperties;
	}

}
