package com.teldator.tranzstor.eink.designer.presentation.undo;

import javax.annotation.Nonnull;

/*********************************************************************************************
 **
 ** Common base of the Undo/Redo actions: the target applying the change, the value before the
 ** change (old) and the value after it (new)
 **
 *********************************************************************************************/
public abstract class UndoRedoAction<T> implements Undoable<T>
{
    private final UndoChangeHandlerIF _target;
    private final T                   _oldValue;
    private final T                   _newValue;

    /**
     * Only the target is required; the values may be whatever T the subclass records.
     */
    protected UndoRedoAction( @Nonnull UndoChangeHandlerIF target, T oldValue, T newValue )
    {
        _target   = target;
        _oldValue = oldValue;
        _newValue = newValue;
    }

    /**
     * Creates an action of the same kind and target holding the given values; used by
     * {@link #merge(UndoRedoAction)}.
     */
    @Nonnull
    protected abstract UndoRedoAction<T> createMerged( T oldValue, T newValue );

    /*******************************************
     * Hands this action to the target, which applies the old value
     *******************************************/
    @Override
    public void undo()
    {
        // The action itself is passed, not the old value, so the handler can tell the kind of
        // change by its type.
        _target.undoChange( this );
    }

    /*******************************************
     * Hands this action to the target, which applies the new value
     *******************************************/
    @Override
    public void redo()
    {
        _target.redoChange( this );
    }

    /**
     * The given action is the older one: the result keeps its old value (what undo goes back to)
     * and takes the new value of this action (what redo goes forward to).
     */
    @Override
    public UndoRedoAction<T> merge( @Nonnull UndoRedoAction<T> mergeValue )
    {
        // The other action's target is not checked here; isMergeable does that first. Example:
        // older a→b merged into newer b→c gives a→c, dropping b.
        return createMerged( mergeValue.getOldValue(), getNewValue() );
    }

    @Nonnull
    @Override
    public UndoChangeHandlerIF getTarget()
    { return _target; }

    /**
     * What undo returns to; after a merge, the value from the oldest merged action.
     */
    public T getOldValue()
    { return _oldValue; }

    public T getNewValue()
    { return _newValue; }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " [target=" + _target + ", oldValue=" + _oldValue
                + ", newValue=" + _newValue + "]";
    }
}
