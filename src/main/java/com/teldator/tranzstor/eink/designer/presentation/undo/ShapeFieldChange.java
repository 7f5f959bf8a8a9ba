package com.teldator.tranzstor.eink.designer.presentation.undo;

import com.teldator.tranzstor.eink.designer.model.ShapeFieldTypes;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/*********************************************************************************************
 **
 ** Undoable change of one shape field (a field only some shape classes have, such as the text
 ** of a text shape). Old and new value are key/value pairs with the same key; the target
 ** applies the old pair on undo and the new pair on redo.
 **
 *********************************************************************************************/
public class ShapeFieldChange extends UndoRedoAction<UndoableKeyValue<ShapeFieldTypes>>
{
    public ShapeFieldChange( @Nonnull UndoChangeHandlerIF target,
            @Nonnull UndoableKeyValue<ShapeFieldTypes> oldValue,
            @Nonnull UndoableKeyValue<ShapeFieldTypes> newValue )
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
        // Exact class comparison, not instanceof: a subclass or a ShapePropertyChange never merges
        // with this, and the cast below cannot fail.
        if( peekValue == null  ||  peekValue.getClass() != getClass() )
            return false;

        ShapeFieldChange peekChange = (ShapeFieldChange)peekValue;
        // Targets are compared by identity, so two distinct handlers keep separate undo steps even
        // for the same key.
        return peekChange.getTarget() == getTarget()
                && getOldValue().isMergeable( peekChange.getOldValue() );
    }

    @Nonnull
    @Override
    protected UndoRedoAction<UndoableKeyValue<ShapeFieldTypes>> createMerged( UndoableKeyValue<ShapeFieldTypes> oldValue,
                                                                          UndoableKeyValue<ShapeFieldTypes> newValue )
    {
        // Keeps this change's target; merge hands in the older old value and this change's new
        // value.
        return new ShapeFieldChange( getTarget(), oldValue, newValue );
    }

    @CheckForNull
    @Override
    public String getDescription()
    {
        ShapeFieldTypes key = getOldValue().getKey();
        // Without a key there is no description, and UndoManager then shows plain "Undo" or
        // "Redo".
        return key == null ? null : key.getDescription();
    }
}
