/*
 * Keyboard shortcuts shared across the designer, each parsed once when the class loads; SHORTCUT
 * is the JavaFX platform shortcut modifier, Ctrl on Windows and Linux and Command on macOS.
 */
package com.teldator.tranzstor.eink.designer;

import javafx.scene.input.KeyCombination;

/**
 * Global/Application/Designer key definitions.
 */
public enum DesignerKeyCodes {
    /**
     * Single enum instance; the combinations are static, so callers can use them without it.
     */
    INSTANCE;

    /**
     * keyCombination throws IllegalArgumentException on a string it cannot parse, and a throw
     * during static initialisation makes the whole class unusable.
     */
    public static final KeyCombination EXIT_APP = KeyCombination.keyCombination("SHORTCUT+Q");
    public static final KeyCombination NEW_LAYOUT = KeyCombination.keyCombination("SHORTCUT+N");
    public static final KeyCombination OPEN_LAYOUT = KeyCombination.keyCombination("SHORTCUT+O");
    public static final KeyCombination SAVE_LAYOUT = KeyCombination.keyCombination("SHORTCUT+S");

    public static final KeyCombination CUT = KeyCombination.keyCombination("SHORTCUT+X");
    public static final KeyCombination COPY = KeyCombination.keyCombination("SHORTCUT+C");
    public static final KeyCombination DUPLICATE = KeyCombination.keyCombination("SHORTCUT+D");
    public static final KeyCombination PASTE = KeyCombination.keyCombination("SHORTCUT+V");

    public static final KeyCombination UPLOAD = KeyCombination.keyCombination("SHORTCUT+U");
    public static final KeyCombination CLOSE_LAYOUT = KeyCombination.keyCombination("SHORTCUT+W");

    public static final KeyCombination UNDO = KeyCombination.keyCombination("SHORTCUT+Z");
    public static final KeyCombination REDO = KeyCombination.keyCombination("SHORTCUT+Y");

    public static final KeyCombination SELECTION_ALL = KeyCombination.keyCombination("SHORTCUT+A");
    public static final KeyCombination SELECTION_INVERSE = KeyCombination.keyCombination("SHORTCUT+R");
    public static final KeyCombination SELECTION_CLEAR = KeyCombination.keyCombination("SHORTCUT+B");

    public static DesignerKeyCodes getInstance() {
        return INSTANCE;
    }
}
