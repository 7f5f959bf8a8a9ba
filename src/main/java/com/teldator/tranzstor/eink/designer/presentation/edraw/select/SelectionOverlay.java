/*
 * Draws a mouse-transparent highlight rectangle that follows the wrapped shape's parent-space
 * bounds and turns each bounds change into a throttled snapshot request. Subclass constructors
 * call initOverlay once their own fields are set. It paints the current bounds without an event
 * and then registers the bounds listener, which release removes again. setupUndoGenerator and
 * generateUndoEvent bracket a drag gesture: the first records the shape's bounds, and the second
 * compares them with the bounds at the end and, if they differ, adds one resize undo entry.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.model.ShapePositionTypes;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListPropertyChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListUndoable;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeUndoableKeyValue;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base wrapper for a rectangular selection overlay.
 */

public class SelectionOverlay extends Region implements SelectionOverlayIF {
    protected final boolean _selectionRectangleVisible = true;
    private final boolean _dragHandlesVisible;
    private boolean _dragCornersOnly = false;
    private final Node _monitoredShape;
    private ChangeListener<Bounds> _boundsChangeListener;
    /**
     * Snapshot requests from bounds changes pass through this subject so that a burst of updates
     * sends fewer snapshots.
     */
    private final PublishSubject<SnapshotRequest> _snapper = PublishSubject.create();

    protected final Rectangle _selectionRectangle = new Rectangle();
    protected final EShape _eshape;
    protected final MarginLayer _marginLayer;
    protected final SelectedPositionManager _selectedPositionManager;

    /**
     * Bounds recorded when a gesture starts; null means no gesture is pending, so
     * generateUndoEvent adds nothing.
     */
    private Bounds _undoableBoundsAtSelect = null;

    SelectionOverlay(@Nonnull final EShape eshape, @Nullable final MarginLayer marginLayer,
                            @Nonnull final SelectedPositionManager selectedPositionManager, final boolean dragHandlesVisible) {
        _eshape = eshape;
        _marginLayer = marginLayer;
        _selectedPositionManager = selectedPositionManager;
        _dragHandlesVisible = dragHandlesVisible;
        // With picking off the region's box, only its children can take mouse events, and the
        // highlight rectangle is made mouse-transparent too, so clicks reach the shape beneath.
        setPickOnBounds(false);
        _selectionRectangle.setMouseTransparent(true);
        _selectionRectangle.getStyleClass().add(SELECT_HIGHLIGHT);
        getChildren().add(_selectionRectangle);
        // throttleWithTimeout passes a request only after 50 ms with no newer one, so ten updates
        // 10 ms apart give a single send 50 ms after the last; skip(1) then drops the first
        // request that gets through.
        final Observable<SnapshotRequest> debounce = _snapper.throttleWithTimeout(50, TimeUnit.MILLISECONDS).skip(1);
        debounce.subscribe(snap -> snap.send());
        // The monitored node is fetched here, but listening starts only in initOverlay, so every
        // subclass constructor must call it.
        _monitoredShape = _eshape.getComponent();
    }

    protected SelectedPositionManager getSelectedPositionManager() { return _selectedPositionManager; }

    protected MarginLayer getMarginLayer() { return _marginLayer; }

    protected EShape getEShape() { return _eshape; }

    /**
     * Call once after construction; a second call would register another listener, and release
     * removes only the latest one.
     */
    protected void initOverlay() {
        monitorBounds();
    }

    protected boolean isDragHandlesVisible() {
        return _dragHandlesVisible;
    }

    protected boolean isDragCornersOnly() {
        return _dragCornersOnly;
    }

    @Override
    public void release() {
        // The null check makes repeated release calls harmless.
        if (_boundsChangeListener != null) {
            final ReadOnlyObjectProperty<Bounds> bounds = _monitoredShape.boundsInParentProperty();
            bounds.removeListener(_boundsChangeListener);
            _boundsChangeListener = null;
        }
    }

    private void monitorBounds() {
        final ReadOnlyObjectProperty<Bounds> boundsProperty = _monitoredShape.boundsInParentProperty();
        // The first paint passes false, so selecting a shape requests no snapshot by itself.
        updateBoundsDisplay(boundsProperty.get(), false);
        _boundsChangeListener = (final ObservableValue<? extends Bounds> observableValue,
                                 final Bounds oldBounds, final Bounds newBounds) ->
                updateBoundsDisplay(newBounds, true);
        boundsProperty.addListener(_boundsChangeListener);
    }

    protected void updateBoundsDisplay(final Bounds updatedBounds, final boolean sendEvent) {
        _selectionRectangle.setX(updatedBounds.getMinX());
        _selectionRectangle.setY(updatedBounds.getMinY());
        _selectionRectangle.setWidth(updatedBounds.getWidth());
        _selectionRectangle.setHeight(updatedBounds.getHeight());
        if (sendEvent) _snapper.onNext(new SnapshotRequest(this));
    }

    protected void setupUndoGenerator() {
        _undoableBoundsAtSelect = getEShape().getUndoableComponentBounds();
    }

    /**
     * Adds two RESIZE entries, the start bounds then the end bounds, under the selected position
     * manager; a drag from a 40 by 40 box to 60 by 40 yields one entry that can restore either
     * size.
     */
    protected void generateUndoEvent() {
        if (_undoableBoundsAtSelect != null) {
            final EShape eShape = getEShape();
            final Bounds resizedBounds = eShape.getComponentBounds();
            if (!_undoableBoundsAtSelect.equals(resizedBounds)) {
                final ShapeListUndoable<ShapePositionTypes> shapeListUndoable = new ShapeListUndoable<>();
                shapeListUndoable.add(
                        new ShapeUndoableKeyValue(eShape, ShapePositionTypes.RESIZE, _undoableBoundsAtSelect),
                        new ShapeUndoableKeyValue(eShape, ShapePositionTypes.RESIZE, resizedBounds));

                UndoManager.getInstance().add(new ShapeListPropertyChange(getSelectedPositionManager(), shapeListUndoable));
            }
        }
        // Cleared in every case, so a second release without a new press adds nothing.
        _undoableBoundsAtSelect = null;
    }
}
