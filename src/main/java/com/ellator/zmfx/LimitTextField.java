/*
 * A TextField that rejects any edit making its text longer than a limit, by putting the old text
 * back from a listener on the text property. The limit defaults to 1024 and can be changed with
 * setLimit, which affects only later edits; installLimit adds the same kind of check to any
 * TextField with a fixed limit.
 */
package com.ellator.zmfx;

import com.ellator.zmsa.Zfunc;

import javafx.beans.property.StringProperty;
import javafx.scene.control.TextField;

/**
 * Text field whose text length is limited
 */
public class LimitTextField extends TextField
{
    protected static final int MAXIMUM_LIMIT = 1024;
    private int _currentLimit;

    public LimitTextField() {
        this("");
    }

    public LimitTextField(final int limit) {
        this("", limit);
    }

    public LimitTextField(final String value) {
        this(value, MAXIMUM_LIMIT);
    }

    public LimitTextField(
        final String text, 
        final int limit) 
    {
        super(text);
        _currentLimit = limit;
        initLimitListener();
    }

    private void initLimitListener() 
    {
        textProperty().addListener((observable, oldValue, newValue) ->
        {
            if( ! validateText(newValue) ) 
            {
                ((StringProperty) observable).setValue(oldValue);
            }
        });
    }

    protected boolean validateText(final String proposedText) 
    {
        // Text that Zfunc.isEmpty accepts always passes; with a limit of 5, "abcde" is kept and
        // "abcdef" is reverted.
        return Zfunc.isEmpty(proposedText) || (proposedText.length() <= _currentLimit);
    }

    public void setLimit(final int limit) 
    {
        _currentLimit = limit;
    }
    
    public static void installLimit(
        final TextField textField,
        final int limit) 
    {
        textField.textProperty().addListener((observable, oldValue, newValue) ->
        {
            if( (newValue != null) && (newValue.length() > limit) ) 
            {
                ((StringProperty) observable).setValue(oldValue);
            }
        });
    }

}
