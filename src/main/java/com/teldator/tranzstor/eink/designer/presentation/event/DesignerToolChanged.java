/*
 * Reports the tool now active in the main toolbar; send() publishes this event on ZEventBus.APP
 * through JfxUpdater.doit, reaching subscribers of this type or its supertypes.
 */
package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationEvent;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.presentation.DesignerToolType;

import javax.annotation.Nonnull;

/**
 * Tells that the tool chosen in the main toolbar has changed.
 */
public class DesignerToolChanged extends ApplicationEvent {
  private static final long serialVersionUID = 1L;

  public DesignerToolChanged(@Nonnull Object source, @Nonnull DesignerToolType toolType) {
    super(source, toolType, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  /**
   * The cast cannot fail: the payload is set only by the constructor, which takes a
   * DesignerToolType.
   */
  @Nonnull
  public DesignerToolType getToolType() { return (DesignerToolType) super.getPayload(); }

  @Override
  public String toString () { return getToolType().toString(); }
}
