/*
 * Controller for the selection toolbar. Its alignment menu items do not move shapes; they publish
 * the chosen ShapeAlignment through a vertical and a horizontal property for observers. The
 * front/back buttons act directly on the SelectionModel taken from the injected EDrawManager's
 * drag handler. Every control's disabled state is bound to the size of the selection list, so the
 * toolbar follows the selection without further code.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.ellator.zmfx.NotifySetObjectProperty;
import com.teldator.tranzstor.eink.designer.model.ShapeAlignment;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.SelectionModel;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

import javax.inject.Inject;

/**
 * FXML Controller class
 *
 */
public class SelectToolPresenter implements Initializable {
    
    @FXML
    private HBox z_selectionGadgetPane;
    @FXML
    private MenuButton z_verticalMenuBut;
    @FXML
    private MenuButton z_horizontalMenuBut;
    @FXML
    private MenuItem z_alignTopMenuItem;
    @FXML
    private MenuItem z_alignMiddleMenuItem;
    @FXML
    private MenuItem z_alignBottomMenuItem;
    @FXML
    private MenuItem z_alignLeftMenuItem;
    @FXML
    private MenuItem z_alignCenterMenuItem;
    @FXML
    private MenuItem z_alignRightMenuItem;
    @FXML
    private Button z_bring2Front;
    @FXML
    private Button z_send2Back;

    /**
     * Must be injected before initialize runs, because initialize reads the selection model from
     * it.
     */
    @Inject
    private EDrawManager _eDrawManager;
    
    /**
     * Null until initialize has run, and getSelectionModel returns that null before then.
     */
    private SelectionModel _selectionModel;

    /**
     * Written only by the menu items; outside code reads it through verticalAlignmentProperty and
     * horizontalAlignmentProperty.
     */
    private final NotifySetObjectProperty<ShapeAlignment> _verticalAlignmentProperty = new NotifySetObjectProperty<>();
    private final NotifySetObjectProperty<ShapeAlignment> _horizontalAlignmentProperty = new NotifySetObjectProperty<>();
          
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        _selectionModel = _eDrawManager.getDragHandler().getSelectionModel();
        
        // Top, middle and bottom go to the vertical property; left, center and right go to the
        // horizontal one.
        z_alignTopMenuItem.setOnAction(ae -> _verticalAlignmentProperty.set(ShapeAlignment.TOP));
        z_alignMiddleMenuItem.setOnAction(ae -> _verticalAlignmentProperty.set(ShapeAlignment.MIDDLE));
        z_alignBottomMenuItem.setOnAction(ae -> _verticalAlignmentProperty.set(ShapeAlignment.BOTTOM));
        z_alignLeftMenuItem.setOnAction(ae -> _horizontalAlignmentProperty.set(ShapeAlignment.LEFT));
        z_alignCenterMenuItem.setOnAction(ae -> _horizontalAlignmentProperty.set(ShapeAlignment.CENTER));
        z_alignRightMenuItem.setOnAction(ae -> _horizontalAlignmentProperty.set(ShapeAlignment.RIGHT));

        z_verticalMenuBut.setTooltip(new Tooltip("Vertically align the selected shapes"));
        // Aligning needs at least two shapes. With one selected, "size greater than 1" is false,
        // negated to true, so the menu is disabled; with two selected it becomes enabled.
        z_verticalMenuBut.disableProperty().bind(Bindings.size(_selectionModel.getSelectionList()).greaterThan(1).not());

        z_horizontalMenuBut.setTooltip(new Tooltip("Horizontally align the selected shapes"));
        z_horizontalMenuBut.disableProperty().bind(Bindings.size(_selectionModel.getSelectionList()).greaterThan(1).not());

        z_bring2Front.setTooltip(new Tooltip("Bring the selected shape(s) to the front"));
        z_send2Back.setTooltip(new Tooltip("Send the selected shape(s) to the back"));
        
        // These act on the current selection immediately rather than through a property.
        z_bring2Front.setOnAction(ae -> _selectionModel.bring2FrontSelectedShapes());
        z_send2Back.setOnAction(ae -> _selectionModel.send2BackSelectedShapes());
        
        // Enabled as soon as one shape is selected, unlike the alignment menus, which need two.
        z_bring2Front.disableProperty().bind(Bindings.isEmpty(_selectionModel.getSelectionList()));
        z_send2Back.disableProperty().bind(Bindings.isEmpty(_selectionModel.getSelectionList()));
    }    
    
    public SelectionModel getSelectionModel() {
        return _selectionModel;
    }
    
    public HBox getSelectionGadgetPane() {
        return z_selectionGadgetPane;
    }
    
    public NotifySetObjectProperty<ShapeAlignment> verticalAlignmentProperty() {
        return _verticalAlignmentProperty;
    }
    
    public NotifySetObjectProperty<ShapeAlignment> horizontalAlignmentProperty() {
        return _horizontalAlignmentProperty;
    }
}
