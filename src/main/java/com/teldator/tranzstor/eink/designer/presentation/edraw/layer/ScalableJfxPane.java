/*
 * Wraps a JavaFX Pane whose preferred, minimum and maximum sizes are all pinned to the layer's
 * scaled width and height, so parent layout can neither stretch nor shrink it. Subclasses add
 * child nodes; clear removes all of them and repaint does nothing.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.layer;

import com.ellator.zmfx.JfxUpdater;
import com.teldator.tranzstor.eink.ScreenDetails;

import javafx.scene.layout.Pane;

/**
 * A scalable JavaFX Pane.
 */
public abstract class ScalableJfxPane extends ScaledLayer {

	private final Pane scalablePane;
	
	public ScalableJfxPane(ScreenDetails screenDetails) {
		super(screenDetails);
		scalablePane = new Pane();
		scalablePane.setPrefSize(getWidth(), getHeight());
		scalablePane.setMaxSize(getWidth(), getHeight());
		scalablePane.setMinSize(getWidth(), getHeight());
	}

	/**
	 * Sets the size of the scalable layer.
	 */
	@Override
	public void resizeScaledLayer() {
		super.resizeScaledLayer();
		// The base call must come first because it recomputes width and height from the new scale.
		// The three sizes are then set together inside the JfxUpdater.doit callback.
		JfxUpdater.doit(() -> {
			scalablePane.setPrefSize(getWidth(), getHeight());
			scalablePane.setMaxSize(getWidth(), getHeight());
			scalablePane.setMinSize(getWidth(), getHeight());
		});
	}

	@Override
	public void repaint() {	}

	@Override
	public Pane getComponent() {
		return scalablePane;
	}
	
	/**
	 * Clears the component.
	 */
	@Override
	public void clear() {
		scalablePane.getChildren().clear();
	}

	@Override
	public String toString() {
		return "ScalableJfxPane: " + scalablePane.getBoundsInLocal();
	}

}
