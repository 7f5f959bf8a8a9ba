/*
 * Turns arrow, keypad arrow, Page Up/Down, Home and End key presses into one-unit or ten-unit
 * moves and edge resizes of a shape, with one handler each for rectangles, lines and circles. Each
 * handler picks PosOffset constants from the key and its modifiers. Ctrl grows an edge, Alt
 * shrinks it, and Ctrl wins when both are held; with neither, the shape moves. Moves go through
 * moveBy, which changes the position and then fixes it, while resizes call changeShapeSizeBy on
 * the shape. A handler consumes any event it acts on and returns the shape's undoable bounds, or
 * null when the event stays unconsumed.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DeltaDragLocalX;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosOffset;

import javafx.geometry.Bounds;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;

class ShapeKeyEventHelper
{

    /**
     * Returns the shape's own report of whether the resize was applied; the rectangle handler uses
     * it to decide whether Shift's extra resize and the matching move follow.
     */
    private static boolean rectResizeBy(final EShape shape, final PosOffset sizeDelta)
    {
        return shape.changeShapeSizeBy(sizeDelta);
    }

    /**
     * The position is changed first and only then fixed, so fixShapePosition always works on the
     * offset already applied.
     */
    private static void moveBy(final EShape shape, final PosOffset moveDelta)
    {
        shape.changeShapePositionBy(moveDelta);
        shape.fixShapePosition();
    }

    /**
     * Growing or shrinking the top or left edge takes two steps: the size change, then a move by
     * the same amount in the opposite sense, which keeps the far edge in place. For example
     * Ctrl+Up applies TOP_INC_ONE (height +1) and then MOVE_UP_ONE (y -1), so the top rises by one
     * while the bottom stays put. Bottom and right edges need only the size change.
     */
    static Bounds rectHandleKeyboardNodeGesture(@Nonnull final EShape eshape, final KeyEvent keyEvent)
    {
        if (keyEvent.getCode() == KeyCode.UP || keyEvent.getCode() == KeyCode.KP_UP)
        {
            if (keyEvent.isControlDown())
            {
                // When the shape refuses the resize, neither the Shift resize nor the move runs,
                // so a rejected grow leaves the shape untouched.
                if (rectResizeBy(eshape, TOP_INC_ONE))
                {
                    // Shift together with Ctrl or Alt also changes the width by one on the right
                    // edge; this is the only branch that reads Shift.
                    if (keyEvent.isShiftDown())
                    {
                        rectResizeBy(eshape, RIGHT_INC_ONE);
                    }

                    moveBy(eshape, MOVE_UP_ONE);
                }
            }
            else if (keyEvent.isAltDown())
            {
                // Shrinking the top by one is followed by a move down by one, so the bottom edge
                // keeps its place.
                if (rectResizeBy(eshape, TOP_DEC_ONE))
                {
                    if (keyEvent.isShiftDown())
                    {
                        rectResizeBy(eshape, RIGHT_DEC_ONE);
                    }

                    moveBy(eshape, MOVE_DN_ONE);
                }
            }
            else
            {
                moveBy(eshape, MOVE_UP_ONE);
            }

            // The event is consumed for every modifier combination, even when the resize was
            // refused.
            keyEvent.consume();
        }
        else if (keyEvent.getCode() == KeyCode.PAGE_UP)
        {
            if (keyEvent.isControlDown())
            {
                if (rectResizeBy(eshape, TOP_INC_TEN))
                {
                    moveBy(eshape, MOVE_UP_TEN);
                }
            }
            else if (keyEvent.isAltDown())
            {
                if (rectResizeBy(eshape, TOP_DEC_TEN))
                {
                    moveBy(eshape, MOVE_DN_TEN);
                }
            }
            else
            {
                moveBy(eshape, MOVE_UP_TEN);
            }

            keyEvent.consume();
        }
        else if (keyEvent.getCode() == KeyCode.DOWN || keyEvent.getCode() == KeyCode.KP_DOWN)
        {
            if (keyEvent.isControlDown())
            {
                // The bottom edge follows from the size change alone, so no move follows and the
                // resize result is not checked.
                rectResizeBy(eshape, BTM_INC_ONE);
            }
            else if (keyEvent.isAltDown())
            {
                rectResizeBy(eshape, BTM_DEC_ONE);
            }
            else
            {
                moveBy(eshape, MOVE_DN_ONE);
            }

            keyEvent.consume();
        }
        else if (keyEvent.getCode() == KeyCode.PAGE_DOWN)
        {
            if (keyEvent.isControlDown())
            {
                rectResizeBy(eshape, BTM_INC_TEN);
            }
            else if (keyEvent.isAltDown())
            {
                rectResizeBy(eshape, BTM_DEC_TEN);
            }
            else
            {
                moveBy(eshape, MOVE_DN_TEN);
            }

            keyEvent.consume();
        }
        else if (keyEvent.getCode() == KeyCode.LEFT || keyEvent.getCode() == KeyCode.KP_LEFT)
        {
            if (keyEvent.isControlDown())
            {
                if (rectResizeBy(eshape, LEFT_INC_ONE))
                {
                    moveBy(eshape, MOVE_LEFT_ONE);
                }
            }
            else if (keyEvent.isAltDown())
            {
                // Shrinking at the left is followed by a move right by the same amount, which
                // keeps the right edge fixed.
                if (rectResizeBy(eshape, LEFT_DEC_ONE))
                {
                    moveBy(eshape, MOVE_RIGHT_ONE);
                }
            }
            else
            {
                moveBy(eshape, MOVE_LEFT_ONE);
            }

            keyEvent.consume();
        }
        else if (keyEvent.getCode() == KeyCode.HOME)
        {
            if (keyEvent.isControlDown())
            {
                if (rectResizeBy(eshape, LEFT_INC_TEN))
                {
                    moveBy(eshape, MOVE_LEFT_TEN);
                }
            }
            else if (keyEvent.isAltDown())
            {
                if (rectResizeBy(eshape, LEFT_DEC_TEN))
                {
                    moveBy(eshape, MOVE_RIGHT_TEN);
                }
            }
            else
            {
                moveBy(eshape, MOVE_LEFT_TEN);
            }

            keyEvent.consume();
        }
        else if (keyEvent.getCode() == KeyCode.RIGHT || keyEvent.getCode() == KeyCode.KP_RIGHT)
        {
            if (keyEvent.isControlDown())
            {
                rectResizeBy(eshape, RIGHT_INC_ONE);
            }
            else if (keyEvent.isAltDown())
            {
                rectResizeBy(eshape, RIGHT_DEC_ONE);
            }
            else
            {
                moveBy(eshape, MOVE_RIGHT_ONE);
            }

            keyEvent.consume();
        }
        else if (keyEvent.getCode() == KeyCode.END)
        {
            if (keyEvent.isControlDown())
            {
                rectResizeBy(eshape, RIGHT_INC_TEN);
            }
            else if (keyEvent.isAltDown())
            {
                rectResizeBy(eshape, RIGHT_DEC_TEN);
            }
            else
            {
                moveBy(eshape, MOVE_RIGHT_TEN);
            }

            keyEvent.consume();
        }
        // Bounds are returned whenever the event is consumed at this point, which also covers an
        // event consumed before this call; unhandled keys otherwise give null.
        return keyEvent.isConsumed() ? eshape.getUndoableComponentBounds() : null;
    }

    private static boolean lineResizeBy(final LineEShape lineEShape, final PosOffset sizeDelta)
    {
        return lineEShape.changeShapeSizeBy(sizeDelta);
    }

    /**
     * Picks one offset first and applies it afterwards, with no compensating move. The resize
     * constants go straight to the line's changeShapeSizeBy, which receives both the edge and the
     * signed amount. For example Ctrl+Left passes LEFT_INC_ONE (1, 0, LEFT) and nothing else, and
     * the resize result is ignored.
     */
    static Bounds lineHandleKeyboardNodeGesture(@Nonnull final LineEShape eshape, final KeyEvent keyEvent)
    {
        PosOffset posOffset = null;

        if (keyEvent.getCode() == KeyCode.UP || keyEvent.getCode() == KeyCode.KP_UP)
        {
            if (keyEvent.isControlDown())
            {
                posOffset = TOP_INC_ONE;
            }
            else if (keyEvent.isAltDown())
            {
                posOffset = TOP_DEC_ONE;
            }
            else
            {
                posOffset = MOVE_UP_ONE;
            }
        }
        else if (keyEvent.getCode() == KeyCode.PAGE_UP)
        {
            if (keyEvent.isControlDown())
            {
                posOffset = TOP_INC_TEN;
            }
            else if (keyEvent.isAltDown())
            {
                posOffset = TOP_DEC_TEN;
            }
            else
            {
                posOffset = MOVE_UP_TEN;
            }
        }
        else if (keyEvent.getCode() == KeyCode.DOWN || keyEvent.getCode() == KeyCode.KP_DOWN)
        {
            if (keyEvent.isControlDown())
            {
                posOffset = BTM_INC_ONE;
            }
            else if (keyEvent.isAltDown())
            {
                posOffset = BTM_DEC_ONE;
            }
            else
            {
                posOffset = MOVE_DN_ONE;
            }
        }
        else if (keyEvent.getCode() == KeyCode.PAGE_DOWN)
        {
            if (keyEvent.isControlDown())
            {
                posOffset = BTM_INC_TEN;
            }
            else if (keyEvent.isAltDown())
            {
                posOffset = BTM_DEC_TEN;
            }
            else
            {
                posOffset = MOVE_DN_TEN;
            }
        }
        else if (keyEvent.getCode() == KeyCode.LEFT || keyEvent.getCode() == KeyCode.KP_LEFT)
        {
            if (keyEvent.isControlDown())
            {
                posOffset = LEFT_INC_ONE;
            }
            else if (keyEvent.isAltDown())
            {
                posOffset = LEFT_DEC_ONE;
            }
            else
            {
                posOffset = MOVE_LEFT_ONE;
            }
        }
        else if (keyEvent.getCode() == KeyCode.HOME)
        {
            if (keyEvent.isControlDown())
            {
                posOffset = LEFT_INC_TEN;
            }
            else if (keyEvent.isAltDown())
            {
                posOffset = LEFT_DEC_TEN;
            }
            else
            {
                posOffset = MOVE_LEFT_TEN;
            }
        }
        else if (keyEvent.getCode() == KeyCode.RIGHT || keyEvent.getCode() == KeyCode.KP_RIGHT)
        {
            if (keyEvent.isControlDown())
            {
                posOffset = RIGHT_INC_ONE;
            }
            else if (keyEvent.isAltDown())
            {
                posOffset = RIGHT_DEC_ONE;
            }
            else
            {
                posOffset = MOVE_RIGHT_ONE;
            }
        }
        else if (keyEvent.getCode() == KeyCode.END)
        {
            if (keyEvent.isControlDown())
            {
                posOffset = RIGHT_INC_TEN;
            }
            else if (keyEvent.isAltDown())
            {
                posOffset = RIGHT_DEC_TEN;
            }
            else
            {
                posOffset = MOVE_RIGHT_TEN;
            }
        }

        // posOffset stays null for any key other than the handled ones, so the event is left
        // unconsumed and null is returned.
        if (posOffset != null)
        {
            // The Ctrl and Alt branches make the same call; the sign of the offset chosen above is
            // what tells growing from shrinking.
            if (keyEvent.isControlDown())
            {
                lineResizeBy(eshape, posOffset);
            }
            else if (keyEvent.isAltDown())
            {
                lineResizeBy(eshape, posOffset);
            }
            else
            {
                moveBy(eshape, posOffset);
            }

            keyEvent.consume();
        }

        return keyEvent.isConsumed() ? eshape.getUndoableComponentBounds() : null;
    }

    private static boolean circleResizeBy(final CircleEShape circleEShape, final PosOffset sizeDelta)
    {
        return circleEShape.changeShapeSizeBy(sizeDelta);
    }

    /**
     * Opposite keys share one resize offset. Up, Down, Page Up and Page Down resize through the
     * TOP offsets, and Left, Right, Home and End resize through the LEFT offsets, so Ctrl+Down
     * grows exactly like Ctrl+Up. Only a plain key depends on which key of the pair was pressed,
     * because that choice sets the move direction.
     */
    static Bounds circleHandleKeyboardNodeGesture(final CircleEShape eshape, final KeyEvent keyEvent)
    {
        PosOffset circleDelta = null;

        if (keyEvent.getCode() == KeyCode.UP || keyEvent.getCode() == KeyCode.KP_UP
            || keyEvent.getCode() == KeyCode.DOWN || keyEvent.getCode() == KeyCode.KP_DOWN)
        {
            if (keyEvent.isControlDown())
            {
                circleDelta = TOP_INC_ONE;
            }
            else if (keyEvent.isAltDown())
            {
                circleDelta = TOP_DEC_ONE;
            }
            else if (keyEvent.getCode() == KeyCode.UP || keyEvent.getCode() == KeyCode.KP_UP)
            {
                circleDelta = MOVE_UP_ONE;
            }
            else
            {
                circleDelta = MOVE_DN_ONE;
            }
        }
        else if (keyEvent.getCode() == KeyCode.PAGE_UP || keyEvent.getCode() == KeyCode.PAGE_DOWN)
        {
            if (keyEvent.isControlDown())
            {
                circleDelta = TOP_INC_TEN;
            }
            else if (keyEvent.isAltDown())
            {
                circleDelta = TOP_DEC_TEN;
            }
            else if (keyEvent.getCode() == KeyCode.PAGE_UP)
            {
                circleDelta = MOVE_UP_TEN;
            }
            else
            {
                circleDelta = MOVE_DN_TEN;
            }
        }
        else if (keyEvent.getCode() == KeyCode.LEFT || keyEvent.getCode() == KeyCode.KP_LEFT
            || keyEvent.getCode() == KeyCode.RIGHT || keyEvent.getCode() == KeyCode.KP_RIGHT)
        {
            if (keyEvent.isControlDown())
            {
                circleDelta = LEFT_INC_ONE;
            }
            else if (keyEvent.isAltDown())
            {
                circleDelta = LEFT_DEC_ONE;
            }
            else if (keyEvent.getCode() == KeyCode.LEFT || keyEvent.getCode() == KeyCode.KP_LEFT)
            {
                circleDelta = MOVE_LEFT_ONE;
            }
            else
            {
                circleDelta = MOVE_RIGHT_ONE;
            }
        }
        else if (keyEvent.getCode() == KeyCode.HOME || keyEvent.getCode() == KeyCode.END)
        {
            if (keyEvent.isControlDown())
            {
                circleDelta = LEFT_INC_TEN;
            }
            else if (keyEvent.isAltDown())
            {
                circleDelta = LEFT_DEC_TEN;
            }
            else if (keyEvent.getCode() == KeyCode.HOME)
            {
                circleDelta = MOVE_LEFT_TEN;
            }
            else
            {
                circleDelta = MOVE_RIGHT_TEN;
            }
        }

        // As with lines, the resize result is ignored and no compensating move is made.
        if (circleDelta != null)
        {
            if (keyEvent.isControlDown())
            {
                circleResizeBy(eshape, circleDelta);
            }
            else if (keyEvent.isAltDown())
            {
                circleResizeBy(eshape, circleDelta);
            }
            else
            {
                moveBy(eshape, circleDelta);
            }

            keyEvent.consume();
        }

        return keyEvent.isConsumed() ? eshape.getUndoableComponentBounds() : null;
    }

    // shape size changes:
    private final static PosOffset TOP_INC_ONE = new PosOffset(0, 1, DeltaDragLocalX.Direction.TOP);
    /**
     * Each size offset names the edge to change and a signed amount on that edge's axis, with the
     * other axis 0. A positive amount grows the shape at that edge and a negative one shrinks it.
     */
    private final static PosOffset TOP_DEC_ONE = new PosOffset(0, -1, DeltaDragLocalX.Direction.TOP);
    private final static PosOffset TOP_INC_TEN = new PosOffset(0, 10, DeltaDragLocalX.Direction.TOP);
    private final static PosOffset TOP_DEC_TEN = new PosOffset(0, -10, DeltaDragLocalX.Direction.TOP);
    private final static PosOffset BTM_INC_ONE = new PosOffset(0, 1, DeltaDragLocalX.Direction.BOTTOM);
    private final static PosOffset BTM_DEC_ONE = new PosOffset(0, -1, DeltaDragLocalX.Direction.BOTTOM);
    private final static PosOffset BTM_INC_TEN = new PosOffset(0, 10, DeltaDragLocalX.Direction.BOTTOM);
    private final static PosOffset BTM_DEC_TEN = new PosOffset(0, -10, DeltaDragLocalX.Direction.BOTTOM);
    /**
     * Left and right offsets act on x. For example, LEFT_INC_TEN asks for ten more units of width,
     * taken at the left edge.
     */
    private final static PosOffset LEFT_INC_ONE = new PosOffset(1, 0, DeltaDragLocalX.Direction.LEFT);
    private final static PosOffset LEFT_DEC_ONE = new PosOffset(-1, 0, DeltaDragLocalX.Direction.LEFT);
    private final static PosOffset LEFT_INC_TEN = new PosOffset(10, 0, DeltaDragLocalX.Direction.LEFT);
    private final static PosOffset LEFT_DEC_TEN = new PosOffset(-10, 0, DeltaDragLocalX.Direction.LEFT);
    private final static PosOffset RIGHT_INC_ONE = new PosOffset(1, 0, DeltaDragLocalX.Direction.RIGHT);
    private final static PosOffset RIGHT_DEC_ONE = new PosOffset(-1, 0, DeltaDragLocalX.Direction.RIGHT);
    private final static PosOffset RIGHT_INC_TEN = new PosOffset(10, 0, DeltaDragLocalX.Direction.RIGHT);
    private final static PosOffset RIGHT_DEC_TEN = new PosOffset(-10, 0, DeltaDragLocalX.Direction.RIGHT);

    // shape location changes:
    private final static PosOffset MOVE_UP_ONE = new PosOffset(0, -1, DeltaDragLocalX.Direction.TOP);
    private final static PosOffset MOVE_UP_TEN = new PosOffset(0, -10, DeltaDragLocalX.Direction.TOP);
    /**
     * Down and right moves are positive because y grows downward and x grows rightward. Each move
     * offset carries its direction of travel as its edge.
     */
    private final static PosOffset MOVE_DN_ONE = new PosOffset(0, 1, DeltaDragLocalX.Direction.BOTTOM);
    private final static PosOffset MOVE_DN_TEN = new PosOffset(0, 10, DeltaDragLocalX.Direction.BOTTOM);
    private final static PosOffset MOVE_LEFT_ONE = new PosOffset(-1, 0, DeltaDragLocalX.Direction.LEFT);
    private final static PosOffset MOVE_LEFT_TEN = new PosOffset(-10, 0, DeltaDragLocalX.Direction.LEFT);
    private final static PosOffset MOVE_RIGHT_ONE = new PosOffset(1, 0, DeltaDragLocalX.Direction.RIGHT);
    private final static PosOffset MOVE_RIGHT_TEN = new PosOffset(10, 0, DeltaDragLocalX.Direction.RIGHT);
}
