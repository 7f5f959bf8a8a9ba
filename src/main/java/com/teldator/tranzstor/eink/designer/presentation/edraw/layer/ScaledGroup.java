/*
 * Stacks five layers as children of one Pane: grid, selection, selection overlay, shapes and
 * margin. The group forwards makeReady, resizing, repainting and scale changes to each layer in
 * that order. The grid layer is the primary layer, and its scaled size sets the pane's size and
 * maximum bounds. A clip rectangle follows the margin layer's layout bounds. The scale factor sits
 * in a plain field until scaleFactorProperty is first called, and from then on in the property.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.layer;

import com.ellator.zmsa.ZMath;
import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.presentation.edraw.grid.GridLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.SelectionLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ShapesLayer;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.DoublePropertyBase;
import javafx.scene.layout.Background;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

import javax.annotation.Nonnull;

/**
 * A Pane of stacked scalable layers.
 */
public class ScaledGroup extends Pane implements ScaledLayerIF {

	/**
	 * Holds the same five layers, in the same order, as the children passed to super. Every
	 * forwarding loop walks this list.
	 */
	private final List<ScaledLayerIF> _scaledLayers = new ArrayList<>();
	private final MarginLayer _marginLayer;
	private final ShapesLayer _shapesLayer;
	private final SelectionLayer _selectionLayer;

	private double _scaleFactor = INITIAL_SCALE_FACTOR;
	private DoubleProperty scaleFactorProperty;
	private final ScaledLayerIF _primaryLayer;
	
