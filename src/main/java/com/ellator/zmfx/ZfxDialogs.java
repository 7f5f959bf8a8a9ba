package com.ellator.zmfx;

import java.io.IOException;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Dialog;
import javafx.stage.Stage;

import org.controlsfx.dialog.ExceptionDialog;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fluent builder for simple modal dialogs, e.g.
 * <pre>
 * ZfxDialogs.create().owner(stage).title("Error").masthead("Saving failed").message(text).showError();
 * </pre>
 * The masthead is the header text shown above the message. The show methods are terminal and
 * wait until the dialog is closed; called off the FX thread they are queued to it instead.
 */
public final class ZfxDialogs
{
    /**
     * All four fields are optional; null means not given.
     */
    private Stage  _owner;
    private String _title;
    private String _masthead;
    private String _message;

    private ZfxDialogs()
    {
    }

    @Nonnull
    public static ZfxDialogs create()
    {
        // Each dialog needs a fresh builder, since the values set on one carry over to every later
        // show call.
        return new ZfxDialogs();
    }

    @Nonnull
    public ZfxDialogs owner(@Nullable final Stage owner)
    {
        // Passing null clears an owner given before.
        _owner = owner;
        return this;
    }

    @Nonnull
    public ZfxDialogs title(@Nullable final String title)
    {
        _title = title;
        return this;
    }

    @Nonnull
    public ZfxDialogs masthead(@Nullable final String masthead)
    {
        _masthead = masthead;
        return this;
    }

    @Nonnull
    public ZfxDialogs message(@Nullable final String message)
    {
        _message = message;
        return this;
    }

    /**
     * Show an error alert with the title, masthead and message given so far.
     */
    public void showError()
    {
        // The dialog is created and configured inside the lambda, so the builder fields are read
        // when the lambda runs, not when showError is called.
        JfxUpdater.doit(() -> configure(new Alert(AlertType.ERROR)).showAndWait());
    }

    /**
     * Show an exception dialog whose expandable area holds the stack trace. Without a message the
     * exception's own message is shown.
     * @param exception the exception to report
     */
    public void showException(@Nonnull final IOException exception)
    {
        // ExceptionDialog comes from ControlsFX. A masthead or message given here replaces its own
        // header or content.
        JfxUpdater.doit(() -> configure(new ExceptionDialog(exception)).showAndWait());
    }

    private <D extends Dialog<?>> D configure(@Nonnull final D dialog)
    {
        if( _owner != null )
        {
            // initOwner must come before the dialog is shown, which is why configure runs before
            // showAndWait.
            dialog.initOwner(_owner);
        }
        // Values not given keep the dialog's own defaults, e.g. the "Error" header of an Alert.
        if( _title != null )
        {
            dialog.setTitle(_title);
        }
        if( _masthead != null )
        {
            dialog.setHeaderText(_masthead);
        }
        if( _message != null )
        {
            dialog.setContentText(_message);
        }
        return dialog;
    }
}
