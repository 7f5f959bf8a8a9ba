/*
 * Resizes a circle shape from edge drags by passing half of the proposed width or height to the
 * shape, and keeps the rectangle overlay's behaviour for everything else.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.CircleEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;

import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.input.MouseEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wrapper for a circle selection overlay.
 */

class SelectionOverlayCircle extends SelectionOverlayRect {
    private final CircleEShape _eCircleShape;

    SelectionOverlayCircle(@Nonnull final CircleEShape eshape, @Nullable MarginLayer marginLayer,
                           @Nonnull SelectedPositionManager selectedPositionManager, final boolean dragHandlesVisible) {
        super(eshape, marginLayer, selectedPositionManager, dragHandlesVisible);
        _eCircleShape = eshape;
        // initOverlay runs only after _eCircleShape is set, because it starts the bounds display.
        initOverlay();
    }

    @Override
    protected void adjustShapeWidth(final MouseEvent mouseEvent, final HPos edge) {
        final Bounds currentBounds = _eCircleShape.getComponentBounds();
        double proposedWidth;
        if (edge == HPos.LEFT) {
            final double offsetX = mouseEvent.getX() - currentBounds.getMinX();
            proposedWidth = currentBounds.getWidth() - offsetX;
        } else {
            final double offsetX = mouseEvent.getX() - currentBounds.getMaxX();
            proposedWidth = currentBounds.getWidth() + offsetX;
        }
        _eCircleShape.setComponentWidth(proposedWidth / 2);
    }

    @Override
    protected void adjustShapeHeight(final MouseEvent mouseEvent, final VPos edge) {
        final Bounds cbounds = _eCircleShape.getComponentBounds();
        double proposedHeight;
        if (edge == VPos.TOP) {
            final double offsetY = mouseEvent.getY() - cbounds.getMinY();
            proposedHeight = cbounds.getHeight() - offsetY;
        } else {
            final double offsetY = mouseEvent.getY() - cbounds.getMaxY();
            proposedHeight = cbounds.getHeight() + offsetY;
        }
        _eCircleShape.setComponentHeight(proposedHeight / 2);
    }
}
