package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DeltaDragLocalX;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosOffset;

import javafx.geometry.Bounds;

import javax.annotation.Nonnull;

/**
 * Turns edge-drag offsets into resize requests on a shape, limited by the shape's minimum size and
 * the margin layer.
 */
class RectResizeHelper {
    private final MarginLayer _marginLayer;
    private final EShape _eshape;

    RectResizeHelper(@Nonnull MarginLayer marginLayer, @Nonnull EShape eshape) {
        _marginLayer = marginLayer;
        _eshape = eshape;
    }

    /**
     * An X offset takes precedence; a Y offset in the same call is ignored. A zero offset counts
     * as success.
     */
    public boolean resizeBy(@Nonnull PosOffset posOffset) {
        if (posOffset.getOffsetX() != 0.0) {
            return adjustShapeWidth(posOffset);
        }
        if (posOffset.getOffsetY() != 0.0) {
            return adjustShapeHeight(posOffset);
        }
        return true;
    }

    private boolean adjustShapeWidth(PosOffset posOffset) {
        final Bounds currentBounds = _eshape.getComponentBounds();
        final double scaledStrokeWidth = _eshape.getScaledStrokeWidth();

        if (posOffset.getDirection() == DeltaDragLocalX.Direction.LEFT) {
            // For a left drag only the width changes here, e.g. width 50 with offset 5 gives width
            // 55; the caller then moves the shape left by the offset, which is where the left edge
            // ends up.
            final double proposedLeft = currentBounds.getMinX() - posOffset.getOffsetX();
            final double proposedWidth = currentBounds.getWidth() + posOffset.getOffsetX();
            // The left edge must stay 2.5 inside the margin; a width equal to the minimum is also
            // rejected.
            if (proposedWidth <= _eshape.getMinimumWidth() || proposedLeft < _marginLayer.getMinX() + 2.5) {
                return false; // rejected: below minimum width or beyond the left margin
            } else {
                return _eshape.reshapeBounds(currentBounds.getMinX(), currentBounds.getMinY(), proposedWidth, currentBounds.getHeight());
            }
        } // moved position originated from right-hand
        else {
            // For a right drag only the width changes, and the right edge must stay one scaled
            // stroke width inside the margin.
            final double proposedWidth = currentBounds.getWidth() + posOffset.getOffsetX();
            final double proposedRight = currentBounds.getMinX() + proposedWidth;
            if (proposedWidth <= _eshape.getMinimumWidth() || proposedRight > _marginLayer.getMaxX() - scaledStrokeWidth) {
                return false; // rejected: below minimum width or beyond the right margin
            } else {
                return _eshape.changeShapeSize(proposedWidth, currentBounds.getHeight(), true);
            }
        }
    }

    private boolean adjustShapeHeight(PosOffset posOffset) {
        final Bounds currentBounds = _eshape.getComponentBounds();

        if (posOffset.getDirection() == DeltaDragLocalX.Direction.TOP) {
            final double minY = currentBounds.getMinY();
            // The top drag mirrors the left drag: the height grows by the offset and the caller
            // moves the shape up by it.
            final double proposedTop = minY - posOffset.getOffsetY();
            final double proposedHeight = currentBounds.getHeight() + posOffset.getOffsetY();
            if (proposedHeight <= _eshape.getMinimumHeight() || proposedTop < _marginLayer.getMinY() + 2.5) {
                return false; // rejected: below minimum height or beyond the top margin
            } else {
                return _eshape.reshapeBounds(currentBounds.getMinX(), minY, currentBounds.getWidth(), proposedHeight);
            }
        } // moved position originated from the bottom
        else {
            final double proposedHeight = currentBounds.getHeight() + posOffset.getOffsetY();
            final double proposedBottom = currentBounds.getMinY() + proposedHeight;
            // Unlike the right edge, the bottom edge is checked against the margin with no stroke
            // allowance.
            if (proposedHeight <= _eshape.getMinimumHeight() || proposedBottom > _marginLayer.getMaxY()) {
                return false; // rejected: below minimum height or beyond the bottom margin
            } else {
                return _eshape.changeShapeSize(currentBounds.getWidth(), proposedHeight, true);
            }
        }
    }
}
