package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationRequest;
import com.ellator.zmsa.event.ZEventBus;

import javax.annotation.Nonnull;

/**
 * Asks to begin, complete or abort the in-place editing of a shape. For BEGIN the source is the
 * EShape to edit.
 */
public class ShapeEditRequest extends ApplicationRequest {
  private static final long serialVersionUID = 1L;

  public enum EditableType {
    BEGIN,
    COMPLETE,
    ABORT
  }

  public ShapeEditRequest(@Nonnull Object source, @Nonnull EditableType editableType) {
    // The edit type is the payload; the parameter is always null.
    super(source, editableType, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Nonnull
  public EditableType getEditableType() { return (EditableType) super.getPayload(); }

  @Override
  public String toString () { return getEditableType().toString(); }
}
