package com.ellator.zmsa.event;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

/**
 * An event bus: subscribers register once and receive, through their public one-argument methods
 * annotated with {@link com.google.common.eventbus.Subscribe}, every published object of that
 * argument's type. Dispatch is synchronous, on the publishing thread.
 */
public class ZEventBus {
    /**
     * The one application-wide bus.
     */
    public static final ZEventBus APP = new ZEventBus("app");

    private final EventBus _bus;

    public ZEventBus(@Nonnull String name) {
        // With Guava's default handler, an exception thrown by a subscriber is logged by the bus
        // and is not passed back to the publisher.
        _bus = new EventBus(name);
    }

    public void register(@Nonnull Object subscriber) {
        _bus.register(subscriber);
    }

    public void publish(@Nonnull Object event) {
        // An event with no subscriber is wrapped in a DeadEvent and posted again.
        _bus.post(event);
    }
}
