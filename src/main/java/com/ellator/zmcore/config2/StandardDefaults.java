package com.ellator.zmcore.config2;

import javax.annotation.Nonnull;

/**
 * Shared key names used in both the command-line map and the root config section, so the overlay
 * replaces matching file entries.
 */
public abstract class StandardDefaults {
    public static final String DEFAULT_CONFIG_DIR = "config";

    // File-name property option names
    @Nonnull
    public static final String FILE_OPTION = "file";

    // Port-number property option names
    @Nonnull
    public static final String PORT_OPTION = "port";

    /// Host-name property option names
    @Nonnull
    public static final String HOSTNAME_OPTION = "hostname";

    // Testing mode property option names and default
    @Nonnull
    public static final String TESTING_MODE_OPTION = "testing";
    public static final boolean TESTING_MODE_DEFAULT = false;

    protected StandardDefaults() {
        // no-op
    }
}
