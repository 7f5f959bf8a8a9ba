package com.ellator.zmsa;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shutdown hooks for the JVM. Registering the same Runnable again is ignored.
 */
public final class Hooks {
    /**
     * A concurrent set, so two threads registering the same hook still add only one JVM hook.
     */
    private static final Set<Runnable> _registered = ConcurrentHashMap.newKeySet();

    private Hooks() {
        throw new AssertionError("Hooks is just a container for static methods");
    }

    public static void registerShutdownHook(Runnable hook) {
        if (_registered.add(hook)) {
            // Each hook runs in its own thread at JVM exit.
            Runtime.getRuntime().addShutdownHook(new Thread(hook, "shutdown-hook"));
        }
    }
}
