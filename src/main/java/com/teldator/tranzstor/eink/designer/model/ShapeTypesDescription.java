package com.teldator.tranzstor.eink.designer.model;

/*
 * This is the starting definition for ShapeChangeType as defined by it's 
 *   descendants
*/
public interface ShapeTypesDescription {
    /**
     * Label for one kind of shape change, shared by the change-type enums.
     */
    public String getDescription();
}
