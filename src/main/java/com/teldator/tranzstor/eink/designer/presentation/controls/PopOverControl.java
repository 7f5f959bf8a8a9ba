/*
 * ControlsFX PopOver that cannot be detached and points its arrow from the top right;
 * toggleDisplay hides it if it is already showing, or shows it against the given owner node.
 */
package com.teldator.tranzstor.eink.designer.presentation.controls;

import javafx.scene.Node;

import org.controlsfx.control.PopOver;

public class PopOverControl extends PopOver {
    public PopOverControl(Node content) {
        super(content);
        setDetachable(false);
        setArrowLocation(PopOver.ArrowLocation.TOP_RIGHT);
    }

    public void toggleDisplay(Node owner) {
        if (isShowing())
            hide();
        else
            show(owner);
    }
}
