package com.ellator.zmsa.event;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A request for the application to act (open a layout, upload, exit...). It has the same shape
 * as an {@link ApplicationEvent}: a payload naming the request and an optional parameter.
 */
public abstract class ApplicationRequest extends ApplicationEvent {
    private static final long serialVersionUID = 1L;

    /**
     * A subscriber whose method takes ApplicationEvent also receives requests, since this class
     * extends it.
     */
    protected ApplicationRequest(@Nonnull Object source, @Nonnull Object payload, @Nullable Object param) {
        super(source, payload, param);
    }
}
