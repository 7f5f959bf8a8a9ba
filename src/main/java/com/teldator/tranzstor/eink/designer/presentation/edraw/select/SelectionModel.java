/*
 * Keeps the ordered list of selected shapes together with one overlay per shape in the selection
 * layer. add refuses shapes that are not editable or are already selected, builds the overlay
 * through the factory, shows it and then appends the shape. remove and clear take overlays down
 * and release them before changing the list. The list order matters elsewhere: its first entry is
 * the reference for alignment, and the z-order commands walk it from first to last.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScaledGroup;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

public class SelectionModel {
    private final ScaledGroup _scaledRoot;
    private final SelectionLayer _selectionLayer;
    /**
     * Used to look up the overlay to take down when a shape leaves the selection.
     */
    private final Map<EShape, SelectionOverlay> _overlayMap = new HashMap<>();
    private final ObservableList<EShape> _selection = FXCollections.observableArrayList();
    /**
     * Handed to each new overlay, and the factory declares this argument non-null, so
     * setupGestureHandlers has to run before any shape is added.
     */
    private SelectedPositionManager _selectedPositionManager;

    public SelectionModel(@Nonnull ScaledGroup scaledRoot) {
        _scaledRoot = scaledRoot;
        _selectionLayer = _scaledRoot.getSelectionLayer();
    }

    public void setupGestureHandlers(@Nonnull SelectedPositionManager selectedPositionManager) {
        _selectedPositionManager = selectedPositionManager;
    }
    // Selection Manager
    public SelectedPositionManager getSelectedPositionManager() {return _selectedPositionManager;}

    // Selected item list
    @Nonnull
    public List<EShape> getSelection() {
        // A read-only view backed by the live list, so it shows later changes; getSelectionList
        // returns the modifiable list itself.
        return FXCollections.unmodifiableObservableList(_selection);
    }

    public ObservableList<EShape> getSelectionList() {
        return _selection;
    }

    public List<EShape> getCurrentSelection() {
        return Collections.unmodifiableList(_selection);
    }

    // Margin layer
    @Nonnull
    public MarginLayer getMarginLayer() {
        return _scaledRoot.getMarginLayer();
    }

    // package-centric API
    void add(EShape eshape) {
        if (!eshape.isEditable() || _selection.contains(eshape)) {
            return;
        }

        // The editable flag decides whether the overlay shows drag handles; after the check above
        // it is always true here.
        SelectionOverlay selectionOverlay = SelectedOverlayFactory.createOverlay(eshape, _scaledRoot.getMarginLayer(), _selectedPositionManager, eshape.isEditable());
        _overlayMap.put(eshape, selectionOverlay);
        _selectionLayer.addOverlay(selectionOverlay);
        // add to selection last, after the overlay is in place
        _selection.add(eshape);
    }

    void remove(EShape eshape) {
        removeOverlay(eshape);
        _selection.remove(eshape);
    }
    void toggle(EShape eshape) {
        if (_selection.contains(eshape)) {
            // turn OFF
            remove(eshape);
        } else {
            // turn ON
            if (eshape.isEditable()) {
                add(eshape);
            }
        }
    }

    // force selection model list update
    public void updatedShapeProps(EShape eshape) {
        // update with side effects: the entry is replaced by itself, so listeners hear of it
        // while the selection keeps one entry per shape
        if (_selection.contains(eshape)) {
            _selection.set(_selection.indexOf(eshape), eshape);
        }
    }

    private void removeOverlay(EShape eshape) {
        SelectionOverlay ehandle = _overlayMap.get(eshape);
        if (ehandle != null) {
            _selectionLayer.removeOverlay(ehandle);
            ehandle.release();
        }
    }

    void clear() {
        // Overlays are taken down first, while the list still names every selected shape.
        for (EShape modeledObject : _selection) {
            removeOverlay(modeledObject);
        }
        _selection.clear();
    }

    boolean isEmpty() {
        return _selection.isEmpty();
    }

    boolean contains(EShape eshape) {
        return _selection.contains(eshape);
    }

    public void log() {
        for (EShape modeledObject : _selection) {
            System.out.println("In selection: " + modeledObject);
        }
    }

    public void bring2FrontSelectedShapes() {
        // bring to front selected components
        List<EShape> selectedShapes = getCurrentSelection();

        if (selectedShapes.size() < 1) return;

        selectedShapes.forEach((eshape) -> {
            // toFront moves the node to the end of its parent's children, so after the loop the
            // last shape in the selection lies on top.
            eshape.getComponent().toFront();
            eshape.setZOrder(1.d, true);
        });
        new SnapshotRequest(this).send();
    }

    public void send2BackSelectedShapes() {
        // send to back selected components
        List<EShape> selectedShapes = getCurrentSelection();

        if (selectedShapes.size() < 1) return;

        selectedShapes.forEach((eshape) -> {
            // toBack moves the node to the start of its parent's children, so the last shape in
            // the selection ends up furthest back.
            eshape.getComponent().toBack();
            eshape.setZOrder(-1.d, true);
        });
        new SnapshotRequest(this).send();

    }

}
