/*
 * Turns a JSON object into the matching EShape subclass, chosen by its shapeType field. Rectangle,
 * line and circle shapes are built here from the shared bounds and stroke properties. Text and
 * image shapes are handed to TextEShapeDeserializer and ImageEShapeDeserializer. After
 * construction, deserializeBaseShape copies the id, z-order and rotation angle onto the shape, and
 * those two deserializers call it as well.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.CtxCircleBounds;
import com.teldator.tranzstor.eink.designer.model.CtxLineBounds;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.CircleEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.RectEShape;

import java.io.IOException;

import javax.annotation.Nonnull;

public class EShapeDeserializer extends StdDeserializer<EShape> {

    /**
     * One static mapper, created here rather than taken from the parser, decodes the nested bounds
     * and properties. Settings of the mapper that invoked this deserializer therefore do not reach
     * those reads.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public EShapeDeserializer() {
        this(null);
    }

    public EShapeDeserializer(Class<EShape> t) {
        super(t);
    }

    @Override
    public EShape deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonNode node = jp.getCodec().readTree(jp);

        ShapeToolType shapeType   = ShapeToolType.fromString(node.get(EShapeJson.SHAPE_TYPE_KEY).textValue());
        // Each subtree is turned back into JSON text and parsed again by the static mapper, before
        // the shape type is branched on.
        CtxBounds bounds          = mapper.readValue(node.get(EShapeJson.BOUNDS_KEY).toString(), CtxBounds.class);
        StrokeProperties shapeProps = mapper.readValue(node.get(EShapeJson.PROPERTIES_KEY).toString(), StrokeProperties.class);

        EShape decodedEShape = null;
        if (shapeType == ShapeToolType.RECTANGLE) {
            decodedEShape = new RectEShape(bounds, shapeProps);
        } else if (shapeType == ShapeToolType.LINE) {
            // Line and circle shapes pass the same parsed bounds to the CtxLineBounds or
            // CtxCircleBounds constructor.
            decodedEShape = new LineEShape(new CtxLineBounds(bounds), shapeProps);
        } else if (shapeType == ShapeToolType.CIRCLE) {
            decodedEShape = new CircleEShape(new CtxCircleBounds(bounds), shapeProps);
        } else if (shapeType == ShapeToolType.TEXT) {
            decodedEShape = TextEShapeDeserializer.deserializeTextEShape(node);
        } else if (shapeType == ShapeToolType.IMAGE) {
            decodedEShape = ImageEShapeDeserializer.deserializeImageEShape(node);
        }
        // A shapeType that matches none of the five branches leaves the result null. Base fields
        // are then skipped and null is returned.
        if (decodedEShape != null) {
            deserializeBaseShape(node, decodedEShape);
        }

        return decodedEShape;
    }

    /**
     * Sets uuid, zorder and rotationAngle on an already constructed shape. The numbers go through
     * numberValue().doubleValue(), so both integer and decimal JSON numbers are accepted.
     */
    public static void deserializeBaseShape(@Nonnull JsonNode node, @Nonnull EShape decodedEShape) {
        String uuid        = node.get(EShapeJson.SHAPE_ID_KEY).textValue();
        double zorder      = node.get(EShapeJson.SHAPE_ZORDER_KEY).numberValue().doubleValue();
        double rotationAngle = node.get(EShapeJson.ROTATION_ANGLE_KEY).numberValue().doubleValue();
        decodedEShape.setID(uuid);
        decodedEShape.setZOrderValue(zorder);
        decodedEShape.setRotationAngleValue(rotationAngle);
    }

}
