package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;

import javax.annotation.Nonnull;

/**
 * Asks for a fresh preview snapshot because the drawing has changed; it also marks the layout as
 * changed. It carries nothing but its source, which is also its payload.
 */
public class SnapshotRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  public SnapshotRequest(@Nonnull Object source) {
    // The source doubles as the payload, because ApplicationEvent expects a non-null payload.
    super(source, source, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Override
  public String toString () { return "SnapshotRequest from " + getSource().getClass().getSimpleName(); }
}
