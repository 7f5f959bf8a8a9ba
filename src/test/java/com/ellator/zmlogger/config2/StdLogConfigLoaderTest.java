/*
 * Checks that loading the tool config with the -D option turns on debug level, and that standard
 * output and error are then routed into loggers. LogSetup gives the loader a fixed options object,
 * the config class and the root section name. The test writes a config file, loads it and reads
 * the level back through the root settings and the root logger. It then attaches one list appender
 * to both stream loggers and writes a line to each stream. The finally block restores the streams,
 * detaches the appender and resets logging to INFO, because all three are process-wide.
 */
package com.ellator.zmlogger.config2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.ellator.zmlogger.EZlog;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HOCON config job with logging: -D/-T set the log level, and standard out and error are
 * sent into loggers while the config loads.
 */
class StdLogConfigLoaderTest {

    /**
     * JUnit makes a fresh directory for each test and removes it afterwards, so the config file
     * needs no cleanup of its own.
     */
    @TempDir
    Path dir;

    static class LogSetup extends StdLogConfigSetup<StdLogApplicationConfig> {
        /**
         * A single instance, so every call of getCommandLineOptions returns the same object.
         */
        private final StdLogCmdLineOptions _options = new StdLogCmdLineOptions();

        LogSetup(File defaultConfigFile) {
            super(defaultConfigFile);
        }

        @Override
        public StdLogCmdLineOptions getCommandLineOptions() {
            return _options;
        }

        @Override
        protected Class<StdLogApplicationConfig> getAppConfigClass() {
            return StdLogApplicationConfig.class;
        }

        @Override
        public String getRootSectionName() {
            // The config file's top-level block must carry this name, which is why the test file
            // opens with tool {.
            return "tool";
        }
    }

    @Test
    void debugOptionAndStandardStreamsGoToTheLog() throws Exception {
        File conf = dir.resolve("tool.conf").toFile();
        // The file sets trace off and has no debug key, so debug=true in the loaded config can
        // only come from the -D argument.
        Files.writeString(conf.toPath(), "tool { trace = false\n port = 9 }\n");
        // Saved before loading because the assertions below expect System.out and System.err to be
        // replaced by then; the finally block puts these back.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ListAppender<ILoggingEvent> captured = new ListAppender<>();
        try {
            // orElseThrow fails the test if loading yields an empty Optional.
            StdLogApplicationConfig config = new StdLogConfigLoader<>(new LogSetup(conf))
                    .loadAppConfig(new String[] {"-D"}).orElseThrow();
            StdLoggingRootSettings settings = new StdLoggingRootSettings(config.getRootSection());
            assertTrue(settings.isDebugLevel());
            assertFalse(settings.isTraceLevel());
            // Confirms that the option reached the logging system itself, not only the config
            // object.
            assertEquals(Level.DEBUG, EZlog.getLBLogger(org.slf4j.Logger.ROOT_LOGGER_NAME).getLevel());
            assertTrue(config.toString().contains("debug=true"), config.toString());

            // One appender on both stream loggers keeps the events in a single list in the order
            // written, so index 0 is the stdout line and index 1 the stderr line.
            EZlog.addAppender(EZlog.getLBLogger("(stdout)"), captured);
            EZlog.addAppender(EZlog.getLBLogger("(stderr)"), captured);
            System.out.println("to the log");
            System.err.println("an error");
            // Each println arrives as one event without its line end, stdout at INFO and stderr at
            // ERROR.
            assertEquals("to the log", captured.list.get(0).getFormattedMessage());
            assertEquals(Level.INFO, captured.list.get(0).getLevel());
            assertEquals("an error", captured.list.get(1).getFormattedMessage());
            assertEquals(Level.ERROR, captured.list.get(1).getLevel());
        } finally {
            System.setOut(out);
            System.setErr(err);
            EZlog.getLBLogger("(stdout)").detachAppender(captured);
            EZlog.getLBLogger("(stderr)").detachAppender(captured);
            // Lowers the level that -D raised, so later tests start from INFO.
            EZlog.configure(Level.INFO);
        }
    }
}
