/*
 * Writes a TextProperties value as a single flat JSON object: the stroke fields are written first
 * by StrokePropertiesSerializer, then the font, color, alignment and style flags follow as sibling
 * fields.
 */
package com.teldator.tranzstor.eink.designer.model.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.ellator.zmfx.ZfxUtils;
import com.teldator.tranzstor.eink.designer.model.TextProperties;

import java.io.IOException;

public class TextPropertiesSerializer extends StdSerializer<TextProperties>
{
    public TextPropertiesSerializer() {
        this(null);
    }

    public TextPropertiesSerializer(Class<TextProperties> t) {
        super(t);
    }

    @Override
    public void serialize(TextProperties value, JsonGenerator jgen, SerializerProvider provider) throws IOException
    {
        jgen.writeStartObject();   //{
		// Stroke fields are written after the object is opened, so they share one object with the
		// text fields and are not nested.
		StrokePropertiesSerializer.serializeStrokeProps(value, jgen);

        jgen.writeStringField("fontName", value.getFontName());
        jgen.writeNumberField("fontSize", value.getFontSize());
        jgen.writeNumberField("textColor", ZfxUtils.serializeColor(value.getTextColor()));
        // Both alignments are stored by enum constant name, so renaming a constant changes the
        // written JSON.
        jgen.writeStringField("alignment", value.getHAlignment().name());
        jgen.writeStringField("vpos", value.getVAlignment().name());
        jgen.writeBooleanField("bold", value.isBold());
        jgen.writeBooleanField("italic", value.isItalic());
        jgen.writeBooleanField("underlined", value.isUnderlined());

        jgen.writeEndObject();   //}
    }
}
