/*
 * A scalable pane whose makeReady turns off bounds picking, so only its drawn children take mouse
 * events and empty areas let them reach the nodes below.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScalableJfxPane;

public class OverlayLayer extends ScalableJfxPane
{
    public OverlayLayer(final ScreenDetails screenDetails)
    {
        super(screenDetails);
    }

    @Override
    public void makeReady()
    {
        getComponent().setPickOnBounds(false);
    }
}
