/*
 * Draws a mouse-transparent gold frame around the scalable page and reports its edges as the
 * limits that shapes are clamped and resized against. The pane is shifted left and up by half the
 * margin, so minX and minY are negative, while maxX and maxY lie half the margin past the page
 * size.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.config.DesignerDefaults;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScalableJfxPane;

import javafx.geometry.Bounds;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;

public class MarginLayer extends ScalableJfxPane   {
    public static final double MARGIN          = 60;
    public static final double MARGIN_OFFSET   = MARGIN / 2d;
    private final Pane _marginPane;

    public MarginLayer(ScreenDetails screenDetails)    {
        super(screenDetails);
        _marginPane     = getComponent();
        _marginPane.setMouseTransparent(true);
        // Shifting by -30 on both axes and adding 60 to the reported size extends the frame 30
        // past each page edge; e.g. a super width of 400 gives minX -30, maxX 430 and getWidth
        // 460.
        _marginPane.setTranslateX(-MARGIN_OFFSET);
        _marginPane.setTranslateY(-MARGIN_OFFSET);
        _marginPane.setBorder(new Border(
                new BorderStroke(
                        DesignerDefaults.ZGOLD_COLOR, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, BorderWidths.DEFAULT
                )));
    }

    public Bounds getBounds()    {
        return _marginPane.getBoundsInParent();
    }

    @Override
    public double getOffsetX()  {
        // The offsets come from the translation and serve directly as minX and minY.
        return _marginPane.getTranslateX();
    }

    @Override
    public double getOffsetY()  {
        return _marginPane.getTranslateY();
    }

    @Override
    public double getWidth() {
        return super.getWidth() + MARGIN;
    }

    @Override
    public double getHeight() {
        return super.getHeight() + MARGIN;
    }

    @Override
    public double getMinX() {
        return getOffsetX();
    }

    @Override
    public double getMinY() {
        return getOffsetY();
    }

    /**
     * Max edges add only half the margin to the unenlarged super size, because the frame's shift
     * already covers the other half.
     */
    @Override
    public double getMaxX() {
        return super.getWidth() + MARGIN_OFFSET;
    }

    @Override
    public double getMaxY() {
        return super.getHeight() + MARGIN_OFFSET;
    }

    @Override
    public String toString()    {
        return "MarginLayer: [minX:" + getMinX() + ", minY:" + getMinY() +
                ", posX:" + getWidth() + ", posY:" + getHeight() +
                ", maxX:" + getMaxX() + ", maxY:" + getMaxY();
    }
}
