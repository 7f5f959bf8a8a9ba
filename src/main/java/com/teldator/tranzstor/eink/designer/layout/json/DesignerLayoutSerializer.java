/*
 * Writes a DesignerLayout as one JSON object with four fields in fixed order, for example
 * {"info":"eink-layout","version":"1.0.0","display":<display name>,"shapes":[...]}. The shape list
 * is handed to Jackson, which serializes each EShape with whatever serializer applies to it.
 */
package com.teldator.tranzstor.eink.designer.layout.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldator.tranzstor.eink.designer.layout.DesignerLayout;

import java.io.IOException;

/**
 * Used to serialize a list of EShape's into a json string
 */
public class DesignerLayoutSerializer extends StdSerializer<DesignerLayout> {
  public DesignerLayoutSerializer() {
    this(null);
  }

  public DesignerLayoutSerializer(Class<DesignerLayout> t) {
    super(t);
  }

  @Override
  public void serialize(DesignerLayout value, JsonGenerator jgen, SerializerProvider provider)
    throws IOException {

    jgen.writeStartObject();
    // This field always holds HEADER, and the deserializer does not read it back.
    jgen.writeStringField(DesignerLayoutJson.HEADER_KEY, DesignerLayout.HEADER);
    jgen.writeStringField(DesignerLayoutJson.VERSION_KEY, value.getVersion());
    jgen.writeStringField(DesignerLayoutJson.DISPLAY_KEY, value.getDisplayName());
    // If setShapes was never called, getShapes is null and the field is written as JSON null.
    jgen.writeObjectField(DesignerLayoutJson.SHAPES_KEY, value.getShapes());
    jgen.writeEndObject();
  }
}
