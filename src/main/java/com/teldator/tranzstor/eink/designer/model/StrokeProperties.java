/*
 * Holds a shape's stroke color, width, fill and inversion flags plus the screen colors used to
 * recolor on inversion. Values arrive through setStrokeProperties from any StrokePropertiesIF, or
 * through a self-typed builder whose build() passes itself to the package-private constructor.
 * Setter order matters: setInverted rewrites the color from the screen's on/off pixel colors when
 * screen colors are set, so an explicit color must be applied after it to survive. Equality and
 * hashing cover the four stroke values but not the screen colors.
 */
package com.teldator.tranzstor.eink.designer.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Objects;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.model.json.StrokePropertiesDeserializer;
import com.teldator.tranzstor.eink.designer.model.json.StrokePropertiesSerializer;

import javafx.scene.paint.Color;

@JsonSerialize(using = StrokePropertiesSerializer.class)
@JsonDeserialize(using = StrokePropertiesDeserializer.class)
public class StrokeProperties implements StrokePropertiesIF {

    private Color strokeColor;
    private int strokeWidth;
    private boolean isFilled;
    private boolean isInverted;
    protected ScreenColors screenColors;
    
    public final static Color DEFAULT_SHAPE_COLOR = Color.BLACK;
    public static final String SECTION_NAME = "stroke";
    
    /**
     * Leaves screen colors null, so setInverted changes only the flag.
     */
    public StrokeProperties() {
    }
    
    public StrokeProperties(ScreenColors colors) {
        this.screenColors = colors;
    }
    
    /**
     * Copies values while screen colors are still null, so the copied color is kept as is; screen
     * colors are assigned only afterwards.
     */
    public StrokeProperties(StrokePropertiesIF strokeProps) {
        this.setStrokeProperties(strokeProps);
        this.screenColors = strokeProps.getScreenColors();
    }
    
    /**
     * Setters run before screen colors are assigned, so the builder's color is not replaced by
     * inversion; subclass overrides of these setters run here too.
     */
    StrokeProperties(StrokeBuilderInit<?> builder) {
        this.setStrokeWidth(builder.strokeWidth);
        this.setFilled(builder.isFilled);
        this.setInverted(builder.isInverted);
        this.setStrokeColor(builder.strokeColor);
        this.screenColors = builder.screenColors;
    }

    public static abstract class StrokeBuilderInit <T extends StrokeBuilderInit<T>> {
        /**
         * Defaults: black, width 1, not filled, not inverted.
         */
        private Color strokeColor = DEFAULT_SHAPE_COLOR;
        private int strokeWidth = 1;
        private boolean isFilled;
        private boolean isInverted;
        private final ScreenColors screenColors;

        public StrokeBuilderInit(ScreenColors screenColors) {
            this.screenColors = screenColors;
        }
        
        /**
         * Returns the concrete builder so inherited setters keep the subclass type during
         * chaining.
         */
        protected abstract T self();
        
        public T strokeColor(Color strokeColor) {
            this.strokeColor = strokeColor;
            return self();
        }
        
        public T strokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return self();
        }
        
        public T filled(boolean isFilled) {
            this.isFilled = isFilled;
            return self();
        }
        
        public T inverted(boolean isInverted) {
            this.isInverted = isInverted;
            return self();
        }

        public StrokeProperties build() {
            return new StrokeProperties(this);
        }
    }
    
    public static class StrokePropsBuilder extends StrokeBuilderInit<StrokePropsBuilder> {
        public StrokePropsBuilder(ScreenColors screenColors) {
            super(screenColors);
        }
        
        @Override
        protected StrokePropsBuilder self() {
            return this;
        }
    }
    
    //TODO this sort of resolves the c.f. different sections, but hardcoding a string isn't best...
    @Override
    public String getSectionName() {
        return SECTION_NAME;
    }

    /**
     * setInverted runs before setStrokeColor so the source's color overrides any color the
     * inversion picked; with screen colors set, copying an inverted source first sets the
     * off-pixel color, then replaces it with the source's own color.
     */
    public void setStrokeProperties(StrokePropertiesIF strokeProps) {
        this.setStrokeWidth(strokeProps.getStrokeWidth());
        this.setFilled(strokeProps.isFilled());
        this.setInverted(strokeProps.isInverted());            
        this.setStrokeColor(strokeProps.getStrokeColor());
    }
    
    @Override
    public void setScreenColors(ScreenColors screenColors) {
        this.screenColors = screenColors;
    }

    @Override
    public ScreenColors getScreenColors() {
        return screenColors;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setInverted(boolean isInverted) {
        this.isInverted = isInverted;
        // With screen colors set, setInverted(true) sets the color to getPixelOffColor() and
        // setInverted(false) to getPixelOnColor(); without them the color is untouched.
        if (screenColors != null) {
            // Adjust color to match configured on/off pixel
            Color newColor = isInverted ? screenColors.getPixelOffColor() : screenColors.getPixelOnColor();
            this.setStrokeColor(newColor);
        }
    }

    @Override
    public boolean isInverted() {
        return isInverted;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    @Override
    public boolean isFilled() {
        return isFilled;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        // Exact class check keeps subclasses from comparing equal to plain stroke settings; screen
        // colors are not compared.
        if (object == null || getClass() != object.getClass())
            return false;
        StrokeProperties that = (StrokeProperties) object;
        return strokeWidth == that.strokeWidth &&
               isFilled == that.isFilled &&
               isInverted == that.isInverted &&
               Objects.equal(strokeColor, that.strokeColor);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(strokeColor, strokeWidth, isFilled, isInverted);
    }

    @Override
    public String toString() {
        return "StrokeProperties [strokeColor=" + getStrokeColor() 
                        + ", isInverted=" + isInverted()
                        + ", strokeWidth=" + getStrokeWidth()
                        + ", isShapeFill=" + isFilled()
                        + "]";
    }

}
