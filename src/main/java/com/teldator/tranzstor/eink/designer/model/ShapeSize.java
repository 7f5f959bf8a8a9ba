/*
 * Immutable width and height; fromBounds copies both directly from a JavaFX Bounds.
 */
package com.teldator.tranzstor.eink.designer.model;

import javafx.geometry.Bounds;

import javax.annotation.Nonnull;

public record ShapeSize(double width, double height) {
    public static ShapeSize fromBounds(@Nonnull Bounds bounds) {
        return new ShapeSize(bounds.getWidth(), bounds.getHeight());
    }
}
