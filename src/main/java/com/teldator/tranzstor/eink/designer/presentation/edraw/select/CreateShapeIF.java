/*
 * Supplies a new shape for a drawing tool, plus the small and large cursors that tool shows.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;

import javafx.scene.Cursor;

public interface CreateShapeIF {
  EShape createShape();

  Cursor getSmallCursor();

  Cursor getLargeCursor();
}
