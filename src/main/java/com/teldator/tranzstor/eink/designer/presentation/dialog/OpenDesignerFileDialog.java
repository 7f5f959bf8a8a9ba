/*
 * One shared FileChooser, held by a single-constant enum, is used to open and save layout files.
 * It offers layout, background image and all-files filters and starts in the relative data
 * directory. Both dialog methods first point the chooser at the directory of a given current file.
 * The open dialog skips this on its first call, so the first open always starts in data. Because
 * the chooser is shared, a directory or filter set by one dialog stays in effect for the other.
 */
package com.teldator.tranzstor.eink.designer.presentation.dialog;

import java.io.File;

import javafx.stage.FileChooser;
import javafx.stage.Window;

public enum OpenDesignerFileDialog {
    INSTANCE;

    private final FileChooser _openFileChooser;
    /**
     * Cleared by the first showOpenDialog call; showSaveDialog neither reads nor changes it.
     */
    private boolean _isFirstTime = true;

    private final FileChooser.ExtensionFilter _tpeExtFilter = new FileChooser.ExtensionFilter("EDesigner Layout Files", "*.tpe");

    OpenDesignerFileDialog() {
        _openFileChooser = new FileChooser();
        // set extension filter
        _openFileChooser.getExtensionFilters().addAll(_tpeExtFilter,
                new FileChooser.ExtensionFilter("Background Image", "*.jpg", "*.png", "*.bmp"),
                new FileChooser.ExtensionFilter("All Files", "*.*"));
        // set initial directory
        setInitialDirectory(new File("data"));
    }

    public static OpenDesignerFileDialog getInstance() {
        return INSTANCE;
    }

    public void setInitialDirectory(File parentDir) {
        _openFileChooser.setInitialDirectory(parentDir);
    }

    public FileChooser getFileChooser() { return _openFileChooser; }

    //--------------------------------------------------------------------------------------
    // open dialog
    //--------------------------------------------------------------------------------------
    public File showOpenDialog(Window owner, File currentDir) {
        // A file uses its parent; for example /x/y/a.tpe starts the chooser in /x/y. A bare
        // relative name has a null parent, which sets no initial directory.
        if (!_isFirstTime && currentDir != null) {
            if (currentDir.isDirectory())
                setInitialDirectory(currentDir);
            else
                setInitialDirectory(currentDir.getParentFile());
        }
        // Cleared even when currentDir was null, so only the very first open call ignores the
        // directory.
        _isFirstTime = false;
        return _openFileChooser.showOpenDialog(owner);
    }

    //--------------------------------------------------------------------------------------
    // save dialog
    //--------------------------------------------------------------------------------------
    public File showSaveDialog(Window owner, File currentDir) {
        if (currentDir != null) {
            if (currentDir.isDirectory())
                setInitialDirectory(currentDir);
            else
                setInitialDirectory(currentDir.getParentFile());
        }
        // preselect the layout file extension for saving
        _openFileChooser.setSelectedExtensionFilter(_tpeExtFilter);
        // Returns null if the user cancels; the layout filter stays selected for later open
        // dialogs.
        return _openFileChooser.showSaveDialog(owner);
    }
}
