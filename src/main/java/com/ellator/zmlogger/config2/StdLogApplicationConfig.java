/*
 * Extends the base application configuration's complete map with the logging "debug" and "trace"
 * flags. Each flag is read as a boolean from the root section, falls back to false, and is stored
 * as the text "true" or "false".
 */
package com.ellator.zmlogger.config2;

import com.typesafe.config.Config;
import com.ellator.zmcore.config2.ApplicationConfig;
import com.ellator.zmcore.config2.TypeSafeConfigHelper;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A wrapper to an underlying 'Config' instance, providing a more productive
 * functional facade.
 */
public class StdLogApplicationConfig
    extends ApplicationConfig {
    public StdLogApplicationConfig(@Nonnull File appConfigFile, @Nonnull Config appConfig, @Nonnull String rootSectionName) {
        super(appConfigFile,appConfig,rootSectionName);
    }

    @Override
    @Nonnull
    protected Map<String, String> asCompleteMap() {
        Map<String,String> map;
        Config rootConfig;

        // The two entries are put into the map the base class returns. They replace any entries it
        // already held under the same keys.
        map = super.asCompleteMap();

        rootConfig = getRootSection();

        // When the key is missing from the root section, DEBUG_DEFAULT is used, so the map gets
        // "false" rather than leaving the key out.
        map.put(StdLoggingDefaults.DEBUG_OPTION,String.valueOf(TypeSafeConfigHelper.getBoolean(rootConfig, StdLoggingDefaults.DEBUG_OPTION, StdLoggingDefaults.DEBUG_DEFAULT)));
        map.put(StdLoggingDefaults.TRACE_OPTION,String.valueOf(TypeSafeConfigHelper.getBoolean(rootConfig, StdLoggingDefaults.TRACE_OPTION, StdLoggingDefaults.TRACE_DEFAULT)));

        return map;
    }
}// end of StdLogApplicationConfig
