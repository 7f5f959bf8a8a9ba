/*
 * Renders a device-style preview of the drawing. Snapshot requests arrive from the application
 * event bus, pass through an RxJava subject debounced at 40 ms, and trigger one snapshot of the
 * selection layer's pane. The snapshot is resized and stretched to the target screen, optionally
 * inverted and dithered, and shown in the supplied ImageView. The invert and dither flags are kept
 * locally, and setting either refreshes the preview immediately.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScaledGroup;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;
import com.teldator.tranzstor.eink.image.ImageTools;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

public class PreviewSnapshot {
    
    private final EDrawManager _eDrawManager;
    private final ImageView _previewImage;
    private final PublishSubject<SnapshotRequest> _snapper = PublishSubject.create();
    private final SnapshotParameters _snapParams = new SnapshotParameters();

    /**
     * Quiet period: a burst of requests spaced less than 40 ms apart yields a single snapshot,
     * taken 40 ms after the last request.
     */
    private static final int DEBOUNCE_TIME_MS = 40;

    // Shadows of the affiliated property here to be able to do sampled snapshots
    private boolean _isInverted = false;
    private boolean _isDithered = false;

    private WritableImage _shapeImageBuffer;                // buffer for shape image
    private BufferedImage _fxImageBuffer;                   // buffer for snapshot image

    public PreviewSnapshot(EDrawManager eDrawManager, ImageView previewImage) {
        _eDrawManager = eDrawManager;
        _previewImage = previewImage;
        // Areas the pane leaves transparent are filled with the screen's pixel-off color in every
        // snapshot.
        _snapParams.setFill(eDrawManager.getScreenColors().getPixelOffColor());

        // Piggy back with an RX subject to let the UI Update cycle wind down a bit
        toObservable().throttleWithTimeout(DEBOUNCE_TIME_MS, TimeUnit.MILLISECONDS).subscribe((snap) -> previewSnapshot());
        // Registered after the subscription exists, since a PublishSubject drops items that arrive
        // while it has no subscriber.
        ZEventBus.APP.register(this);
    }
    
    public Image getPreviewImage() {
        return _previewImage.getImage();
    }
    
    // ***************************************************************
    private Observable<SnapshotRequest> toObservable() {
        return _snapper;
    }
    
    @Subscribe
    public void onSnapshotRequest(SnapshotRequest snapshot) {
        _snapper.onNext(snapshot);
    }

    
    /**
     * Bypasses the debounce and refreshes the preview at once; setDithered does the same.
     */
    void setInverted(boolean inverted) {
        this._isInverted = inverted;
        previewSnapshot();
    }

    void setDithered(boolean dithered) {
        this._isDithered = dithered;
        previewSnapshot();
    }

    /**
     * Creates a snapshot of the drawing space and copies it to the Preview shape
     */
    void previewSnapshot() {
       // The steps run in a fixed order: clip, snapshot, convert, resize to the screen, stretch to
       // the screen's levels, then invert before dither, so dithering works on the inverted tones.
       JfxUpdater.doit(() -> {
            ScaledGroup drawScaledGroup = _eDrawManager.getComponent();
            Pane drawingPane = drawScaledGroup.getSelectionLayer().getComponent();

            // restrict the clipping so that we don't bring down the outer edges of the image
            Rectangle clipRect = new Rectangle(drawingPane.getWidth(), drawingPane.getHeight());
            drawingPane.setClip(clipRect);

            WritableImage shapeImage = drawingPane.snapshot(_snapParams, _shapeImageBuffer);
            BufferedImage fxImage = SwingFXUtils.fromFXImage(shapeImage, _fxImageBuffer);
            BufferedImage previewImage = ImageTools.resize(fxImage, _eDrawManager.getScreenDetails());
            previewImage = ImageTools.stretchToScreenLevels(previewImage, _eDrawManager.getScreenColors());
            if (_isInverted) {
                previewImage = ImageTools.invert(previewImage, true);
            }
            if (_isDithered) {
                previewImage = ImageTools.dither(previewImage);
            }

            _previewImage.setImage(SwingFXUtils.toFXImage(previewImage, null));
            // The clip is removed afterwards, so the live drawing pane is not left clipped.
            drawingPane.setClip(null);
        });
    
    }
}
