/*
 * Rebuilds an ImageEShape from JSON. Optional Base64 text under image-data becomes a
 * BufferedImage, and bounds and ImageProperties are parsed from their subtrees. The shared id,
 * z-order and rotation are applied through EShapeDeserializer.deserializeBaseShape. The static
 * deserializeImageEShape is the entry point for both this class and the IMAGE branch of
 * EShapeDeserializer.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.TextNode;
import com.ellator.zmfx.ZfxUtils;
import com.ellator.zmsa.Zfunc;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.ImageProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ImageEShape;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Base64;

public class ImageEShapeDeserializer extends StdDeserializer<ImageEShape> {

    private static final ObjectMapper mapper = new ObjectMapper();

    public ImageEShapeDeserializer() {
        this(null);
    }

    public ImageEShapeDeserializer(Class<ImageEShape> t) {
        super(t);
    }

    @Override
    public ImageEShape deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonNode node = jp.getCodec().readTree(jp);

        return deserializeImageEShape(node);
    }

    public static ImageEShape deserializeImageEShape(JsonNode node) throws JsonProcessingException {
        BufferedImage bufferedImage = null;
        // When present, the image-data value must be a JSON string. An absent key yields null, and
        // the shape is then built without a standby image. This matches ImageEShapeSerializer,
        // which omits the key when there are no image bytes.
        TextNode imageNode = (TextNode) node.get(ImageEShapeJson.IMAGE_DATA_KEY);
        if (imageNode != null) {
            String imageAsString = imageNode.textValue();
            if (Zfunc.isNotEmpty(imageAsString)) {
                // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
                // propagates to the caller.
                byte[] imageBytes = Base64.getDecoder().decode(imageAsString);
                bufferedImage = ZfxUtils.toBufferedImage(imageBytes);
            }
        }

        CtxBounds bounds = mapper.readValue(node.get(EShapeJson.BOUNDS_KEY).toString(), CtxBounds.class);
        ImageProperties imageProps = mapper.readValue(node.get(EShapeJson.PROPERTIES_KEY).toString(),
                                                      ImageProperties.class);

        ImageEShape imageEShape = new ImageEShape(bounds, imageProps);
        EShapeDeserializer.deserializeBaseShape(node, imageEShape);

        // The standby image is set after construction and after the base fields, and only when an
        // image was decoded.
        if (bufferedImage != null) {
            imageEShape.setStandbyImage(bufferedImage);
        }

        return imageEShape;
    }

}
