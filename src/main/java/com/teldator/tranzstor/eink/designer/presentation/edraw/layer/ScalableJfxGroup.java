/*
 * Holds drawn nodes as children of a JavaFX Group; clear removes every child and repaint does
 * nothing, so a rescale only recomputes the width and height kept by ScaledLayer.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.layer;

import com.teldator.tranzstor.eink.ScreenDetails;

import javafx.scene.Group;

/**
 * A scalable JavaFX Group.
 */
public abstract class ScalableJfxGroup extends ScaledLayer {

	private final Group scalableGroup;
	
	public ScalableJfxGroup(ScreenDetails screenDetails) {
		super(screenDetails);
		scalableGroup = new Group();
	}

	@Override
	public void repaint() {	}

	@Override
	public Group getComponent() {
		return scalableGroup;
	}
	
	/**
	 * Clears the component.
	 */
	@Override
	public void clear() {
		scalableGroup.getChildren().clear();
	}

}
