package com.ellator.zmsa.event;

import java.util.EventObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Something that happened in the application, sent over {@link ZEventBus#APP}. It carries a
 * payload (what happened) and an optional parameter. Subclasses decide how {@link #send()}
 * reaches the bus.
 */
public abstract class ApplicationEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields are transient, so after Java deserialization payload and parameter are null.
     */
    private final transient Object _payload;
    private final transient Object _parameter;

    /**
     * Subclasses cast getPayload back to the type they pass in here.
     */
    protected ApplicationEvent(@Nonnull Object source, @Nonnull Object payload, @Nullable Object param) {
        super(source);
        _payload = payload;
        _parameter = param;
    }

    public Object getPayload() { return _payload; }

    @Nullable
    public Object getParameter() { return _parameter; }

    /**
     * Publishes this event to its subscribers.
     */
    public abstract void send();
}
