/*
 * Position-related change kinds with display labels; BOUNDS and KEYBOARD_MOVE share the label
 * "Position", so the description alone does not identify the constant.
 */
package com.teldator.tranzstor.eink.designer.model;

/*
 * Enumeration of ChangeType specific to Shape Position Change
*/
public enum ShapePositionTypes implements ShapeTypesDescription {
    BOUNDS("Position"),
    RESIZE("Resize"),
    ROTATE("Rotation"),
    KEYBOARD_MOVE("Position"),
    ZORDER("Stacking Order");
    
    private final String description;
    
    private ShapePositionTypes(String description){
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
