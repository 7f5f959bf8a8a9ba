/*
 * A scalable pane that holds the nodes shown for selection, with a separate overlay layer, built
 * from the same screen details, for selection overlays. addNode and removeNode send a snapshot
 * request after changing the children. addDefinedNode and the overlay methods change children
 * without sending one.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScalableJfxPane;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import javafx.scene.Node;

import javax.annotation.Nonnull;

public class SelectionLayer extends ScalableJfxPane {
    private final OverlayLayer _overlayLayer;

    //--------------------------------------------------------------------------
    // constructors
    //--------------------------------------------------------------------------
    public SelectionLayer(ScreenDetails screenDetails) {
        super(screenDetails);
        _overlayLayer = new OverlayLayer(screenDetails);
    }

    //--------------------------------------------------------------------------
    // public
    //--------------------------------------------------------------------------
    public void addDefinedNode(Node enode) {
        // Adds to this pane's children without a snapshot request; addNode builds on this and adds
        // the request.
        getComponent().getChildren().add(enode);
    }

    public void addNode(Node enode) {
        addDefinedNode(enode);
        // maintain layer invariants
        new SnapshotRequest(this).send();
    }
    public void removeNode(Node enode) {
        getComponent().getChildren().remove(enode);
        // maintain layer invariants
        new SnapshotRequest(this).send();

    }

    public void addOverlay(SelectionOverlay overlay) {
        // Overlays go into the overlay layer's pane rather than this pane, so they are not among
        // the children the rubber band tests for hits.
        _overlayLayer.getComponent().getChildren().add(overlay);
    }
    public void removeOverlay(SelectionOverlay overlay) {
        _overlayLayer.getComponent().getChildren().remove(overlay);
    }


    @Nonnull
    public OverlayLayer getOverlayLayer() {
        return _overlayLayer;
    }
}