	public ScaledGroup(@Nonnull GridLayer gridLayer, @Nonnull SelectionLayer selectionLayer,
						 @Nonnull ShapesLayer shapesLayer, @Nonnull MarginLayer marginLayer) {

		// Later children paint over earlier ones, so the grid is drawn at the bottom and the
		// margin layer on top.
		super(
		  	gridLayer.getComponent(),
			selectionLayer.getComponent(),
			selectionLayer.getOverlayLayer().getComponent(),
			shapesLayer.getComponent(),
			marginLayer.getComponent()
		);

		_marginLayer = marginLayer;
		_shapesLayer = shapesLayer;
		_selectionLayer = selectionLayer;

		_scaledLayers.add(gridLayer);
		_scaledLayers.add(_selectionLayer);
		_scaledLayers.add(_selectionLayer.getOverlayLayer());
		_scaledLayers.add(_shapesLayer);
		_scaledLayers.add(_marginLayer);
		_primaryLayer = gridLayer;
		// Setting the preferred, minimum and maximum sizes to the same value fixes the pane at the
		// grid's scaled size. setScaleFactor repeats these three calls after each rescale.
		setPrefSize(_primaryLayer.getWidth(), _primaryLayer.getHeight());
		setMaxSize(_primaryLayer.getWidth(), _primaryLayer.getHeight());
		setMinSize(_primaryLayer.getWidth(), _primaryLayer.getHeight());
		
		setupClippingRegion();
	}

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
		return _primaryLayer.getWidth();
	}

	@Override
	public double getMaxY() {
		return _primaryLayer.getHeight();
	}

	protected void setupClippingRegion() {
		setBackground(Background.EMPTY);
		final Rectangle clipRect = new Rectangle(_marginLayer.getWidth(), _marginLayer.getHeight());
		setClip(clipRect);
		_marginLayer.getComponent().layoutBoundsProperty().addListener((ov, oldValue, newValue) -> {
			// The clip is shifted 30 units up and left of the margin bounds, since
			// MAXIMUM_PIXEL_SIZE is 6.0 and 6.0 × 5 = 30. For example, a bounds minX of 0 gives
			// layoutX -30. Width and height are copied unchanged.
			clipRect.setLayoutX(newValue.getMinX() - MAXIMUM_PIXEL_SIZE * 5);
			clipRect.setLayoutY(newValue.getMinY() - MAXIMUM_PIXEL_SIZE * 5);
			clipRect.setWidth(newValue.getWidth());
			clipRect.setHeight(newValue.getHeight());
		});
	}

	@Override
	public void makeReady() {
		_scaledLayers.forEach(ScaledLayerIF::makeReady);
	}

	@Nonnull
	public MarginLayer getMarginLayer() {
		return _marginLayer;
	}
	
	@Nonnull
	public ShapesLayer getShapesLayer() {
		return _shapesLayer;
	}
	
	@Nonnull
	public SelectionLayer getSelectionLayer() {
		return _selectionLayer;
	}
	
	@Nonnull
	public ScaledLayerIF getPrimaryLayer() {
		return _primaryLayer;
	}
	
	@Override
	public DoubleProperty scaleFactorProperty() {
		if (scaleFactorProperty == null) {
			// The property is created lazily and starts from the current field value, so a scale
			// set earlier is kept.
			scaleFactorProperty = new DoublePropertyBase(_scaleFactor) {

				// The value is passed through ZMath.fencePost with bounds 1.0 and 7.0, and the
				// result is then pushed to every layer.
				@Override
				protected void invalidated() {
					set(ZMath.fencePost(MINIMUM_GRID_SCALE, MAXIMUM_GRID_SCALE, get()));
					// pass through
					_scaledLayers.forEach(slayer -> slayer.setScaleFactor(get()));
				}

				@Override
				public Object getBean() {
					return ScaledGroup.this;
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
	public void resizeScaledLayer() {
		_scaledLayers.forEach(ScaledLayerIF::resizeScaledLayer);
	}

	@Override
	public void repaint() {
		_scaledLayers.forEach(ScaledLayerIF::repaint);
	}

	@Override
	public double getScaleFactor() {
		return scaleFactorProperty == null ? _scaleFactor : scaleFactorProperty.get();
	}

	@Override
	public void setScaleFactor(double scaleFactor) {
		if (scaleFactorProperty == null) {
			// Before the property exists, the fenced value goes into the field. After that,
			// setting the property runs its invalidated handler.
			_scaleFactor = ZMath.fencePost(MINIMUM_GRID_SCALE, MAXIMUM_GRID_SCALE, scaleFactor);
		} else {
			scaleFactorProperty.set(scaleFactor);
		}
		// pass through
		_scaledLayers.forEach(slayer -> slayer.setScaleFactor(scaleFactor));
		// Sizes are read from the primary layer after it has been rescaled. For example, a grid
		// 200 pixels wide at scale 6 gives a pane 1200 wide.
		setPrefSize(_primaryLayer.getWidth(), _primaryLayer.getHeight());
		setMaxSize(_primaryLayer.getWidth(), _primaryLayer.getHeight());
		setMinSize(_primaryLayer.getWidth(), _primaryLayer.getHeight());
	}
	
	public void scaleDn() {
		// Each call lowers the scale by a whole 1.0; the setter fences the result.
		setScaleFactor(getScaleFactor() - 1);
	}

	public void scaleUp() {
		setScaleFactor(getScaleFactor() + 1);
	}
	
	@Override
	public ScreenDetails getScreenDetails() {
		return _primaryLayer.getScreenDetails();
	}

	@Override
	public int getPhyWidth() {
		return _primaryLayer.getPhyWidth();
	}

	@Override
	public int getPhyHeight() {
		return _primaryLayer.getPhyHeight();
	}

	/**
	 * The offsets are zero because the group adds no space beyond the screen area.
	 */
	@Override
	public double getOffsetX() {
		return 0;
	}

	@Override
	public double getOffsetY() {
		return 0;
	}

	@Override
	public Pane getComponent() {
		// The pane is itself the scene node for this layer.
		return this;
	}
	
	@Override
	public String toString() {
		return "ScaledGroup: " + getPrefWidth() + " x " + getPrefHeight();
	}

}
