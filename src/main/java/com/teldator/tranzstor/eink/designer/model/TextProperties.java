/*
 * Holds the text styling for a design element on top of the inherited stroke settings: font family
 * and size, bold, italic and underline flags, horizontal and vertical alignment, and a text
 * colour. Apart from the no-argument constructor, each constructor (copy, font-plus-colour and
 * builder) routes its values through the same setters. getFont and getScaledFont rebuild a JavaFX
 * Font from the stored family, size and flags on each call, so no font is cached. JSON conversion
 * goes through TextPropertiesSerializer and TextPropertiesDeserializer via the class annotations.
 */
package com.teldator.tranzstor.eink.designer.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Objects;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.model.json.TextPropertiesDeserializer;
import com.teldator.tranzstor.eink.designer.model.json.TextPropertiesSerializer;

import javafx.geometry.VPos;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

import javax.annotation.Nonnull;

@JsonSerialize(using = TextPropertiesSerializer.class)
@JsonDeserialize(using = TextPropertiesDeserializer.class)
public class TextProperties extends StrokeProperties {
	/**
	 * Stays null until a constructor or setFontName sets it; the no-argument constructor leaves it
	 * null and fontSize at 0.
	 */
	private String fontName;
	private double fontSize;
	private Color textColor;
	/**
	 * These defaults hold for the no-argument and font constructors; the copy and builder
	 * constructors overwrite them.
	 */
	private TextAlignment halignment = TextAlignment.LEFT;
	private VPos valignment = VPos.TOP;
	private boolean isBold;
	private boolean isItalic;
	private boolean isUnderlined;

	public static final String DEFAULT_FONT_NAME = "Arial";
	/**
	 * Turned into enums with valueOf, so they must match TextAlignment and VPos constant names
	 * exactly.
	 */
	public static final String DEFAULT_HALIGNMENT = "LEFT";
	public static final String DEFAULT_VALIGNMENT = "TOP";
	public static final int DEFAULT_FONT_SIZE = 10;
	public static final int MINIMUM_FONT_SIZE = 4;
	public static final int MAXIMUM_FONT_SIZE = 48;

	public static final String SECTION_NAME = "text";

	public TextProperties() {
		// no-op
	}
	
	/**
	 * After super(copyProps), fields are copied one by one through the setters; Color and the
	 * enums are immutable, so sharing the references does not tie the two objects' text settings
	 * together.
	 */
	public TextProperties(TextProperties copyProps) {
		super(copyProps);
		
		setFontName(copyProps.getFontName());
		setFontSize(copyProps.getFontSize());
		setBold(copyProps.isBold());
		setItalic(copyProps.isItalic());
		setUnderlined(copyProps.isUnderlined());
		setHAlignment(copyProps.getHAlignment());
		setVAlignment(copyProps.getVAlignment());
		setTextColor(copyProps.getTextColor());
	}
	
	/**
	 * Takes only the font's family and size; weight and posture live in the bold and italic flags,
	 * so they are not read from the font.
	 */
	public TextProperties(Font font, Color textColor, StrokeProperties strokeProps) {
		super(strokeProps);
		
		setFont(font);
		setTextColor(textColor);
	}
	
	/**
	 * Reads the builder's private fields directly, which the outer class may do because the
	 * builder is nested; the builder's int font size widens to double here.
	 */
	public TextProperties(TextBuilderInit<?> builder) {
		super(builder);
		setFontName(builder.fontName);
		setFontSize(builder.fontSize);
		setTextColor(builder.textColor);
		setHAlignment(builder.halignment);
		setVAlignment(builder.valignment);
		setBold(builder.isBold);
		setItalic(builder.isItalic);
		setUnderlined(builder.isUnderlined);
	}
	
	@Override
	public String getSectionName() {
		return SECTION_NAME;
	}

	/**
	 * Only family and size are taken, so passing a bold or italic font leaves the bold and italic
	 * flags unchanged.
	 */
	public void setFont(@Nonnull Font font) {
		this.setFontName(font.getFamily());
		this.setFontSize(font.getSize());
	}

	/**
	 * Built fresh on each call from family, size and the two flags; underline is not a Font
	 * attribute, so isUnderlined has no effect on the result.
	 */
	public Font getFont() {
		return Font.font(getFontName(),
			isBold() ? FontWeight.BOLD : FontWeight.NORMAL,
			isItalic() ? FontPosture.ITALIC : FontPosture.REGULAR,
				getFontSize());
	}

