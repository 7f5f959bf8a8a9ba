package com.teldator.tranzstor.eink.designer;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.ToggleButton;

import org.junit.jupiter.api.Test;

/**
 * The start job: settings from config/eink.config, then DesignerApp.start gives the window with
 * its toolbar, canvas and preview.
 */
class DesignerStartTest {

    @Test
    void startOpensTheDesignerWindow() {
        // "config" is relative to the working directory, where config/eink.config sets the start
        // zoom to 4.0.
        DesignerFixture.Injected app = DesignerFixture.start("-c", "config");

        assertTrue(fx(() -> app._primaryStage.isShowing()));
        for (String id : new String[] {"z_menuBut", "z_textBut", "z_shapeBut", "z_imageBut", "z_undoBut",
                "z_redoBut", "z_zoomBut", "z_gridToggleBut", "z_drawPane", "z_previewPane", "z_previewImage"}) {
            assertNotNull(lookup(id), id);
        }
        // the select tool is the default one, and the canvas is in the drawing pane
        assertTrue(fx(() -> ((ToggleButton) lookup("z_selectBut")).isSelected()));
        // The same scene means the canvas component is attached to the shown window.
        assertTrue(fx(() -> app._eDrawManager.getComponent().getScene() == app._primaryStage.getScene()));
        // the canvas at the start zoom (4.0) is 4 x 250 screen pixels wide inside its margins
        assertEquals(1000.0, fx(() -> app._eDrawManager.getGridLayer().getMaxX() - app._eDrawManager.getGridLayer().getMinX()), 2.0);
    }
}
