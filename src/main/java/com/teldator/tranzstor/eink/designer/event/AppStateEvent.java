/*
 * Wraps an AppState, with an optional parameter, as the payload of an application event. send
 * publishes the event on ZEventBus.APP inside the task handed to JfxUpdater.doit, and getAppEvent
 * reads the payload back as an AppState.
 */
package com.teldator.tranzstor.eink.designer.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationEvent;
import com.ellator.zmsa.event.ZEventBus;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AppStateEvent extends ApplicationEvent {
  private static final long serialVersionUID = 1L;

  public AppStateEvent(@Nonnull Object source, @Nonnull AppState appEvent) {
    // Passes a null param, so events made this way carry no parameter.
    this(source, appEvent, null);
  }

  public AppStateEvent(@Nonnull Object source, @Nonnull AppState appEvent, @Nullable Object param) {
    super(source, appEvent, param);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Nonnull
  public AppState getAppEvent() { return (AppState)super.getPayload(); }

  @Override
  public String toString () { return getAppEvent().toString(); }
}
