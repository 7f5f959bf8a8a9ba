/*
 * Carries a tool switch request to the toolbar; unlike DesignerToolChanged, which reports a
 * switch, this asks for one, and send() publishes it on ZEventBus.APP via JfxUpdater.doit.
 */
package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.presentation.DesignerToolType;

import javax.annotation.Nonnull;

/**
 * Asks the main toolbar to switch to a tool, as if its button had been clicked.
 */
public class DesignerToolRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  /**
   * The tool is stored as the payload with a null parameter; getToolType casts it back.
   */
  public DesignerToolRequest(@Nonnull Object source, @Nonnull DesignerToolType toolType) {
    super(source, toolType, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Nonnull
  public DesignerToolType getToolType() { return (DesignerToolType) super.getPayload(); }

  @Override
  public String toString () { return getToolType().toString(); }
}
