/*
 * Requests a select all, none or inverse of the shapes; the chosen SelectionType is the payload,
 * and send() publishes it on ZEventBus.APP through JfxUpdater.doit.
 */
package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;

import javax.annotation.Nonnull;

/**
 * Asks for a change of the shape selection.
 */
public class SelectionRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  public enum SelectionType {
    ALL,
    NONE,
    INVERSE
  }

  public SelectionRequest(@Nonnull Object source, @Nonnull SelectionType selectionType) {
    super(source, selectionType, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Nonnull
  public SelectionType getSelectionType() { return (SelectionType) super.getPayload(); }

  /**
   * Prints the enum constant's name, e.g. INVERSE, since SelectionType does not override toString.
   */
  @Override
  public String toString () { return getSelectionType().toString(); }
}
