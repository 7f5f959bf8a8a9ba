/*
 * Holds the one stroke tool presenter; adding replaces any earlier one, and the getter returns
 * null until DesignerApp.start adds it.
 */
package com.teldator.tranzstor.eink.designer;

import com.teldator.tranzstor.eink.designer.presentation.StrokeToolPresenter;

public enum SharedControllers {
    INSTANCE;

    private StrokeToolPresenter strokeToolPres;

    public void addStrokeController(StrokeToolPresenter strokeToolPres) {
        this.strokeToolPres = strokeToolPres;
    }

    public StrokeToolPresenter getStrokeController() {
        return strokeToolPres;
    }

}
