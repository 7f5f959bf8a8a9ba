package com.teldator.tranzstor.eink.designer.presentation.undo;

import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import java.util.ArrayDeque;
import java.util.Deque;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import javax.annotation.Nonnull;

/*********************************************************************************************
 **
 ** Application wide Undo/Redo stacks. Used from the JavaFX application thread only.
 **
 *********************************************************************************************/
public final class UndoManager
{
    /**
     * Created eagerly at class load; there is no locking, which relies on the single-thread rule
     * above.
     */
    private static final UndoManager INSTANCE = new UndoManager();

    private final Deque<Undoable<?>> _undoStack = new ArrayDeque<>();
    private final Deque<Undoable<?>> _redoStack = new ArrayDeque<>();

    private final ReadOnlyBooleanWrapper _undoable            = new ReadOnlyBooleanWrapper( false );
    private final ReadOnlyBooleanWrapper _redoable            = new ReadOnlyBooleanWrapper( false );
    private final ReadOnlyStringWrapper  _undoableDescription = new ReadOnlyStringWrapper( "" );
    private final ReadOnlyStringWrapper  _redoableDescription = new ReadOnlyStringWrapper( "" );

    private UndoManager()
    {
    }

    public static UndoManager getInstance()
    { return INSTANCE; }

    /*******************************************
     * Records a change that has already been applied and announces it with a SnapshotRequest
     * (preview refresh, layout dirty)
     *******************************************/
    public void add( @Nonnull Undoable<?> undoable )
    {
        add( undoable, true );
    }

    /**
     * Records a change that has already been applied. The redo stack is cleared. When the entry on
     * top of the undo stack is mergeable with the new one, the two are replaced by their merge.
     *
     * @param fireChanged false when the caller sends the SnapshotRequest itself
     */
    public void add( @Nonnull Undoable<?> undoable, boolean fireChanged )
    {
        Undoable<?> top = _undoStack.peek();
        // The new entry judges whether it can absorb the older top, and only UndoRedoAction tops
        // qualify because merge casts to that type. Example: rotation drags 0→10, 10→25 and 25→40
        // on the same shapes end as one entry 0→40.
        if( top instanceof UndoRedoAction  &&  undoable.isMergeable( top ) )
        {
            _undoStack.pop();
            // The merged entry replaces the top, so the stack does not grow during a drag.
            _undoStack.push( merge( undoable, top ) );
        }
        else
        {
            _undoStack.push( undoable );
        }
        // Cleared even after a merge: any new change ends the redo history.
        _redoStack.clear();
        updateProperties();

        if( fireChanged )
            new SnapshotRequest( this ).send();
    }

    /*******************************************
     * Reverts the latest change and moves it onto the redo stack; does nothing when there is
     * nothing to undo. The targets only apply values, so the change is announced here.
     *******************************************/
    public void undo()
    {
        // poll instead of pop: an empty stack gives null rather than an exception.
        Undoable<?> undoable = _undoStack.poll();
        if( undoable == null )
            return;

        // The entry has already left the undo stack here; if undo throws, it is on neither stack.
        undoable.undo();
        // Pushed without a merge check, so redo replays exactly this entry.
        _redoStack.push( undoable );
        updateProperties();
        new SnapshotRequest( this ).send();
    }

    /*******************************************
     * Applies the latest undone change again and moves it back onto the undo stack; does nothing
     * when there is nothing to redo.
     *******************************************/
    public void redo()
    {
        Undoable<?> redoable = _redoStack.poll();
        if( redoable == null )
            return;

        redoable.redo();
        // Goes back unmerged as well; a later add may still merge with it since it is the top
        // again.
        _undoStack.push( redoable );
        updateProperties();
        new SnapshotRequest( this ).send();
    }

    /*******************************************
     * Forgets all changes, e.g. for a new layout or a new zoom level
     *******************************************/
    public void clear()
    {
        // Sends no SnapshotRequest, unlike add, undo and redo.
        _undoStack.clear();
        _redoStack.clear();
        updateProperties();
    }

    /** True while there is a change to undo */
    public ReadOnlyBooleanProperty undoableProperty()
    { return _undoable.getReadOnlyProperty(); }

    /** True while there is a change to redo */
    public ReadOnlyBooleanProperty redoableProperty()
    { return _redoable.getReadOnlyProperty(); }

    /** Tooltip text for the undo button, e.g. "Undo Position"; empty when there is nothing to undo */
    public ReadOnlyStringProperty undoableDescriptionProperty()
    { return _undoableDescription.getReadOnlyProperty(); }

    /** Tooltip text for the redo button, e.g. "Redo Position"; empty when there is nothing to redo */
    public ReadOnlyStringProperty redoableDescriptionProperty()
    { return _redoableDescription.getReadOnlyProperty(); }

    //--------  private  -------------------------------------------------

    /**
     * The new action merges the older one; the older one is of the same class (isMergeable
     * checks it), so the cast holds.
     */
    @SuppressWarnings("unchecked")
    private static <T> Undoable<T> merge( @Nonnull Undoable<T> newer, @Nonnull Undoable<?> older )
    {
        return newer.merge( (UndoRedoAction<T>)older );
    }

    private void updateProperties()
    {
        Undoable<?> undoTop = _undoStack.peek();
        Undoable<?> redoTop = _redoStack.peek();

        // Recomputed after every stack change so the undo and redo properties follow the stack
        // tops.
        _undoable.set( undoTop != null );
        _redoable.set( redoTop != null );
        _undoableDescription.set( describe( "Undo", undoTop ) );
        _redoableDescription.set( describe( "Redo", redoTop ) );
    }

    @Nonnull
    private static String describe( @Nonnull String action, Undoable<?> undoable )
    {
        if( undoable == null )
            return "";

        String description = undoable.getDescription();
        // A null or empty description gives just "Undo"; "Position" gives "Undo Position".
        return description == null || description.isEmpty() ? action : action + " " + description;
    }
}
