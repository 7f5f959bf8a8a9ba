/*
 * Writes an ImageEShape inside one JSON object: the common shape fields, an optional Base64
 * image-data string, then bounds and properties.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ImageEShape;

import java.io.IOException;
import java.util.Base64;
import java.util.Optional;

public class ImageEShapeSerializer extends StdSerializer<ImageEShape> {

    public ImageEShapeSerializer() {
        this(null);
    }

    public ImageEShapeSerializer(Class<ImageEShape> t) {
        super(t);
    }

    @Override
    public void serialize(
            ImageEShape value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        jgen.writeStartObject();
        EShapeSerializer.serializeEShape(value, jgen);

        // When getImageBytes is empty, the image-data key is left out entirely rather than written
        // as null. ImageEShapeDeserializer then builds the shape with no standby image.
        Optional<byte[]> imageBytes = value.getImageBytes();
        if (imageBytes.isPresent()) {
            jgen.writeStringField(ImageEShapeJson.IMAGE_DATA_KEY, Base64.getEncoder().encodeToString(imageBytes.get()));
        }

        EShapeSerializer.serializeBoundsAndProps(value, jgen);
        jgen.writeEndObject();
    }
}
