package com.teldator.tranzstor.eink.designer.presentation.undo;

import com.teldator.tranzstor.eink.designer.model.ShapePropertyTypes;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/*********************************************************************************************
 **
 ** Undoable change of one shape property. Old and new value are key/value pairs with the same
 ** key; the target applies the old pair on undo and the new pair on redo.
 **
 *********************************************************************************************/
public class ShapePropertyChange extends UndoRedoAction<UndoableKeyValue<ShapePropertyTypes>>
{
    public ShapePropertyChange( @Nonnull UndoChangeHandlerIF target,
            @Nonnull UndoableKeyValue<ShapePropertyTypes> oldValue,
            @Nonnull UndoableKeyValue<ShapePropertyTypes> newValue )
    {
        super( target, oldValue, newValue );
    }

    /**
     * Mergeable when the other entry is of the same class, has the same target and its old value
     * is mergeable with this one's (same class and key). Merging keeps the older old value, so a
     * run of changes to the same key of the same target is undone in one step.
     */
    @Override
    public boolean isMergeable( Object peekValue )
    {
        // Classes must match exactly, so a ShapeFieldChange with the same target is never merged
        // into a property change and the cast cannot fail.
        if( peekValue == null  ||  peekValue.getClass() != getClass() )
            return false;

        ShapePropertyChange peekChange = (ShapePropertyChange)peekValue;
        // Same target object by identity, then same key of the old values; the new values are not
        // compared.
        return peekChange.getTarget() == getTarget()
                && getOldValue().isMergeable( peekChange.getOldValue() );
    }

    @Nonnull
    @Override
    protected UndoRedoAction<UndoableKeyValue<ShapePropertyTypes>> createMerged( UndoableKeyValue<ShapePropertyTypes> oldValue,
                                                                          UndoableKeyValue<ShapePropertyTypes> newValue )
    {
        // The merged change stays on this target.
        return new ShapePropertyChange( getTarget(), oldValue, newValue );
    }

    @CheckForNull
    @Override
    public String getDescription()
    {
        ShapePropertyTypes key = getOldValue().getKey();
        // A null key yields a null description, shown by UndoManager as plain "Undo" or "Redo".
        return key == null ? null : key.getDescription();
    }
}
