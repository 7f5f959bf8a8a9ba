/*
 * Forwards a JavaFX key event to subscribers on ZEventBus.APP; send() defers publication to
 * JfxUpdater.doit, and dispatch then runs synchronously.
 */
package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;

import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;

/**
 * Passes on a key (ESCAPE or DELETE) that the drawing handlers act on.
 */
public class KeyboardRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  public KeyboardRequest(@Nonnull Object source, @Nonnull KeyEvent keyEvent) {
    super(source, keyEvent, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Nonnull
  public KeyEvent getKeyEvent() { return (KeyEvent) super.getPayload(); }

  /**
   * Delegates to the KeyEvent's own toString, so log lines show the key details rather than a
   * payload name.
   */
  @Override
  public String toString () { return getKeyEvent().toString(); }
}
