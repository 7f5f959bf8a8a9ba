/*
 * Clipboard change kinds, each carrying a fixed display label that is returned through the shared
 * description interface used by the other change-type enums.
 */
package com.teldator.tranzstor.eink.designer.model;

/*
 * Enumeration of ChangeType specific to the clipboard activities
*/
public enum ShapeClipboardTypes implements ShapeTypesDescription {
    ADD("Add"),
    DUPLICATE("Duplicate"),
    CUT("Cut"),
    REMOVE("Remove"),
    PASTE("Paste");

  private final String description;

  private ShapeClipboardTypes(String description){
      this.description = description;
  }

  @Override
  public String getDescription() {
      return description;
  }    
}
