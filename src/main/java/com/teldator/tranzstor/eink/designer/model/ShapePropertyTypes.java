/*
 * Property change kinds with display labels, grouped as shape stroke settings, text settings, then
 * image settings; SHAPE_INVERTED and INVERT_IMAGE both show "Inverted", so the label alone does
 * not tell a shape change from an image change.
 */
package com.teldator.tranzstor.eink.designer.model;

/*
 * Enumeration of ChangeType specific to Common Property Changes
*/
public enum ShapePropertyTypes implements ShapeTypesDescription {
    SHAPE_ALIGNMENT("Alignment"),
    STROKE_COLOR("Color"),
    STROKE_WIDTH("Border Width"),
    SHAPE_FILLED("Filled"),
    SHAPE_INVERTED("Inverted"),
    
    FONT("Font"),
    TEXT_COLOR("Text Color"),
    TEXT_ALIGNMENT("Text Alignment"),
    TEXT_VPOS("Text VPos"),
    IS_UNDERLINE("Underline"),
    
    IMAGE_NAME("Image File"),
    INVERT_IMAGE("Inverted"),
    DITHER_IMAGE("Dithered");
    
    private final String description;
    
    private ShapePropertyTypes(String description){
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
