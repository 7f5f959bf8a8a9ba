/*
 * Requests an undo or redo step; the RequestType is the payload, the parameter is null, and send()
 * publishes the request on ZEventBus.APP through JfxUpdater.doit.
 */
package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;

import javax.annotation.Nonnull;

/**
 * Asks to undo or redo the last change.
 */
public class UndoRedoRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  public enum RequestType {
    UNDO,
    REDO
  }

  public UndoRedoRequest(@Nonnull Object source, @Nonnull RequestType requestType) {
    super(source, requestType, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  /**
   * Casts back the payload set by the constructor, which only ever holds a RequestType.
   */
  @Nonnull
  public RequestType getRequestType() { return (RequestType) super.getPayload(); }

  @Override
  public String toString () { return getRequestType().toString(); }
}
