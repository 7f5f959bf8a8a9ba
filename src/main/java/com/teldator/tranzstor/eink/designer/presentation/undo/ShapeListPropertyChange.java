package com.teldator.tranzstor.eink.designer.presentation.undo;

import com.teldator.tranzstor.eink.designer.model.ShapePositionTypes;
import com.teldator.tranzstor.eink.designer.model.ShapeTypesDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/*********************************************************************************************
 **
 ** Undoable change of several shapes at once. The old value is the undo list, the new value the
 ** redo list; the target applies the one or the other.
 **
 *********************************************************************************************/
public class ShapeListPropertyChange<K extends ShapeTypesDescription>
        extends UndoRedoAction<List<ShapeUndoableKeyValue<K>>>
{
    /**
     * Lists are copied, so later additions to the ShapeListUndoable do not alter this change.
     */
    public ShapeListPropertyChange( @Nonnull UndoChangeHandlerIF target, @Nonnull ShapeListUndoable<K> shapeListUndoable )
    {
        // Reads the live lists of the ShapeListUndoable; the private constructor below takes the
        // copies.
        this( target, shapeListUndoable.getUndoList(), shapeListUndoable.getRedoList() );
    }

    private ShapeListPropertyChange( @Nonnull UndoChangeHandlerIF target,
                                     @Nonnull List<ShapeUndoableKeyValue<K>> undoList,
                                     @Nonnull List<ShapeUndoableKeyValue<K>> redoList )
    {
        // Copied and wrapped unmodifiable, so neither later add calls nor the handlers reading
        // getUndoList or getRedoList can change a recorded entry. createMerged passes through here
        // too and copies again.
        super( target, Collections.unmodifiableList( new ArrayList<>( undoList ) ),
                       Collections.unmodifiableList( new ArrayList<>( redoList ) ) );
    }

    /*******************************************
     * Values to apply on undo (the state before the change)
     *******************************************/
    @Nonnull
    public List<ShapeUndoableKeyValue<K>> getUndoList()
    { return getOldValue(); }

    /*******************************************
     * Values to apply on redo (the state after the change)
     *******************************************/
    @Nonnull
    public List<ShapeUndoableKeyValue<K>> getRedoList()
    { return getNewValue(); }

    /**
     * Only rotations are merged: the rotate handle records one change per mouse-drag event, and
     * merging them makes one rotation gesture a single undo step. Every other list change is
     * recorded once per gesture or action and stays a step of its own; some are also applied as
     * toggles (invert, clipboard) and could not be merged anyway. Mergeable when the other entry
     * is of the same class, has the same target and pairs the same shapes with the same keys in
     * the same order.
     */
    @Override
    public boolean isMergeable( Object peekValue )
    {
        if( peekValue == null  ||  peekValue.getClass() != getClass() )
            return false;

        // Wildcard cast, because class equality says nothing about K.
        ShapeListPropertyChange<?> peekChange = (ShapeListPropertyChange<?>)peekValue;
        if( peekChange.getTarget() != getTarget() )
            return false;

        // Only the redo lists are compared; entries built with ShapeListUndoable.add(shape, key,
        // ...) carry the same shape and key in both lists.
        List<? extends ShapeUndoableKeyValue<?>> peekList = peekChange.getRedoList();
        List<ShapeUndoableKeyValue<K>>           ownList  = getRedoList();
        // An empty change never merges; together with the size check this keeps the index loop
        // inside both lists.
        if( ownList.isEmpty()  ||  ownList.size() != peekList.size() )
            return false;

        for( int i = 0; i < ownList.size(); i++ )
        {
            ShapeUndoableKeyValue<K> ownValue = ownList.get( i );
            // Every entry must be a ROTATE and match the entry at the same index in key and shape
            // identity, so the same shapes listed in another order do not merge.
            if( ownValue.getKey() != ShapePositionTypes.ROTATE  ||  !ownValue.isMergeable( peekList.get( i ) ) )
                return false;
        }
        return true;
    }

    @Nonnull
    @Override
    protected UndoRedoAction<List<ShapeUndoableKeyValue<K>>> createMerged( List<ShapeUndoableKeyValue<K>> oldValue,
                                                                           List<ShapeUndoableKeyValue<K>> newValue )
    {
        return new ShapeListPropertyChange<>( getTarget(), oldValue, newValue );
    }

    /*******************************************
     * Description of the key of the first entry, null for an empty change
     *******************************************/
    @CheckForNull
    @Override
    public String getDescription()
    {
        List<ShapeUndoableKeyValue<K>> undoList = getUndoList();
        // Reads the first entry only; a list with mixed keys is described by its first key.
        if( undoList.isEmpty()  ||  undoList.get( 0 ).getKey() == null )
            return null;

        return undoList.get( 0 ).getKey().getDescription();
    }
}
