package com.ellator.zmfx;

import java.util.function.Consumer;

import javafx.beans.property.SimpleObjectProperty;

import javax.annotation.Nullable;

/**
 * An object property that reports every set() to its value listener, even when the new value
 * equals the current one. A ChangeListener is only told about real changes, so choosing the same
 * value twice would be lost.
 *
 * @param <T> the type of the wrapped value
 */
public class NotifySetObjectProperty<T> extends SimpleObjectProperty<T>
{
    /**
     * Only one value listener is kept; setting another replaces the one before.
     */
    private Consumer<T> _valueListener;

    public NotifySetObjectProperty()
    {
        super();
    }

    /**
     * Sets the one listener called after each set(); null removes it.
     * @param valueListener receives the value that was set
     */
    public void setValueListener(@Nullable final Consumer<T> valueListener)
    {
        _valueListener = valueListener;
    }

    @Override
    public void set(final T newValue)
    {
        // The value is stored first, and ordinary change listeners run, before the value
        // listener is called. setValue() goes through here too.
        super.set(newValue);

        // Copied to a local so the null check and the call use the same listener, even if
        // setValueListener runs in between.
        final Consumer<T> valueListener = _valueListener;
        if( valueListener != null )
        {
            // Called even when newValue equals the old value, where change listeners stay silent.
            valueListener.accept(newValue);
        }
    }
}
