package com.teldator.tranzstor.eink.designer.layout.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.ellator.zmsa.Zfunc;
import com.teldator.tranzstor.eink.EinkDisplay;
import com.teldator.tranzstor.eink.designer.layout.DesignerLayout;
import com.teldator.tranzstor.eink.designer.layout.LayoutLog;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

/**
 * Used to de-serialize a json string back to a set of EShape's
 */
public class DesignerLayoutDeserializer extends StdDeserializer<DesignerLayout> {
  private static final LayoutLog logger = new LayoutLog();

  private final ObjectMapper mapper = new ObjectMapper();

  public DesignerLayoutDeserializer() {
    this(null);
  }

  public DesignerLayoutDeserializer(Class<DesignerLayout> t) {
    super(t);
  }

  @Override
  public DesignerLayout deserialize(JsonParser jp, DeserializationContext ctxt)
    throws IOException {

    // The whole document is read as a tree so fields can be checked one at a time.
    JsonNode node = jp.getCodec().readTree(jp);

    // NOTE: MAY WANT TO DO CHECK ON THE HEADER BEFORE CONTINUING

    // JsonProperty (direct property) vs. JsonNode (fetch on object) vs.
    // .path instead of .get if you want to be lenient

    TextNode versionNode = (TextNode) node.get(DesignerLayoutJson.VERSION_KEY);
    // Missing version, empty version or an unknown display each return null instead of throwing.
    // LayoutSaverLoader maps that null to an empty Optional.
    if (null == versionNode) {
      logger.error("layout file corruption, missing the version node");
      return null;
    }

    String version = versionNode.textValue();
    if (Zfunc.isEmpty(version)) {
      logger.error("layout file corruption, missing the version number");
      return null;
    }

    // An absent display key reads as null, which no display type matches.
    String displayStr = node.path(DesignerLayoutJson.DISPLAY_KEY).textValue();
    Optional<EinkDisplay> displayOpt = EinkDisplay.fromString(displayStr);
    if (displayOpt.isEmpty()) {
      logger.error("layout file corruption, no known display type read [" + displayStr + "]");
      return null;
    }

    // The shapes array is read as a List of EShape with a separate mapper, using EShape's own
    // Jackson mapping.
    ArrayNode arrayNode = (ArrayNode) node.get(DesignerLayoutJson.SHAPES_KEY);
    TypeReference<List<EShape>> typeRef = new TypeReference<>(){} ;
    ObjectReader reader = mapper.readerFor(typeRef);
    List<EShape> shapes = reader.readValue(arrayNode);

    // NOTE: setShapes applies the display's screen colors to the shapes
    EinkDisplay einkDisplay = displayOpt.get();
    DesignerLayout designerLayout = new DesignerLayout(einkDisplay);
    // The layout must be constructed first so its display can supply the screen colors while the
    // shapes are set.
    designerLayout.setShapes(shapes);

    return designerLayout;
  }
}
