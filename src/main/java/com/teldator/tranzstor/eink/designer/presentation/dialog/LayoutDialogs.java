/*
 * Asks whether to save layout changes using one warning Alert with Save, Don't Save and Cancel
 * buttons, and turns the answer into a three-state Optional<Boolean>. The alert is built and
 * styled once in the constructor and reused on every call. displaySaveDialog gives it an owner on
 * first use, writes the layout name into the message and blocks in showAndWait until the user
 * picks a button.
 */
package com.teldator.tranzstor.eink.designer.presentation.dialog;

import com.ellator.zmcore.TextFunc;
import com.ellator.zmsa.Zfunc;
import com.teldator.tranzstor.eink.designer.ResourceLoader;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class LayoutDialogs {
    private final Alert _saveDirtyAlert;
    private final ButtonType _saveButtonType = new ButtonType("Save");
    private final ButtonType _nopeButtonType = new ButtonType("Don't Save", ButtonBar.ButtonData.NO);
    private final ButtonType _cancelButtonType = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);
    private static final String SAVE_MESSAGE = "Do you want to save changes to ";

    public LayoutDialogs() {
        _saveDirtyAlert = new Alert(Alert.AlertType.WARNING);
        _saveDirtyAlert.getDialogPane().getButtonTypes().setAll(_saveButtonType, _nopeButtonType, _cancelButtonType);
        _saveDirtyAlert.initStyle(StageStyle.UTILITY);
        _saveDirtyAlert.setTitle("Discard Layout Changes");
        _saveDirtyAlert.setHeaderText(null);

        ResourceLoader.setStyleSheets(_saveDirtyAlert.getDialogPane());
    }

    // true = save, false = don't save, empty = cancelled
    public Optional<Boolean> displaySaveDialog(String layoutName, Stage primaryStage) {
        // JavaFX rejects initOwner once a dialog has been shown, so only the first call sets the
        // owner; later calls keep that first stage whatever stage is passed.
        if (_saveDirtyAlert.getOwner() == null)
            _saveDirtyAlert.initOwner(primaryStage);
        // A null or empty name gets the generic message; otherwise the name goes through
        // TextFunc.dotTrimRight with a limit of 20.
        if (Zfunc.isNotEmpty(layoutName))
            _saveDirtyAlert.setContentText(SAVE_MESSAGE + TextFunc.dotTrimRight(layoutName, 20) + " ?");
        else
            _saveDirtyAlert.setContentText(SAVE_MESSAGE + "the current layout?");

        // Closing the window returns the Cancel button, whose data is CANCEL_CLOSE, so it falls
        // into the last branch and gives the same empty result as no answer.
        Optional<ButtonType> res = _saveDirtyAlert.showAndWait();
        if (res.isEmpty())
            return Optional.empty();
        else if (res.get() == _saveButtonType)
            return Optional.of(true);
        else if (res.get() == _nopeButtonType)
            return Optional.of(false);
        else
            return Optional.empty();

    }
}
