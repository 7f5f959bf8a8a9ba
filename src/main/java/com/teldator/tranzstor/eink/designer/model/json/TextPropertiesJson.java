/*
 * Key names for the text fields read by TextPropertiesDeserializer; horizontal alignment is stored
 * under alignment and vertical alignment under vpos, which may be absent.
 */
package com.teldator.tranzstor.eink.designer.model.json;

abstract class TextPropertiesJson {
    static final String FONT_NAME_KEY = "fontName";
    static final String FONT_SIZE_KEY = "fontSize";
    static final String TEXT_COLOR_KEY = "textColor";
    static final String TEXT_HALIGNMENT_KEY = "alignment";
    static final String TEXT_VALIGNMENT_KEY = "vpos";
    static final String TEXT_BOLD_KEY = "bold";
    static final String TEXT_ITALIC_KEY = "italic";
    static final String TEXT_UNDERLINED_KEY = "underlined";
}
