/*
 * Lists the drawing tools of the shapes pane, each with a display label that toString returns, and
 * maps a stored name back to a tool, using UNKNOWN as the fallback.
 */
package com.teldator.tranzstor.eink.designer.config.model;

import com.ellator.zmsa.Zfunc;

/**
 * Indicates the type of tool selected in the shapes pane
 */
public enum ShapeToolType {
  RECTANGLE("Rectangle"),
  CIRCLE("Ellipse"),
  LINE("Line"),
  TEXT("Text"),
  IMAGE("Image"),
  UNKNOWN("Unknown"),
  ;

  private final String description;


  ShapeToolType(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Matches on the constant name, ignoring case, not on the label, so "circle" gives CIRCLE but
   * "Ellipse" gives UNKNOWN, as does any text Zfunc.isEmpty reports as empty.
   */
  public static ShapeToolType fromString(String toolShapeStr) {
    if (Zfunc.isEmpty(toolShapeStr)) {
      return UNKNOWN;
    }
    String tshapeStr = toolShapeStr.toUpperCase();
    if (RECTANGLE.name().equals(tshapeStr)) {
      return RECTANGLE;
    } else
    if (CIRCLE.name().equals(tshapeStr)) {
      return CIRCLE;
    } else
    if (LINE.name().equals(tshapeStr)) {
      return LINE;
    } else
    if (TEXT.name().equals(tshapeStr)) {
      return TEXT;
    } else
      if (IMAGE.name().equals(tshapeStr)) {
        return IMAGE;
      } else {
      // we couldn't determine the type
      return UNKNOWN;
    }
  }

  @Override
  public String toString () { return description; }
}
