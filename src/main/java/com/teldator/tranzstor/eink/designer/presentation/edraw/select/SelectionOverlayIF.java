/*
 * Shared handle sizes and CSS style classes for overlays, plus release, which ends an overlay's
 * tracking of its shape.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

/**
 * Common interface for all SelectionOverlay classes.
 */

interface SelectionOverlayIF {
    public static final double DRAG_HANDLE_SIZE = 6.0;
    /**
     * Derived values: 3.0 for the handle half size, 4.0 for the rotate radius and 2.0 for the half
     * radius.
     */
    public static final double DRAG_HANDLE_HALF_SIZE = DRAG_HANDLE_SIZE / 2;
    public static final double ROTATE_CIRCLE_SIZE = 8.0;
    public static final double ROTATE_CIRCLE_RADIUS = ROTATE_CIRCLE_SIZE / 2;
    public static final double HALF_CIRCLE_RADIUS = ROTATE_CIRCLE_SIZE / 4;
    public static final String SELECT_HIGHLIGHT = "selection-highlight";
    public static final String SELECT_DRAG_HANDLE = "selection-drag-handle";
    public static final String SELECT_LINE_HANDLE = "selection-line-handle";

    void release();
}
