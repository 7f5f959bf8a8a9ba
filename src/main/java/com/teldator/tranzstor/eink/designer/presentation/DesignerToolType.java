package com.teldator.tranzstor.eink.designer.presentation;

/**
 * The tool chosen in the main toolbar. Not to be confused with ShapeToolType, which is the kind of
 * shape drawn by the SHAPE tool.
 */
public enum DesignerToolType {
  /**
   * The shape that SHAPE draws is sent separately, in ShapeToolChanged.
   */
  SELECT,
  TEXT,
  SHAPE,
  IMAGE
}
