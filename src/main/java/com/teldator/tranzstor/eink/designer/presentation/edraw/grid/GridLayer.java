/*
 * Canvas layer that draws an optional grid, one column per pixel-size step of the physical width
 * and one row per step of the height, plus a black border, over the scaled display. The column and
 * row counts are fixed at construction, but spacing is computed from the current canvas size on
 * each call, so the grid follows scaling. The drawGrid flag lives in a plain field until
 * drawGridProperty is first requested; from then on the property holds it and repaints on change.
 * Grid lines are skipped at scale factors of 2 or less, leaving only the border.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.grid;

import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScalableJfxCanvas;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

/**
 * GridLayer - grid overlay.
 */
public class GridLayer extends ScalableJfxCanvas {
    /**
     * Seeds the lazily created property and is not updated once that property exists.
     */
    private boolean _drawGrid = true;
    private BooleanProperty drawGridProperty;

    private final int numberOfCols;

    private final int numberOfRows;

    public GridLayer(ScreenDetails screenDetails) {
        super(screenDetails);
        // The int cast truncates. Example: physical width 400 and pixel size 2 give 200 columns.
        numberOfCols = (int) (getPhyWidth() / getPixelSize());
        numberOfRows = (int) (getPhyHeight() / getPixelSize());
    }

    public BooleanProperty drawGridProperty() {
        if (drawGridProperty == null) {
            drawGridProperty = new BooleanPropertyBase(_drawGrid) {
                @Override
                protected void invalidated() {
                    repaint();
                }

                @Override
                public Object getBean() {
                    return GridLayer.this;
                }

                @Override
                public String getName() {
                    return "drawGrid";
                }
            };
        }
        return drawGridProperty;
    }

    public boolean isDrawGrid() {
        return drawGridProperty == null ? _drawGrid : drawGridProperty.get();
    }

    /**
     * Before the property exists, a change calls resizeScaledLayer; afterwards set calls
     * invalidated, and so repaint, only when the value actually changes.
     */
    public void setDrawGrid(boolean drawGrid) {
        if (drawGridProperty == null) {
            _drawGrid = drawGrid;
            resizeScaledLayer();
        } else {
            drawGridProperty.set(drawGrid);
        }
    }

    public int getNumberOfCols() {
        return numberOfCols;
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public double getColSpacing() {
        // Double division. Example: width 800 and 200 columns give 4 per column. Zero columns
        // would give infinity.
        return getWidth() / numberOfCols;
    }

    /**
     * Same rule as getColSpacing; zero rows would give infinity.
     */
    public double getRowSpacing() {
        return getHeight() / numberOfRows;
    }

    /**
     * The bounds are canvas coordinates, from the origin to the current width and height.
     */
    @Override
    public double getMinX() {
        return 0.0;
    }

    @Override
    public double getMinY() {
        return 0.0;
    }

    @Override
    public double getMaxX() {
        return getWidth();
    }

    @Override
    public double getMaxY() {
        return getHeight();
    }

    //========================================================================
    //============================ PAINT =====================================
    //========================================================================

    /**
     * Paint layer.
     */
    @Override
    public void repaint() {
        drawGridLayer();
    }

    /**
     * Draw a grid of lines.
     */
    private void drawGridLayer() {
        GraphicsContext gridCtx = getGraphicsCtx();

        // The whole layer is wiped first, so a repaint with the grid turned off leaves only the
        // border.
        clear();

        // fix raster drawing
        gridCtx.translate(0.5, 0.5);
        // Grid lines are a quarter unit wide at half opacity; the alpha is never reset, so the
        // border is also drawn at 0.5.
        gridCtx.setLineWidth(0.25);
        gridCtx.setGlobalAlpha(0.5);  // => black 50% transparent

        // draw screen grid
        drawCanvasGrid(gridCtx);

        // draw canvas border
        drawCanvasBorder(gridCtx);

        // Restores the identity transform so the 0.5 translation does not add up over repeated
        // repaints.
        gridCtx.setTransform(1, 0, 0, 1, 0, 0);
    }

    /**
     * Draw canvas border.
     */
    private void drawCanvasBorder(GraphicsContext gridCtx) {
        gridCtx.setLineWidth(1);
        gridCtx.setStroke(Color.BLACK);
        // With the 0.5 shift, the width-1 and height-1 extents keep the one-unit stroke inside the
        // canvas edges.
        gridCtx.strokeRect(0, 0, getWidth()-1, getHeight()-1);
    }

    /**
     * Draw canvas grid.
     */
    private void drawCanvasGrid(GraphicsContext gridCtx) {
        // Returning here still lets drawGridLayer draw the border.
        if (!isDrawGrid() || getScaleFactor() <= 2)
            return;

        double canvasWidth = getWidth();
        double canvasHeight = getHeight();

        // draw nCols
        for (int colCount = 0; colCount < numberOfCols; colCount++)
            gridCtx.strokeLine(colCount * getColSpacing(), 0, colCount * getColSpacing(), canvasHeight);
        // The loop stops one spacing short of the edge; for example, 200 columns over width 800
        // draw lines at 0 to 796, so this adds the right edge at 799.
        gridCtx.strokeLine(canvasWidth - 1, 0, canvasWidth - 1, canvasHeight); // draw last line

        // draw nRows
        gridCtx.setStroke(Color.BLACK);
        // Columns use whatever stroke is current; after the first repaint that is the black set by
        // the border, and rows set black explicitly.
        for (int rowCount = 0; rowCount < numberOfRows; rowCount++)
            gridCtx.strokeLine(0, rowCount * getRowSpacing(), canvasWidth, rowCount * getRowSpacing());
        gridCtx.strokeLine(0, canvasHeight - 1, canvasWidth, canvasHeight - 1); // draw last line
    }

}
