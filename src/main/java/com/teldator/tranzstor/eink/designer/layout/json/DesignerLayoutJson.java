package com.teldator.tranzstor.eink.designer.layout.json;

/**
 * Used as the root for names of json fields
 */
abstract class DesignerLayoutJson {
  /**
   * These keys are shared by the serializer and the deserializer, so renaming one breaks reading
   * existing files.
   */
  static final String HEADER_KEY = "info";
  static final String VERSION_KEY = "version";
  static final String DISPLAY_KEY = "display";
  static final String SHAPES_KEY = "shapes";
}
