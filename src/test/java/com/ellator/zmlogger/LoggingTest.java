/*
 * Checks the EZlog wrapper over logback: configuring from an XML file, logger and appender levels,
 * an EZAppender with a filter on the logger name, and standard out and error sent into the log. A
 * test appender on the "jobs" logger records each formatted line, and each step checks its last
 * line. The finally block puts back the streams, the appender and the level.
 */
package com.ellator.zmlogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.ellator.zmsa.StdOutHelper;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The logging job: configure logback from XML, set levels, add an EZAppender with a logger-name
 * filter, and send standard out and error into the log.
 */
class LoggingTest {

    @TempDir
    Path dir;

    /** An appender keeping the lines its default layout makes. */
    static class Lines extends EZAppender {
        final List<String> lines = new CopyOnWriteArrayList<>();

        @Override
        public void append(ILoggingEvent event) {
            // Trimming drops the line end, so the checks can use endsWith.
            lines.add(getDefaultLayout().doLayout(event).trim());
        }

        String last() {
            // Gives an empty string when nothing has been logged yet.
            return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
        }
    }

    @Test
    void configureLevelsAppenderFilterAndStandardStreams() throws Exception {
        File xml = dir.resolve("logback.xml").toFile();
        Files.writeString(xml.toPath(), """
                <configuration>
                  <appender name="CONSOLE" class="ch.qos.logback.core.ConsoleAppender">
                    <encoder><pattern>%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n</pattern></encoder>
                  </appender>
                  <logger name="jobs.quiet" level="WARN"/>
                  <root level="INFO"><appender-ref ref="CONSOLE"/></root>
                </configuration>
                """);
        // A missing file returns false and leaves logback unconfigured.
        assertFalse(EZlog.configure(dir.resolve("missing.xml").toFile()));
        assertFalse(EZlog.isConfigured());
        assertTrue(EZlog.configure(xml));
        assertTrue(EZlog.isConfigured());

        EZlog log = new EZlog("jobs");
        Lines appender = new Lines();
        log.addAppender(appender);
        // The original streams are kept for the finally block, because the redirect below replaces
        // them.
        PrintStream out = System.out;
        PrintStream err = System.err;
        try {
            log.info("hello {}", "world");
            assertTrue(appender.last().endsWith("INFO  jobs - hello world"), appender.last());
            log.debug("not at INFO");
            new EZlog("jobs.quiet").info("below the configured WARN");
            // The debug call is under INFO and "jobs.quiet" is held at WARN, so only the first
            // line is recorded.
            assertEquals(1, appender.lines.size());

            log.setLevel(1); // in steps of DEBUG: 1 = DEBUG
            assertEquals(Level.DEBUG, log.getLevel());
            assertTrue(log.isDebug());
            log.debug("stopped by the appender's INFO threshold");
            appender.setLevel("DEBUG");
            log.debug("now shown");
            assertTrue(appender.last().endsWith("DEBUG jobs - now shown"), appender.last());

            appender.addFilter(new LoggerNameFilter("noisy"));
            // "jobs.noisy" and "jobs.quiet" both reach this appender as children of "jobs", and
            // only the noisy one is dropped.
            new EZlog("jobs.noisy").warn("filtered by name");
            new EZlog("jobs.quiet").warn("passes");
            assertTrue(appender.last().endsWith("jobs.quiet - passes"), appender.last());

            // Both streams go to "jobs.out", a child of "jobs", so the recording appender sees
            // what is printed.
            StdOutHelper.redirectStdOut(new EZlog("jobs.out"));
            StdOutHelper.redirectStdErr(new EZlog("jobs.out"));
            System.out.println("printed");
            assertTrue(appender.last().endsWith("INFO  jobs.out - printed"), appender.last());
            System.err.println("went wrong");
            // Standard out lands at INFO and standard error at ERROR.
            assertTrue(appender.last().endsWith("ERROR jobs.out - went wrong"), appender.last());

            log.setLevel("ERROR");
            log.warn("below ERROR");
            // With the logger at ERROR the warning is dropped, so the last line is still the one
            // from standard error.
            assertTrue(appender.last().endsWith("went wrong"));
            // WARN maps to 3, two steps above DEBUG at 1.
            assertEquals(3, EZlog.translateLevel(Level.WARN));
            // A logger made with no name takes the name of the class that creates it.
            assertEquals(getClass().getName(), new EZlog().getLogger().getName());
        } finally {
            System.setOut(out);
            System.setErr(err);
            log.getLBLogger().detachAppender(appender);
            // A null level lets the logger inherit its level from its parent again.
            log.setLevel((Level) null);
        }
    }
}
