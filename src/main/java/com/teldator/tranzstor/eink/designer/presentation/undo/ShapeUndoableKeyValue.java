/*
 * Extends the undo key/value pair with the shape it applies to, so ShapeListUndoable and
 * ShapeListPropertyChange can pair each value with its shape and merges stay within one shape.
 */
package com.teldator.tranzstor.eink.designer.presentation.undo;

import com.teldator.tranzstor.eink.designer.model.ShapeTypesDescription;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

@Immutable
/*********************************************************************************************
 **
 ** Immutable key/value pair of a change made to one particular shape
 **
 *********************************************************************************************/
public class ShapeUndoableKeyValue<K extends ShapeTypesDescription> extends UndoableKeyValue<K>
{
    /**
     * Held by reference, because isMergeable compares shapes by identity.
     */
    private final EShape _shape;

    public ShapeUndoableKeyValue( @Nonnull EShape shape, K key, Object value )
    {
        super( key, value );
        _shape = shape;
    }

    @Nonnull
    public EShape getShape()
    { return _shape; }

    /*******************************************
     * Mergeable when of the same class, with the identical key and for the same shape
     *******************************************/
    @Override
    public boolean isMergeable( Object peekValue )
    {
        // The && skips the cast whenever the superclass check fails, and shapes are compared with
        // ==, so two distinct shape objects never merge even if they are equal.
        return super.isMergeable( peekValue )
                && ((ShapeUndoableKeyValue<?>)peekValue).getShape() == _shape;
    }

    @Override
    public String toString()
    {
        return "ShapeUndoableKeyValue [shape=" + _shape + ", key=" + getKey() + ", value="
                + getValue() + "]";
    }
}
