package com.teldator.tranzstor.eink.designer.presentation.edraw.layer;

import com.teldator.tranzstor.eink.ScreenDetails;

import javafx.beans.property.DoubleProperty;
import javafx.scene.Node;

/**
 * Contract for a layer whose displayed size is its physical screen size times a clamped scale
 * factor.
 */
public interface ScaledLayerIF {

	/**
	 * Scale factors are clamped to between 1.0 and 7.0.
	 */
	double MINIMUM_GRID_SCALE = 1.0;
	double MAXIMUM_GRID_SCALE = 7.0;
	double INITIAL_SCALE_FACTOR = 6.0;
	/**
	 * A 0.5 step is declared here, yet ScaledGroup steps by whole units.
	 */
	double STEP_SCALE_FACTOR = 0.5;

	/**
	 * Pixel sizes are clamped to between 1.0 and 6.0.
	 */
	double MINIMUM_PIXEL_SIZE = 1.0;
	double MAXIMUM_PIXEL_SIZE = 6.0;
	double INITIAL_PIXEL_SIZE = 2.0;

	double REQUIRED_MARGIN = 5;
	/**
	 * At the minimum scale of 1.0 this is 5, which gives a ghosted margin of 20 and a half margin
	 * of 2.5.
	 */
	double REQUIRED_MARGIN_MIN = REQUIRED_MARGIN * MINIMUM_GRID_SCALE;

	double REQUIRED_GHOSTED_MARGIN_MIN = REQUIRED_MARGIN_MIN * 4;

	double REQUIRED_HALF_MARGIN_MIN = REQUIRED_MARGIN_MIN / 2.0;

	/**
	 * The screen details of this layer.
	 * @return the screen details
	 */
	ScreenDetails getScreenDetails();

	/**
	 * Does nothing by default; only layers that need preparation override it.
	 */
	default void makeReady() {
	}

	/**
	 * Gets the component's offset X value. This value should represent additional
	 * non-screen component space.
	 * @return the component's offset X value
	 */
	double getOffsetX();

	/**
	 * Gets the component's offset Y value. This value should represent additional
	 * non-screen component space.
	 * @return the component's offset Y value
	 */
	double getOffsetY();

	/**
	 * Gets the component width.
	 * @return the component width.
	 */
	double getWidth();

	/**
	 * Get the component's height.
	 * @return the component's height
	 */
	double getHeight();

	/**
	 * Get the layer width in pixels.
	 * @return the layer width in pixels
	 */
	int getPhyWidth();

	/**
	 * Get the layer height in pixels.
	 * @return the layer height in pixels
	 */
	int getPhyHeight();

	/**
	 * Gets the component minX value.
	 * @return the component minX value.
	 */
	double getMinX();

	/**
	 * Get the component's minY value.
	 * @return the component's minY value
	 */
	double getMinY();

	/**
	 * Get the component's maxX value.
	 * @return the component's maxX value
	 */
	double getMaxX();

	/**
	 * Get the component's maxY value.
	 * @return the component's maxY value
	 */
	double getMaxY();

	/**
	 * The scale factor property for the grid scale factor.
	 *
	 * @return the scaleFactor property
	 * @see #getScaleFactor()
	 * @see #setScaleFactor(double)
	 */
	DoubleProperty scaleFactorProperty();

	/**
	 * Gets the grid scale factor that defines the ratio of device pixel points.
	 * @property scaleFactor
	 * @return the grid scale factor
	 */
	double getScaleFactor();

	/**
	 * Sets the grid scale factor that defines the ratio of device pixel points.
	 *
	 * @param scaleFactor
	 * @property scaleFactor
	 */
	void setScaleFactor(double scaleFactor);

	/**
	 * Get the Node component.
	 * @return the Node component
	 */
	Node getComponent();

	/**
	 * Sets the size of the scalable layer.
	 */
	void resizeScaledLayer();

	/**
	 * Repaints.
	 */
	void repaint();

}
