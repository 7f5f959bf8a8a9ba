package com.teldator.tranzstor.eink.designer.config;

import com.typesafe.config.Config;
import com.ellator.zmcore.config2.TypeSafeConfigHelper;

import javafx.scene.text.TextAlignment;

import javax.annotation.Nonnull;

/**
 * Holds the text tool's font name, font size and alignment, read from the text-tool section
 * through the setters. Alignment is kept as upper-case text and is turned into a JavaFX
 * TextAlignment only when getTextAlignmentType is called.
 */
public class TextToolSettings {

	private String fontName;

	private int fontSize;

	private String textAlignment;


	public TextToolSettings(Config textToolSection) {

		setFontName(TypeSafeConfigHelper.getString(textToolSection, DesignerDefaults.TEXT_TOOL_FONTNAME_OPTION, DesignerDefaults.TEXT_TOOL_FONTNAME_DEFAULT));

		setFontSize(TypeSafeConfigHelper.getInt(textToolSection, DesignerDefaults.TEXT_TOOL_FONTSIZE_OPTION, DesignerDefaults.TEXT_TOOL_FONTSIZE_DEFAULT));

		setTextAlignment(TypeSafeConfigHelper.getString(textToolSection, DesignerDefaults.TEXT_TOOL_ALIGNMENT_OPTION, DesignerDefaults.TEXT_TOOL_ALIGNMENT_DEFAULT));
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(@Nonnull String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public TextAlignment getTextAlignmentType() {
		try{
			// valueOf needs an exact constant name, so any other stored text, such as 'MIDDLE',
			// falls back to LEFT instead of throwing.
			return TextAlignment.valueOf(textAlignment);
		} catch (IllegalArgumentException e) {
			return  TextAlignment.LEFT;
		}
	}

	/**
	 * Returns the stored upper-cased string, which may name no TextAlignment constant.
	 */
	public String getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(@Nonnull String textAlignment) {
		// Upper-casing lets 'center' or 'Center' in the file match the constant CENTER in
		// getTextAlignmentType; a null argument throws NullPointerException here.
		this.textAlignment = textAlignment.toUpperCase();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "TextToolSettings [fontName=" + fontName + ", fontSize=" + fontSize + ", textAlignment=" + textAlignment + "]";
	}

	

}
