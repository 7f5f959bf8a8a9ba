package com.teldator.tranzstor.eink.designer.presentation.undo;

import com.teldator.tranzstor.eink.designer.model.ShapeTypesDescription;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/*********************************************************************************************
 **
 ** Collects the undo/redo pairs of one change made to several shapes at once. Each pair holds
 ** the value before the change (undo) and the value after it (redo).
 **
 *********************************************************************************************/
public class ShapeListUndoable<K extends ShapeTypesDescription>
{
    /**
     * Both lists always have the same length: add is their only mutator and appends to each, so
     * index i of the undo list and index i of the redo list form one pair.
     */
    private final List<ShapeUndoableKeyValue<K>> _undoList = new ArrayList<>();
    private final List<ShapeUndoableKeyValue<K>> _redoList = new ArrayList<>();

    public ShapeListUndoable()
    {
    }

    public ShapeListUndoable( @Nonnull ShapeUndoableKeyValue<K> undo, @Nonnull ShapeUndoableKeyValue<K> redo )
    {
        add( undo, redo );
    }

    /*******************************************
     * Adds one pair; the two entries are kept at the same index of the undo and redo lists
     *******************************************/
    public void add( @Nonnull ShapeUndoableKeyValue<K> undo, @Nonnull ShapeUndoableKeyValue<K> redo )
    {
        _undoList.add( undo );
        _redoList.add( redo );
    }

    /*******************************************
     * Adds one pair for the given shape and key
     *******************************************/
    public void add( @Nonnull EShape shape, K key, Object undoValue, Object redoValue )
    {
        // Both entries get the same shape and key and differ only in value.
        add( new ShapeUndoableKeyValue<>( shape, key, undoValue ),
             new ShapeUndoableKeyValue<>( shape, key, redoValue ) );
    }

    public boolean isNotEmpty()
    { return !_undoList.isEmpty(); }

    /**
     * Live lists, package-private; ShapeListPropertyChange copies them when the change is
     * recorded.
     */
    List<ShapeUndoableKeyValue<K>> getUndoList()
    { return _undoList; }

    List<ShapeUndoableKeyValue<K>> getRedoList()
    { return _redoList; }
}
