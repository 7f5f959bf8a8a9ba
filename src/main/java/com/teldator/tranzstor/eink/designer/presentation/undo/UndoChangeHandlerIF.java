package com.teldator.tranzstor.eink.designer.presentation.undo;

import javax.annotation.Nonnull;

/*********************************************************************************************
 **
 ** Implemented by the objects that apply the changes recorded in an {@link Undoable}
 **
 *********************************************************************************************/
public interface UndoChangeHandlerIF
{
    /*******************************************
     * Reverts a recorded change. The argument is the change object itself (for example a
     * {@link ShapeListPropertyChange}); implementers test its type and take the old values.
     *******************************************/
    void undoChange( @Nonnull Object undoValue );

    /*******************************************
     * Applies a recorded change again. The argument is the change object itself; implementers
     * test its type and take the new values.
     *******************************************/
    void redoChange( @Nonnull Object redoValue );
}
