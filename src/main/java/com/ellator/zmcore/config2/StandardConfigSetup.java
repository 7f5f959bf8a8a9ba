/*
 * Describes one application's configuration setup: the default file location, the root section
 * name, the command-line options object and the concrete ApplicationConfig subclass.
 * constructAppConfigClass creates that subclass by reflection and returns null on any reflection
 * failure.
 */
package com.ellator.zmcore.config2;

import com.typesafe.config.Config;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.annotation.Nonnull;

public abstract class StandardConfigSetup<T extends ApplicationConfig> {
    private final File _defaultConfigFile;

    public StandardConfigSetup(String defaultConfigFileName) {
        // The name is resolved under the relative "config" directory, so "app.conf" becomes
        // config/app.conf relative to the working directory.
        this(new File(StandardDefaults.DEFAULT_CONFIG_DIR, defaultConfigFileName));
    }

    public StandardConfigSetup(File defaultConfigFile) {
        _defaultConfigFile = defaultConfigFile;
    }

    public File getDefaultConfigFile() {
        return _defaultConfigFile;
    }

    public abstract StandardCmdLineOptions getCommandLineOptions();

    protected abstract Class<T> getAppConfigClass();

    @SuppressWarnings("boxing")
    protected T constructAppConfigClass(@Nonnull File appConfigFile, @Nonnull Config appConfig) {
        try {
            // getConstructor finds only a public constructor with exactly these parameter types;
            // the root section name is passed as the third argument.
            final Constructor<T> constructor = getAppConfigClass().getConstructor(File.class, Config.class, String.class);
            return constructor.newInstance(appConfigFile, appConfig, getRootSectionName());
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException
                 | InvocationTargetException e) {
            // this likely is just being setup by developer to have compatible constructor...
            e.printStackTrace();
            // Exceptions thrown inside the constructor arrive here wrapped as
            // InvocationTargetException; the stack trace goes to standard error and callers
            // receive null.
            return null;
        }
    }

    public abstract String getRootSectionName();
}
