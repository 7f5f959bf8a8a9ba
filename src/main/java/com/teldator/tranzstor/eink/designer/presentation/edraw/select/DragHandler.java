/*
 * Holds the margin, shapes and selection layers of one scaled root together with a selection model
 * and a clipboard manager, and answers selection and in-place edit requests that arrive on the
 * application event bus. setupGestureHandlers must run before any shape is added, because adding a
 * shape hooks it into the node gesture handler that call creates. Shapes come in through
 * createShape, which also records undo, selects the shape, switches to the select tool and asks
 * for a snapshot, or through addDefinedShape, which only places them on the layers. While a shape
 * is edited in place, selection requests are ignored and the clipboard manager is disabled.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.model.ShapeClipboardTypes;
import com.teldator.tranzstor.eink.designer.presentation.DesignerToolType;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScaledGroup;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.InplaceEditableIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ShapesLayer;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.SelectionRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeEditRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListPropertyChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListUndoable;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeUndoableKeyValue;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import javax.annotation.Nonnull;

public class DragHandler
{
    /**
     * Shared with the selected position manager and the node gesture handler once
     * setupGestureHandlers has run.
     */
    private final SelectionModel _selectionModel;

    private final MarginLayer _marginLayer;
    private final ShapesLayer _shapesLayer;
    private final SelectionLayer _selectionLayer;

    /**
     * Both stay null until setupGestureHandlers is called.
     */
    private SelectedPositionManager _selectedPositionManager;
    private NodeGestureHandler _nodeGestures;

    private final ClipboardManager _clipboardManager;

    /**
     * Set from a BEGIN edit request until the next COMPLETE or ABORT; while it is non-null,
     * onSelectionRequest does nothing.
     */
    private EShape _editableShape = null;

    public DragHandler(@Nonnull final ScaledGroup scaledRoot)
    {
        this(scaledRoot, new SelectionModel(scaledRoot));
    }

    public DragHandler(@Nonnull final ScaledGroup scaledRoot, @Nonnull final SelectionModel selectionModel)
    {
        _selectionModel = selectionModel;
        _marginLayer = scaledRoot.getMarginLayer();
        _selectionLayer = scaledRoot.getSelectionLayer();
        _shapesLayer = scaledRoot.getShapesLayer();

        _clipboardManager = new ClipboardManager(this);

        // Registering makes the @Subscribe methods below receive SelectionRequest and
        // ShapeEditRequest events.
        ZEventBus.APP.register(this);
    }

    public void setupGestureHandlers(@Nonnull final SelectedPositionManager selectedPositionManager)
    {
        _selectedPositionManager = selectedPositionManager;

        _selectionModel.setupGestureHandlers(selectedPositionManager);

        // The rubber band and create-shape handlers are given this handler and are not stored
        // here.
        new RubberBandSelection(this);
        new CreateShapeMouseHandler(this);

        _nodeGestures = new NodeGestureHandler(_selectedPositionManager);
    }

    @Nonnull
    public MarginLayer getMarginLayer()
    {
        return _marginLayer;
    }

    @Nonnull
    public ShapesLayer getShapesLayer()
    {
        return _shapesLayer;
    }

    @Nonnull
    public SelectionLayer getSelectionLayer()
    {
        return _selectionLayer;
    }

    public SelectionModel getSelectionModel()
    {
        return _selectionModel;
    }

    public ClipboardManager getClipboardManager()
    {
        return _clipboardManager;
    }

    public SelectedPositionManager getSelectedPositionManager()
    {
        return _selectedPositionManager;
    }

    @Subscribe
    public void onSelectionRequest(final SelectionRequest selectionRequest)
    {
        if (_editableShape == null)
        {
            switch (selectionRequest.getSelectionType())
            {
                case ALL -> _shapesLayer.getShapes().forEach(_selectionModel::add);
                // INVERSE toggles every shape: with A, B and C on the layer and only A selected, B
                // and C end up selected.
                case INVERSE -> _shapesLayer.getShapes().forEach(_selectionModel::toggle);
                case NONE -> _selectionModel.clear();
            }
        }
    }

    @Subscribe
    public void onShapeEditRequest(final ShapeEditRequest shapeEditRequest)
    {
        switch (shapeEditRequest.getEditableType())
        {
            case BEGIN -> {
                // The request source is cast to EShape before the type check, so a BEGIN request
                // must come from a shape.
                final var shapeTarget = (EShape)shapeEditRequest.getSource();
                if (shapeTarget instanceof InplaceEditableIF editableShape)
                {
                    // Disable clipboard requests while editing in place.
                    _clipboardManager.setEnabled(false);

                    _editableShape = shapeTarget;

                    // The shape leaves the selection while its editing component is shown, and is
                    // added back only if editing finishes with a true result.
                    _selectionModel.remove(shapeTarget);

                    final var editableComponent = editableShape.getEditableComponent();

                    // The editing component sits on the selection layer, in front, with focus, so
                    // key input reaches it.
                    _selectionLayer.addNode(editableComponent);
                    editableComponent.toFront();
                    editableComponent.requestFocus();
                }
            }
            case COMPLETE, ABORT -> {
                if (_editableShape != null && _editableShape instanceof InplaceEditableIF editableShape)
                {
                    // Passes true for ABORT and false for COMPLETE; the result decides whether the
                    // shape is reselected or taken off both layers.
                    final boolean finishEditing = editableShape.finishEditing(
                            shapeEditRequest.getEditableType() == ShapeEditRequest.EditableType.ABORT
                    );

                    _selectionLayer.removeNode(editableShape.getEditableComponent());

                    if (finishEditing)
                    {
                        _selectionModel.add(_editableShape);
                    }
                    else
                    {
                        removeDrawingShape(_editableShape);
                    }
                }
                // Runs for every COMPLETE or ABORT even when nothing was being edited, so each
                // Escape release or press outside the selection re-enables the clipboard.
                _editableShape = null;
                _clipboardManager.setEnabled(true);
            }
        }
    }

    /**
     * Order: place the shape and record undo, make it the only selection, switch to the select
     * tool, then request a snapshot of the result.
     */
    public void createShape(final EShape eshape)
    {
        addShape(eshape);
        _selectionModel.clear();
        _selectionModel.add(eshape);
        new DesignerToolRequest(this, DesignerToolType.SELECT).send();
        new SnapshotRequest(this).send();
    }

    private void addShape2Layer(final EShape eShape)
    {
        // A null shape is ignored; initComponent runs first because the layers and drag gesture
        // use the component it prepares.
        if (eShape != null)
        {
            eShape.initComponent(this);
            _shapesLayer.addShape(eShape);
            _nodeGestures.setupDragGesture(eShape);
            _selectionLayer.addDefinedNode(eShape.getComponent());
        }
    }

    /**
     * Adds to the layers only, with no undo entry, selection change or snapshot.
     */
    public void addDefinedShape(final EShape eShape)
    {
        addShape2Layer(eShape);
    }

    private void addShape(final EShape eShape)
    {
        addShape2Layer(eShape);

        // The undo entry pairs two ADD key values for the shape, with the clipboard manager as the
        // target of the change.
        final ShapeListUndoable<ShapeClipboardTypes> shapeListUndoable = new ShapeListUndoable<>(
                new ShapeUndoableKeyValue(eShape, ShapeClipboardTypes.ADD, true),
                new ShapeUndoableKeyValue(eShape, ShapeClipboardTypes.ADD, true)
        );

        UndoManager.getInstance().add(
                new ShapeListPropertyChange(_clipboardManager, shapeListUndoable), false
        );
    }

    /**
     * Takes the shape off the shapes layer and its component off the selection layer; the
     * selection model and undo history are left as they are.
     */
    void removeDrawingShape(final EShape eShape)
    {
        _shapesLayer.removeShape(eShape);
        _selectionLayer.removeNode(eShape.getComponent());
    }

    public void clear()
    {
        _selectionModel.clear();
        _selectionLayer.clear();
        // Empties the shapes list in place, after the selection and selection layer are cleared.
        _shapesLayer.getShapes().clear();
        _clipboardManager.clear();
    }
}
