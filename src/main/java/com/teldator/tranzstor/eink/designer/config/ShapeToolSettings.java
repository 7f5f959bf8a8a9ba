/*
 * Holds the shape tool type, stroke width and fill flag. The constructor reads them from the
 * shape-tool section through the same setters used for later updates, so both paths share one
 * assignment each.
 */
package com.teldator.tranzstor.eink.designer.config;

import com.typesafe.config.Config;
import com.ellator.zmcore.config2.TypeSafeConfigHelper;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;

import javax.annotation.Nonnull;

public class ShapeToolSettings {

	private ShapeToolType _toolShape;

	private int _stroke;

	private boolean _shapeFill;

	public ShapeToolSettings(Config shapeToolSection) {

		// The tool type is read as text, with 'Square' as the default, and converted by
		// ShapeToolType.fromString before reaching the @Nonnull setter.
		setToolShape(ShapeToolType
				.fromString(TypeSafeConfigHelper.getString(shapeToolSection, DesignerDefaults.SHAPE_TOOL_OPTION, DesignerDefaults.SHAPE_TOOL_DEFAULT)));

		// Stroke is stored as given, with 1 as the default; neither this call nor setStroke checks
		// it against MAX_STROKE_WIDTH.
		setStroke(TypeSafeConfigHelper.getInt(shapeToolSection, DesignerDefaults.SHAPE_TOOL_STROKE_OPTION, DesignerDefaults.SHAPE_TOOL_STROKE_DEFAULT));

		setShapeFill(TypeSafeConfigHelper.getBoolean(shapeToolSection, DesignerDefaults.SHAPE_TOOL_FILL_OPTION, DesignerDefaults.SHAPE_TOOL_FILL_DEFAULT));
	}

	public void setToolShape(@Nonnull ShapeToolType toolShape) {
		_toolShape = toolShape;
	}

	public ShapeToolType getToolShape() {
		return _toolShape;
	}

	public void setStroke(int stroke) {
		_stroke = stroke;
	}

	public int getStroke() {
		return _stroke;
	}

	public void setShapeFill(boolean shapeFill) {
		_shapeFill = shapeFill;
	}

	public boolean isShapeFill() {
		return _shapeFill;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ShapeToolSettings [_toolShape=" + _toolShape + ", _stroke=" + _stroke + ", _shapeFill=" + _shapeFill + "]";
	}

}
