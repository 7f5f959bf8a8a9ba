package com.ellator.zmfx;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;

/**
 * A panel holding a text area in a scroll pane, with print/println to append text.
 */
public class TextAreaPanel extends BorderPane
{
    private final TextArea _textArea;
    private final ScrollPane _scrollPane;

    public TextAreaPanel()
    {
        // This runs before a subclass constructor body, so an override of createTextArea must not
        // use the subclass's own fields, which are still unset.
        _textArea = createTextArea();
        _scrollPane = new ScrollPane(_textArea);
        // Both fits stretch the text area to the viewport, so it fills the pane even when there is
        // little text.
        _scrollPane.setFitToWidth(true);
        _scrollPane.setFitToHeight(true);
        setCenter(_scrollPane);
    }

    /** Creates the text area; subclasses may change it. Called from the constructor. */
    protected TextArea createTextArea()
    {
        return new TextArea();
    }

    public TextArea getTextArea()
    {
        return _textArea;
    }

    public ScrollPane getScrollPane()
    {
        return _scrollPane;
    }

    /** Appends the text as it is. */
    public void print(final String text)
    {
        _textArea.appendText(text);
    }

    /** Appends the text and a line end. */
    public void println(final String text)
    {
        // Always adds "\n", whatever the platform line separator is.
        _textArea.appendText(text + "\n");
    }
}
