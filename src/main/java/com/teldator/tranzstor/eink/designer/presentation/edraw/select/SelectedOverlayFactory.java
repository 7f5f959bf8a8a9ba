/*
 * Chooses the selection overlay class for a shape: line shapes get a line overlay, circle shapes
 * get a circle overlay, and every other shape falls back to a rectangle overlay. The second
 * overload reads the margin layer and the position manager from a DragHandler and passes them to
 * the first.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.CircleEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum SelectedOverlayFactory {
    INSTANCE;

    static SelectionOverlay createOverlay(@Nonnull final EShape eshape,
                                          @Nullable final MarginLayer marginLayer,
                                          @Nonnull final SelectedPositionManager selectedPositionManager,
                                          final boolean dragHandlesVisible) {
        if (eshape instanceof LineEShape lineEShape ) {
            return new SelectionOverlayLine(lineEShape, marginLayer, selectedPositionManager, dragHandlesVisible);
        } else if (eshape instanceof CircleEShape circleEShape) {
            return new SelectionOverlayCircle(circleEShape, marginLayer, selectedPositionManager, dragHandlesVisible);
        }

        // Reached for any shape that is neither a LineEShape nor a CircleEShape, so any other
        // shape subclass gets a rectangle overlay unless a branch for it is placed above.
        return new SelectionOverlayRect(eshape, marginLayer, selectedPositionManager, dragHandlesVisible);
    }

    static SelectionOverlay createOverlay(@Nonnull final EShape eshape,
                                          @Nonnull final DragHandler dragHandler,
                                          final boolean dragHandlesVisible) {
        return createOverlay(eshape, dragHandler.getMarginLayer(), dragHandler.getSelectedPositionManager(), dragHandlesVisible);
    }
}
