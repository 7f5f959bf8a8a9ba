package com.teldator.tranzstor.eink.designer.presentation.undo;

import com.teldator.tranzstor.eink.designer.model.ShapeTypesDescription;

import javax.annotation.concurrent.Immutable;

@Immutable
/*********************************************************************************************
 **
 ** Immutable generic holder for key/value pair used for simple Undoable node operations
 **
 *********************************************************************************************/
public class UndoableKeyValue<K extends ShapeTypesDescription>
{
    private final K      _key;
    private final Object _value;

    /**
     * Key and value are stored as given; a null key only ever merges with another null key.
     */
    public UndoableKeyValue( K key, Object value )
    {
        _key   = key;
        _value = value;
    }

    public K getKey()
    { return _key; }

    public Object getValue()
    { return _value; }

    /*******************************************
     * Mergeable when the other value is of the same class and has the identical key
     *******************************************/
    public boolean isMergeable( Object peekValue )
    {
        // Exact class comparison, so a subclass instance is never mergeable with its parent.
        if ( peekValue.getClass() == this.getClass() )
            return ((UndoableKeyValue<?>)peekValue).getKey() == this.getKey();

        return false;
    }

    @Override
    public String toString()
    {
        return "UndoableKeyValue [key=" + _key + ", value="
                + _value + "]";
    }
}
