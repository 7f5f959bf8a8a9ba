/*
 * Wraps a clipboard action as a request on ZEventBus.APP; send() hands publishing to
 * JfxUpdater.doit, and the bus then calls every subscriber synchronously wherever that runnable
 * runs.
 */
package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;

import javax.annotation.Nonnull;

/**
 * Asks for a clipboard action on the current selection.
 */
public class ClipboardRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  public enum ClipboardType {
    CUT,
    COPY,
    PASTE,
    DUPLICATE
  }

  /**
   * The action becomes the payload and the parameter stays null; as only this constructor sets the
   * payload, getClipboardType's cast cannot fail.
   */
  public ClipboardRequest(@Nonnull Object source, @Nonnull ClipboardType clipboardType) {
    super(source, clipboardType, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Nonnull
  public ClipboardType getClipboardType() { return (ClipboardType) super.getPayload(); }

  @Override
  public String toString () { return getClipboardType().toString(); }
}
