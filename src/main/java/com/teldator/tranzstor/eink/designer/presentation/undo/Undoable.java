package com.teldator.tranzstor.eink.designer.presentation.undo;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/*********************************************************************************************
 **
 ** Interface for actions supporting Undo/Redo
 **
 *********************************************************************************************/
public interface Undoable<T>
{
    /*******************************************
     * Undo the action represented
     *******************************************/
    void undo();
    
    /*******************************************
     * Redo the action represented
     *******************************************/
    void redo();
    
    /**
     * Tells whether the value on top of the undo stack can be folded into this action instead of
     * pushing a new entry.
     */
    boolean isMergeable( Object peekValue );
    
    /**
     * Combines this action with the given one and returns the action that replaces both on the
     * stack.
     */
    UndoRedoAction<T> merge( @Nonnull UndoRedoAction<T> mergeValue );
    
    /*******************************************
     * Identifies the target node of the Undo action
     *******************************************/
    @Nonnull UndoChangeHandlerIF getTarget();
    
    /*******************************************
     * Gets descriptive name or description for Action operation 
     *******************************************/
    @CheckForNull String getDescription();

}
