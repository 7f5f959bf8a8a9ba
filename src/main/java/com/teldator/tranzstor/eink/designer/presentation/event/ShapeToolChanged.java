/*
 * Carries a CreateShapeIF instance as the payload, so subscribers receive the creator itself
 * rather than a type tag; send() publishes it on ZEventBus.APP through JfxUpdater.doit.
 */
package com.teldator.tranzstor.eink.designer.presentation.event;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ApplicationEvent;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.CreateShapeIF;

import javax.annotation.Nonnull;

/**
 * Tells that the shape creator used for new shapes has changed.
 */
public class ShapeToolChanged extends ApplicationEvent {
  private static final long serialVersionUID = 1L;

  public ShapeToolChanged(@Nonnull Object source, @Nonnull CreateShapeIF shapeCreator) {
    super(source, shapeCreator, null);
  }

  @Override
  public void send() {
    JfxUpdater.doit(() -> {
      ZEventBus.APP.publish(this);
    });
  }

  @Nonnull
  public CreateShapeIF getShapeCreator() { return (CreateShapeIF) super.getPayload(); }

  /**
   * Delegates to the creator's own toString, whose text depends on the CreateShapeIF
   * implementation.
   */
  @Override
  public String toString () { return getShapeCreator().toString(); }
}
