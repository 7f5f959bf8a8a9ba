package com.teldator.tranzstor.eink.designer.presentation.edraw.layer;

import com.ellator.zmsa.ZMath;
import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.DoublePropertyBase;
import javafx.scene.Node;

/**
 * An abstract ScaledLayerIF implementation.
 */
abstract class ScaledLayer implements ScaledLayerIF {

	private final ScreenDetails screenDetails;

	private double _scaleFactor = INITIAL_SCALE_FACTOR;
	private DoubleProperty scaleFactorProperty;

	private double _pixelSize = INITIAL_PIXEL_SIZE;
	private DoubleProperty pixelSizeProperty;

	private final int phyWidth;
	private final int phyHeight;
	private double slayerWidth;
	private double slayerHeight;

	public ScaledLayer(ScreenDetails screenDetails) {

		this.screenDetails = screenDetails;

		phyWidth = screenDetails.getWidth();
		phyHeight = screenDetails.getHeight();
		// Scaled size is the physical size times the scale, e.g. 200 px at 6.0 gives 1200.
		slayerWidth = phyWidth * getScaleFactor();
		slayerHeight = phyHeight * getScaleFactor();
	}

	@Override
	public ScreenDetails getScreenDetails() {
		return screenDetails;
	}
	
	@Override
	public abstract Node getComponent();

	@Override
	public double getMinX() {
		return 0;
	}

	@Override
	public double getMinY() {
		return 0;
	}

	@Override
	public double getMaxX() {
		return getWidth();
	}

	@Override
	public double getMaxY() {
		return getHeight();
	}

	/**
	 * No real additional component width space.
	 * @return 0.0
	 */
	@Override
	public double getOffsetX() {
		return 0.0;
	}

	/**
	 * No real additional component height space.
	 * @return 0.0
	 */
	@Override
	public double getOffsetY() {
		return 0.0;
	}

	/**
	 * The scaled layer width.
	 *
	 * @return the scaled layer width
	 */
	@Override
	public double getWidth() {
		return slayerWidth;
	}

	/**
	 * The scaled layer height.
	 *
	 * @return the scaled layer height
	 */
	@Override
	public double getHeight() {
		return slayerHeight;
	}

	/**
	 * Get the layer width in pixels.
	 * @return the layer width in pixels
	 */
	@Override
	public int getPhyWidth() {
		return phyWidth;
	}

	/**
	 * Get the layer height in pixels.
	 * @return the layer height in pixels
	 */
	@Override
	public int getPhyHeight() {
		return phyHeight;
	}

	@Override
	public DoubleProperty scaleFactorProperty() {
		if (scaleFactorProperty == null) {
			// Created lazily and seeded from the plain field; once it exists, reads and writes go
			// through it.
			scaleFactorProperty = new DoublePropertyBase(_scaleFactor) {

				@Override
				protected void invalidated() {
					set(ZMath.fencePost(MINIMUM_GRID_SCALE, MAXIMUM_GRID_SCALE, get()));
					resizeScaledLayer();
				}

				@Override
				public Object getBean() {
					return ScaledLayer.this;
				}

				@Override
				public String getName() {
					return "scaleFactor";
				}
			};
		}
		return scaleFactorProperty;
	}

	@Override
	public double getScaleFactor() {
		return scaleFactorProperty == null ? _scaleFactor : scaleFactorProperty.get();
	}

	@Override
	public void setScaleFactor(double scaleFactor) {
		if (scaleFactorProperty == null) {
			_scaleFactor = ZMath.fencePost(MINIMUM_GRID_SCALE, MAXIMUM_GRID_SCALE, scaleFactor);
			// Without a property, the resize must be called here, since no invalidation hook runs.
			resizeScaledLayer();
		} else {
			scaleFactorProperty.set(scaleFactor);
		}
	}

	public DoubleProperty pixelSizeProperty() {
		if (pixelSizeProperty == null) {
			pixelSizeProperty = new DoublePropertyBase(_pixelSize) {

				@Override
				protected void invalidated() {
					set(ZMath.fencePost(MINIMUM_PIXEL_SIZE, MAXIMUM_PIXEL_SIZE, get()));
					repaint();
				}

				@Override
				public Object getBean() {
					return ScaledLayer.this;
				}

				@Override
				public String getName() {
					return "pixelSize";
				}
			};
		}
		return pixelSizeProperty;
	}

	public double getPixelSize() {
		return pixelSizeProperty == null ? _pixelSize : pixelSizeProperty.get();
	}

	public void setPixelSize(double pixelSize) {
		if (pixelSizeProperty == null) {
			_pixelSize = ZMath.fencePost(MINIMUM_PIXEL_SIZE, MAXIMUM_PIXEL_SIZE, pixelSize);
			repaint();
		} else {
			pixelSizeProperty.set(pixelSize);
		}
	}

	/**
	 * Calculate a scaled pixel size.
	 * @return a scaled pixel size
	 */
	public double getScaledPixelSize() {
		// Example: scale 6.0 times pixel size 2.0 gives 12.0.
		return getScaleFactor() * getPixelSize();
	}

	@Override
	public abstract void repaint();

	abstract void clear();

	/**
	 * Sets the size of the scalable layer.
	 */
	@Override
	public void resizeScaledLayer() {
		// Subclasses call this first so that their own sizing reads the updated width and height.
		slayerWidth = phyWidth * getScaleFactor();
		slayerHeight = phyHeight * getScaleFactor();
	}

	public CtxBounds scaledPosition(CtxBounds position) {
		return scaledPosition(position, false);
	}

	/**
	 * Scales the bounds based on the current scale factor.
	 * @param position the bounds that represent the current position
	 * @param snapped a snapping flag, currently ignored
	 * @return the scaled position
	 */
	protected CtxBounds scaledPosition(CtxBounds position, boolean snapped) {
		// The snapped flag has no effect here.
		return position.setScaled(getScaleFactor());
	}

	protected double snap(double coordValue) {
		// Rounds to the nearest whole multiple of the scale, e.g. 13 at scale 6 gives 2 x 6 = 12.
		return Math.round(coordValue / getScaleFactor()) * getScaleFactor();
	}

}