	/**
	 * Multiplies the stored size by the factor, e.g. size 10 with scaledSize 1.5 gives a 15-point
	 * font, while fontSize itself stays 10.
	 */
	public Font getScaledFont(double scaledSize) {
		return Font.font(getFontName(),
			isBold() ? FontWeight.BOLD : FontWeight.NORMAL,
			isItalic() ? FontPosture.ITALIC : FontPosture.REGULAR,
				getFontSize() * scaledSize);
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(@Nonnull String fontName) {
		this.fontName = fontName;
	}

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public Color getTextColor() {
	    return textColor;
    }

	/**
	 * true picks the pixel-off colour and false the pixel-on colour from the inherited
	 * screenColors, so isTextInverted then returns the same flag as long as those two colours
	 * differ.
	 */
	public void setTextInverted(boolean invertText) {
		setTextColor(invertText ? screenColors.getPixelOffColor() : screenColors.getPixelOnColor());
	}

	public boolean isTextInverted() {
		// Compares by value, so a colour read from a file counts as inverted too.
		return Objects.equal(textColor, screenColors.getPixelOffColor());
	}

	public TextAlignment getHAlignment() {
		return halignment;
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException for a name that is not a TextAlignment constant
	 * and NullPointerException for null; unlike setVAlignment there is no fallback.
	 */
	public void setHAlignment(@Nonnull String halignment) {
		this.setHAlignment(TextAlignment.valueOf(halignment));
	}

	public void setHAlignment(@Nonnull TextAlignment halignment) {
		this.halignment = halignment;
	}

	public VPos getVAlignment() {
		return valignment;
	}

	/**
	 * A null name falls back to TOP so JSON without a vertical alignment still loads; any other
	 * unknown name throws IllegalArgumentException.
	 */
	public void setVAlignment(String valignment) {
		this.setVAlignment(VPos.valueOf(
			valignment == null ? DEFAULT_VALIGNMENT : valignment));
	}

	public void setVAlignment(@Nonnull VPos valignment) {
		this.valignment = valignment;
	}

	public boolean isBold() {
		return isBold;
	}

	public void setBold(boolean isBold) {
		this.isBold = isBold;
	}

	public boolean isItalic() {
		return isItalic;
	}

	public void setItalic(boolean isItalic) {
		this.isItalic = isItalic;
	}

	public boolean isUnderlined() {
		return isUnderlined;
	}

	public void setUnderlined(boolean isUnderlined) {
		this.isUnderlined = isUnderlined;
	}

	/**
	 * Text never reports itself as filled: this setter ignores its argument and isFilled always
	 * returns false.
	 */
	@Override
	public void setFilled(boolean isFilled) {
		// not used
	}

	@Override
	public boolean isFilled() {
		// not used
		return false;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain TextProperties, which keeps equals symmetric.
		if (object == null || getClass() != object.getClass()) return false;
		if (!super.equals(object)) return false;
		TextProperties that = (TextProperties) object;
		// Double.compare treats two NaN sizes as equal and 0.0 and -0.0 as different, unlike ==.
		return Double.compare(that.fontSize, fontSize) == 0 &&
			isBold == that.isBold &&
			isItalic == that.isItalic &&
			isUnderlined == that.isUnderlined &&
			Objects.equal(fontName, that.fontName) &&
			Objects.equal(textColor, that.textColor) &&
			halignment == that.halignment;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), fontName, fontSize, textColor,
			halignment, isBold, isItalic, isUnderlined);
	}

	@Override
	public String toString() {
		return super.toString() +
			"\nTextProperties [" +
			"fontName=" + getFontName() +
			", fontSize=" + getFontSize() +
			", color=" + getTextColor() +
			", alignment=" + getHAlignment() +
			", isBold=" + isBold() +
			", isItalic=" + isItalic() +
			", isUnderlined=" + isUnderlined() +
			"]";
	}

	/**
	 * Self-typed builder: each setter returns self(), so chained calls keep the concrete subclass
	 * type and can mix with the inherited stroke setters. Defaults are Arial, size 10, LEFT and
	 * TOP; textColor stays null unless set.
	 */
	public abstract static class TextBuilderInit<T extends TextBuilderInit<T>>
		extends StrokeBuilderInit<T> {
		private String fontName = DEFAULT_FONT_NAME;
		private int fontSize = DEFAULT_FONT_SIZE;
		private Color textColor;
		private TextAlignment halignment = TextAlignment.valueOf(DEFAULT_HALIGNMENT);
		private VPos valignment = VPos.valueOf(DEFAULT_VALIGNMENT);
		private boolean isBold;
		private boolean isItalic;
		private boolean isUnderlined;
		
		public TextBuilderInit(ScreenColors screenColors) {
			super(screenColors);
		}

		@Override
		protected abstract T self();
		
		public T fontName(@Nonnull String fontName) {
			this.fontName = fontName;
			return self();
		}

		public T fontSize(int fontSize) {
			this.fontSize = fontSize;
			return self();
		}
		
		public T textColor(Color textColor) {
			this.textColor = textColor;
			return self();
		}
		
		public T halignment(@Nonnull TextAlignment halignment) {
			this.halignment = halignment;
			return self();
		}
		
		public T valignment(@Nonnull VPos valignment) {
			this.valignment = valignment;
			return self();
		}
		
		public T bold(boolean isBold) {
			this.isBold = isBold;
			return self();
		}
		
		public T italic(boolean isItalic) {
			this.isItalic = isItalic;
			return self();
		}
		
		public T underlined(boolean isUnderlined) {
			this.isUnderlined = isUnderlined;
			return self();
		}

		@Override
		public TextProperties build() {
			return new TextProperties(this);
		}
	}
	
	/**
	 * Concrete builder that closes the generic type by returning itself from self().
	 */
	public static class TextPropsBuilder extends TextBuilderInit<TextPropsBuilder> {
		public TextPropsBuilder(ScreenColors screenColors) {
			super(screenColors);
		}
		
		@Override
		protected TextPropsBuilder self() {
			return this;
		}
	}
}
