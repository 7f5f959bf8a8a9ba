/*
 * Immutable top-left position; fromBounds takes the minimum X and Y of a JavaFX Bounds.
 */
package com.teldator.tranzstor.eink.designer.model;

import javafx.geometry.Bounds;

import javax.annotation.Nonnull;

public record ShapePos(double posX, double posY) {
    public static ShapePos fromBounds(@Nonnull Bounds bounds) {
        return new ShapePos(bounds.getMinX(), bounds.getMinY());
    }
}
