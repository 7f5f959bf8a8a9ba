package com.teldator.tranzstor.eink.designer.model;

// This enum encompases fields that are specific to a subclass
public enum ShapeFieldTypes implements ShapeTypesDescription {
    /**
     * Holds fields that belong only to certain shape subclasses.
     */
    TEXT_VALUE("Text");

  private final String description;

  private ShapeFieldTypes(String description){
      this.description = description;
  }

  @Override
  public String getDescription() {
      return description;
  }
}
