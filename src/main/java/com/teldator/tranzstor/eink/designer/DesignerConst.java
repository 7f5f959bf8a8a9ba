/*
 * Names for layout files: the derived values give ".tpe" and the file filter "*.tpe" labelled
 * "EDesigner Layout Files".
 */
package com.teldator.tranzstor.eink.designer;

public abstract class DesignerConst {

    public static final String PRODUCT_NAME = "EDesigner";

    /** The layout file extension */
    public static final String LAYOUT_EXT = "tpe";
    public static final String LAYOUT_DOT_EXT = "." + LAYOUT_EXT;

    public static final String LAYOUT_FILTER = "*" + LAYOUT_DOT_EXT;
    public static final String LAYOUT_FILTER_NAME = PRODUCT_NAME + " Layout Files";

    public static final String LAYOUT_DATA_DIR_NAME = "data";

}
