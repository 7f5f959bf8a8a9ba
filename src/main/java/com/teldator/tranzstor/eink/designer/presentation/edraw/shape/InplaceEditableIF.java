package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import javafx.scene.Node;

/**
 * Shapes whose content can be edited in place; setupEditing starts an edit and finishEditing ends
 * it, keeping the changes only when abortEdit is false.
 */
public interface InplaceEditableIF {
    public Node getEditableComponent();
    public boolean setupEditing();
    public boolean finishEditing(boolean abortEdit);
}
