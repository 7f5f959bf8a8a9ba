/*
 * Keeps the designer's current zoom step, shows it as a percent label and publishes its numeric
 * level as a DoubleProperty that other code can bind to. initialize sets the button tooltips,
 * creates the property from the default level, applies the zoom level stored in the display
 * settings, and then registers on the application event bus. The minus, plus and reset buttons and
 * the bus zoom requests all go through setZoomLevel. setZoomLevel updates the label through
 * JfxUpdater and then sets the property. The property passes every value it receives through
 * ZMath.fencePost, bounded by the LEVEL1 and LEVEL7 levels.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.ZMath;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.config.model.ZoomLevel;
import com.teldator.tranzstor.eink.designer.presentation.event.ZoomLevelRequest;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.DoublePropertyBase;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;

import javax.annotation.CheckForNull;

public class ZoomLevelPresenter implements Initializable {
    @FXML
    private Label z_zoomPercentLabel;
    @FXML
    private Button z_zoomMinusBut;
    @FXML
    private Button z_zoomPlusBut;
    @FXML
    private Button z_zoomResetBut;

    private static final ZoomLevel DEFAULT_ZOOM_LEVEL = ZoomLevel.LEVEL1;
    /**
     * Because this starts at the default, a configured level equal to the default makes the first
     * setZoomLevel call return without touching the label or the property.
     */
    private ZoomLevel _curZoomLevel = DEFAULT_ZOOM_LEVEL;

    private DoubleProperty _zoomLevelProperty;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        z_zoomResetBut.setTooltip(new Tooltip("Reset zoom level to 100%."));
        z_zoomMinusBut.setTooltip(new Tooltip("Zoom out."));
        z_zoomPlusBut.setTooltip(new Tooltip("Zoom in."));

        // add listener for client Node to zoom canvasContainer
        _zoomLevelProperty = new DoublePropertyBase(_curZoomLevel.getLevel()) {
            // The nested set only fires another invalidation when fencePost returns a different
            // value, so the recursion stops once that value is stored.
            @Override protected void invalidated() {
                set(ZMath.fencePost(ZoomLevel.LEVEL1.getLevel(), ZoomLevel.LEVEL7.getLevel(), get()));
            }

            @Override public Object getBean() {
                return ZoomLevelPresenter.this;
            }

            @Override public String getName() {
                return "zoomLevel";
            }
        };

        setZoomLevel(DesignerConfig.getInstance().getDisplaySettings().getZoomLevel());

        // register for events
        ZEventBus.APP.register(this);
    }

    public DoubleProperty zoomLevelProperty() {
        return _zoomLevelProperty;
    }

    @CheckForNull
    public ZoomLevel getZoomLevel() {
        return _curZoomLevel;
    }

    /**
     * Acts only on a change of level, so repeated clicks at the same step do nothing; the label is
     * updated before the property value.
     */
    private void setZoomLevel(ZoomLevel zoomLevel) {
        if (zoomLevel != _curZoomLevel) {
            _curZoomLevel = zoomLevel;
            JfxUpdater.doit(() -> z_zoomPercentLabel.setText(_curZoomLevel.getDisplay() + "%"));
            _zoomLevelProperty.set(_curZoomLevel.getLevel());
        }
    }

    @FXML
    public void onZoomMinus(ActionEvent ae) {
        setZoomLevel(_curZoomLevel.getZoomMinus());
    }

    @FXML
    public void onZoomPlus(ActionEvent ae) {
        setZoomLevel(_curZoomLevel.getZoomPlus());
    }

    @FXML
    public void onResetPressed(ActionEvent ae) {
        setZoomLevel(DEFAULT_ZOOM_LEVEL);
    }


    //========================================================================
    //======================== EVENT BUS METHODS =============================
    //========================================================================

    @Subscribe
    public void onZoomLevelRequest(ZoomLevelRequest zoomRequest) {
        // Any direction other than PLUS zooms out.
        if (zoomRequest.getZoomDirection() == ZoomLevelRequest.ZoomDirection.PLUS)
            setZoomLevel(_curZoomLevel.getZoomPlus());
        else
            setZoomLevel(_curZoomLevel.getZoomMinus());
    }
}
