package com.teldator.tranzstor.eink.designer.presentation.edraw.layer;

import com.ellator.zmfx.JfxUpdater;
import com.teldator.tranzstor.eink.ScreenDetails;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;

/**
 * A scalable JavaFX Canvas for drawing shapes.
 */
public abstract class ScalableJfxCanvas extends ScaledLayer {

	private final Canvas scalableCanvas;
	private final GraphicsContext scalableCtx;
	
	public ScalableJfxCanvas(ScreenDetails screenDetails) {
		super(screenDetails);
		// The canvas is created at the scaled size, so the base constructor must have set the
		// width and height first.
		scalableCanvas = new Canvas(getWidth(), getHeight());
		this.scalableCtx = scalableCanvas.getGraphicsContext2D();
	}

	@Override
	public Canvas getComponent() {
		return scalableCanvas;
	}

	public GraphicsContext getGraphicsCtx() {
		return scalableCtx;
	}
	
	/**
	 * Clears the component.
	 */
	@Override
	public void clear() {
		getGraphicsCtx().clearRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Sets the size of the scalable canvas based on a new current scale factor.
	 */
	@Override
	public void resizeScaledLayer() {
		super.resizeScaledLayer();
		// resize doesn't occur on its own
		JfxUpdater.doit(() -> {
			scalableCanvas.setWidth(getWidth());
			scalableCanvas.setHeight(getHeight());
		});
		// Runs after the resize is queued, so the new bounds may not yet be applied when painting
		// starts.
		repaint();
	}

	@Override
	public String toString() {
		return "ScalableJfxCanvas: " + getWidth() + " x " + getHeight();
	}

}
