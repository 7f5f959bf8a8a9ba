package com.teldator.tranzstor.eink.designer.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.teldator.tranzstor.eink.designer.model.json.CtxBoundsDeserializer;
import com.teldator.tranzstor.eink.designer.model.json.CtxBoundsSerializer;

import javax.annotation.Nonnull;

/**
 * Logical position and size of a shape on a zoomable canvas.
 * 
 * The base values are in e-ink pixels and are what gets saved. The scaled values are the base
 * values times the scale factor (the zoom) and are what the canvas draws with: getX, getY,
 * getWidth and getHeight return scaled values, and setPosition, setSize and set take scaled values.
 * The scaled width and height are also kept in the width and height fields, so they must follow
 * every change of the base size or of the scale factor.
 */
@JsonSerialize(using = CtxBoundsSerializer.class)
@JsonDeserialize(using = CtxBoundsDeserializer.class)
public class CtxBounds {
    protected double baseX;
    protected double baseY;
    protected double baseWidth;
    protected double baseHeight;
    /**
     * Scaled width and height, always baseWidth and baseHeight times scaleFactor.
     */
    protected double width;
    protected double height;
    /**
     * 1.0 until setScaled is called; setPosition, setSize and set divide by it.
     */
    protected double scaleFactor = 1.0;

    /**
     * An all-zero bounds, reported by isZero until a position or size is set.
     */
    public CtxBounds() {
    }

    /**
     * Bounds from base (unscaled) values, with a scale factor of 1.0.
     */
    public CtxBounds(double x, double y, double width, double height) {
        this.baseX = x;
        this.baseY = y;
        this.baseWidth = width;
        this.baseHeight = height;
        // At scale 1.0 the scaled size equals the base size.
        this.width = width;
        this.height = height;
    }

    /**
     * An independent copy with the same base values and scale factor.
     */
    public CtxBounds(@Nonnull CtxBounds copyBounds) {
        this.baseX = copyBounds.baseX;
        this.baseY = copyBounds.baseY;
        this.baseWidth = copyBounds.baseWidth;
        this.baseHeight = copyBounds.baseHeight;
        this.width = copyBounds.width;
        this.height = copyBounds.height;
        // scaleFactor is copied too, so the copy's scaled getters match the original's without
        // another setScaled.
        this.scaleFactor = copyBounds.scaleFactor;
    }

    /**
     * Subclasses return a copy of their own type.
     */
    public CtxBounds copyConstructor() {
        // Returns a plain CtxBounds when called on a subclass that does not override it.
        return new CtxBounds(this);
    }

    /**
     * Apply a new scale factor; the scaled values are recomputed from the base values.
     * @return this bounds, so the result can be passed on directly
     */
    public CtxBounds setScaled(double scale) {
        // setPosition and setSize divide by this value, so it must not be 0.
        this.scaleFactor = scale;
        // Only the size is stored scaled; x and y are scaled when read. E.g. base width 20 at
        // scale 3 gives width 60.
        this.width = baseWidth * scale;
        this.height = baseHeight * scale;
        return this;
    }

    /**
     * Set the position from scaled values, e.g. x 60 at scale 6 stores a base x of 10.
     */
    public void setPosition(double x, double y) {
        // Position keeps no scaled copy; getX and getY multiply by scaleFactor again on read.
        this.baseX = x / scaleFactor;
        this.baseY = y / scaleFactor;
    }

    /**
     * Set the size from scaled values.
     */
    public void setSize(double width, double height) {
        this.baseWidth = width / scaleFactor;
        this.baseHeight = height / scaleFactor;
        // Stored as given, not as baseWidth * scaleFactor; the two can differ by floating-point
        // rounding.
        this.width = width;
        this.height = height;
    }

    /**
     * Set position and size from scaled values.
     */
    public void set(double x, double y, double width, double height) {
        setPosition(x, y);
        setSize(width, height);
    }

    /**
     * Move the position by the same base (unscaled) offset on both axes; the size is kept.
     * The scaled values follow on the next setScaled.
     */
    public void shiftPosition(double offset) {
        // getX and getY read the base values, so they show the shift at once, e.g. offset 5 at
        // scale 2 moves getX by 10.
        this.baseX += offset;
        this.baseY += offset;
    }

    /**
     * True when no position or size has been set, as for a default-constructed bounds.
     */
    public boolean isZero() {
        // An exact comparison: a bounds moved to 0,0 and sized to zero also counts as zero, and
        // -0.0 equals 0.0.
        return baseX == 0.0 && baseY == 0.0 && baseWidth == 0.0 && baseHeight == 0.0;
    }

    public double getX() {
        // Scaled on read, e.g. base x 10 at scale 6 gives 60.
        return baseX * scaleFactor;
    }

    public double getY() {
        return baseY * scaleFactor;
    }

    public double getWidth() {
        // The stored scaled value, unlike getX, which is computed.
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMaxX() {
        // Scaled right edge, e.g. base x 10 and base width 20 at scale 2 give 20 + 40 = 60.
        return getX() + getWidth();
    }

    public double getMaxY() {
        return getY() + getHeight();
    }

    public double getCenterX() {
        // E.g. scaled x 60 and width 40 give a centre of 80.
        return getX() + getWidth() / 2;
    }

    public double getCenterY() {
        return getY() + getHeight() / 2;
    }

    public double getBaseX() {
        // The unscaled value, the one that is saved.
        return baseX;
    }

    public double getBaseY() {
        return baseY;
    }

    public double getBaseWidth() {
        return baseWidth;
    }

    public double getBaseHeight() {
        return baseHeight;
    }

    @Override
    public String toString() {
        // Prints the scaled values, not the base values that are saved.
        return getClass().getSimpleName() +
                " { x:" + getX() +
                ", y:" + getY() +
                ", width:" + getWidth() +
                ", height:" + getHeight() +
                ", scaleFactor:" + scaleFactor + " }";
    }

}
