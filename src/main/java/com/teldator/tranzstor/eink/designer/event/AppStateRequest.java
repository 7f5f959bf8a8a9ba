package com.teldator.tranzstor.eink.designer.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A request published on the application event bus, e.g. when a button or menu item is
 * activated ... for example a user clicking the upload image to device tic.
 */
public class AppStateRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  public AppStateRequest(@Nonnull Object source, @Nonnull AppRequest appRequest) {
    this(source, appRequest, null);
  }

  public AppStateRequest(@Nonnull Object source, @Nonnull AppRequest appRequest, @Nullable Object param) {
    super(source, appRequest, param);
  }

  @Override
  public void send() {
    // Published through JfxUpdater like AppStateEvent, so handlers run via the updater rather than
    // on the caller's thread.
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Nonnull
  public AppRequest getAppRequest() { return (AppRequest) super.getPayload(); }

  @Override
  public String toString () { return getAppRequest().toString(); }
}
