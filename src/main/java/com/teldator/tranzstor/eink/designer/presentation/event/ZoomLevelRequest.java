/*
 * Carries a zoom step direction as the request payload and, when sent, publishes itself on the
 * application event bus through JfxUpdater.doit.
 */
package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;

import javax.annotation.Nonnull;

/**
 * Asks to step the zoom level up or down.
 */
public class ZoomLevelRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  public enum ZoomDirection {
    PLUS,
    MINUS
  }

  public ZoomLevelRequest(@Nonnull Object source, @Nonnull ZoomDirection zoomDirection) {
    // The direction travels as the payload and the third argument stays null.
    super(source, zoomDirection, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  /**
   * Casts the payload that the constructor handed to the superclass back to the direction.
   */
  @Nonnull
  public ZoomDirection getZoomDirection() { return (ZoomDirection) super.getPayload(); }

  @Override
  public String toString () { return getZoomDirection().toString(); }
}
