/*
 * Image settings layered on stroke settings: a file name and inverted, dithered and background
 * flags. Instances come from a copy constructor, from plain stroke settings, or from the generic
 * builder, whose build() hands itself to the builder constructor. Inversion is kept in this
 * class's own flag because isInverted/setInverted are overridden, so setInverted on an image only
 * sets that flag and does not swap the stroke color to the screen's on/off pixel color. Equality
 * and hashing add the image fields to the stroke comparison, and the serializer classes named in
 * the annotations handle JSON.
 */
package com.teldator.tranzstor.eink.designer.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Objects;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.model.json.ImagePropertiesDeserializer;
import com.teldator.tranzstor.eink.designer.model.json.ImagePropertiesSerializer;

import javax.annotation.Nonnull;

@JsonSerialize(using = ImagePropertiesSerializer.class)
@JsonDeserialize(using = ImagePropertiesDeserializer.class)
public class ImageProperties extends StrokeProperties {
    
    private String imageFileName;
    private boolean isInverted;
    private boolean isDithered;
    private boolean isBackground;
    
    public static final String SECTION_NAME = "image";

    /**
     * Copies stroke values through the stroke copy path, then the four image fields, reading the
     * flags straight from the source's fields.
     */
    public ImageProperties(ImageProperties imageProps) {
        super(imageProps);
        this.setImageFileName(imageProps.getImageFileName());
        this.setInverted(imageProps.isInverted);
        this.setDithered(imageProps.isDithered);
        this.setBackground(imageProps.isBackground);
    }

    /**
     * Only stroke values are copied; the file name stays null and all three image flags stay
     * false.
     */
    public ImageProperties(StrokeProperties strokeProps) {
        super(strokeProps);
    }

    /**
     * super(builder) already calls the overridden setInverted with the stroke builder's inverted
     * value; the next call overwrites it with the image builder's invert value, so
     * inverted(true).invert(false) yields false.
     */
    public ImageProperties(ImageBuilderInit<?> builder) {
        super(builder);
        this.setImageFileName(builder.imageFileName);
        this.setInverted(builder.isInverted);
        this.setDithered(builder.isDithered);
        this.setBackground(builder.isBackground);
    }
    
  //TODO this sort of resolves the c.f. different sections, but hardcoding a string isn't best...
    @Override
    public String getSectionName() {
        return SECTION_NAME;
    }
    
    /**
     * Self-typed builder: T is the concrete builder, so stroke and image setters chain in any
     * order and still return that type.
     */
    public static abstract class ImageBuilderInit <T extends ImageBuilderInit<T>> extends StrokeProperties.StrokeBuilderInit<T> {
            private String imageFileName;
            private boolean isInverted;
            private boolean isDithered;
            private boolean isBackground;

            public ImageBuilderInit(ScreenColors screenColors) {
                super(screenColors);
            }
            
            @Override
            protected abstract T self();
            
            public T imageFileName(@Nonnull String imageFileName) {
                this.imageFileName = imageFileName;
                return self();
            }
            
            public T invert(boolean isInverted) {
                this.isInverted = isInverted;
                return self();
            }
            
            public T dither(boolean isDithered) {
                this.isDithered = isDithered;
                return self();
            }
            
            public T background(boolean isBackground) {
                this.isBackground = isBackground;
                return self();
            }
          
          @Override
          public ImageProperties build() {
              // Covariant override so a builder chain ends in ImageProperties rather than
              // StrokeProperties.
              return new ImageProperties(this);
          }
      }
    
    public static class ImagePropsBuilder extends ImageBuilderInit<ImagePropsBuilder> {

        public ImagePropsBuilder(ScreenColors screenColors) {
            super(screenColors);
        }

        @Override
        protected ImagePropsBuilder self() {
            return this;
        }
    }
    
    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(@Nonnull String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * Overrides the stroke accessors, so reads and writes use this class's field, not the stroke
     * flag.
     */
    @Override
    public boolean isInverted() {
        return isInverted;
    }

    /**
     * Only stores the flag; unlike the stroke setter it does not replace the stroke color.
     */
    @Override
    public void setInverted(boolean isInverted) {
        this.isInverted = isInverted;
    }

    public boolean isDithered() {
        return isDithered;
    }

    public void setDithered(boolean isDithered) {
        this.isDithered = isDithered;
    }

    public boolean isBackground() {
        return isBackground;
    }

    public void setBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        // Exact class match, so an ImageProperties never equals a plain StrokeProperties with the
        // same stroke values.
        if (object == null || getClass() != object.getClass())
            return false;
        if (!super.equals(object))
            return false;
        ImageProperties that = (ImageProperties) object;
        return isInverted == that.isInverted &&
               isDithered == that.isDithered &&
               isBackground == that.isBackground &&
               Objects.equal(imageFileName, that.imageFileName);
    }

    @Override
    public int hashCode() {
        // Folds the stroke hash in with the same image fields that equals compares.
        return Objects.hashCode(super.hashCode(), imageFileName, isInverted,
                isDithered, isBackground);
    }

    @Override
    public String toString() {
        return super.toString() + "\nImageProperties [imageName=" + getImageFileName() 
                        + ", isInverted=" + isInverted()
                        + ", isDithered=" + isDithered()
                        + "]";
    }

}
