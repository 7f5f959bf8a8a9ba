package com.ellator.zmlogger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import com.ellator.zmsa.Hooks;
import com.ellator.zmsa.logging.ZLogger;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A logger-factory used to help with standing up logging, and managing
 * the logback logging system. This class also provides a facade to the
 * core logger SDK (provided by ZLogger via the com.ellator.zmsa.logging
 * package).
 */
public class EZlog
        extends ZLogger {
    private static final AtomicBoolean _configured = new AtomicBoolean(false);
    /**
     * A public constant defining the 'trace' level logging.
     */
    public static final int LEVEL_TRACE = 5_000;// anything below debug is some sort of internal.
    /**
     * A public constant defining the 'debug' level logging.
     */
    public static final int LEVEL_DEBUG = 10_000;// debug, like trace, is for quasi-internal purposes.
    /**
     * A public constant defining the 'info' level logging.
     */
    public static final int LEVEL_INFO = 20_000;// this is where the normal basic logging starts.
    /**
     * A public constant defining the 'warn' level logging.
     */
    public static final int LEVEL_WARN = 30_000;
    /**
     * A public constant defining the 'error' level logging.
     */
    public static final int LEVEL_ERROR = 40_000;

    /**
     * Default constructor that looks at the name of the calling class and
     * sets that as the name for the logger.
     */
    public EZlog() {
        super();
    }

    /**
     * Full construction that just uses the provided name for the underlying
     * logger.
     *
     * @param loggerName The name for the logger to either locate or to use
     *                   to create and register a new one if needed.
     */
    public EZlog(@Nonnull String loggerName) {
        super(loggerName);
    }


    /**
     * Returns the underlying logger. If logging has not been configured yet, a
     * shutdown hook is registered and the default configuration is applied first.
     *
     * @return The logger established to support this instance.
     */
    @Override
    public Logger getLogger() {
        if(!_configured.get()) {
            // This runs on every call until configuration succeeds, so the shutdown hook can be
            // registered more than once.
            Hooks.registerShutdownHook(EZlog::handleInterruptExit);

            // This applies the INFO default to the root logger, overriding any level set earlier
            // through configure(Level).
            configure();
        }
        return super.getLogger();
    }// end of getLogger()

    /**
     * Simple shortcut for typecasting the core SLF4J logger to LogBack's logger instance.
     * @return Coerced instance of the logging instance.
     */
    public ch.qos.logback.classic.Logger getLBLogger() {
        // The cast holds only while logback is the SLF4J binding; with any other binding it throws
        // ClassCastException.
        return (ch.qos.logback.classic.Logger) getLogger();
    }// end of getLBLogger

    /**
     * Simple shortcut for typecasting the core SLF4J logger coersion.
     *
     * @param loggerName The name of the logger to coerce and return.
     * @return Coerced instance of the logging instance.
     */
    public static ch.qos.logback.classic.Logger getLBLogger(String loggerName) {
        return (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(loggerName);
    }// end of getLBLogger

    /**
     * This adds a new appender to the logger associated to this logger-object.
     * See {@link #addAppender(String,Appender)} for adding to an arbitrary
     * logger.
     *
     * @param appender The additional appender to receive logging output.
     */
    public void addAppender(Appender<ILoggingEvent> appender) {
        addAppender(getLBLogger(),appender);
    }// end of addAppender

    /**
     * This adds a new appender to the given named loggger. If the logger does not
     * exist, then it is created/registered.
     *
     * @param loggerName The name of the logger who needs the given appender registered.
     * @param appender The appender to register.
     */
    public void addAppender(String loggerName, Appender<ILoggingEvent> appender) {
        addAppender(getLBLogger(loggerName), appender);
    }// end of addAppender


    /**
     * This is the underlying add-appender logic. See {@link #addAppender(Appender)}
     * and {@link #addAppender(String,Appender)} for usage information.
     *
     * @param lbLogger The underlying LogBack logger to change.
     * @param appender The appender to register as a logging output.
     */
    public static void addAppender(ch.qos.logback.classic.Logger lbLogger, Appender<ILoggingEvent> appender) {
        // The context is set before start because the layout and filter of an EZAppender need it
        // when they start.
        appender.setContext(lbLogger.getLoggerContext());
        appender.start();
        lbLogger.addAppender(appender);
    }

    public static boolean isConfigured() {
        return _configured.get();
    }

    public void setLevel(Level level) {
        getLBLogger().setLevel(level);
    }

    public Level getLevel() {
        // A null level means the logger inherits from its parent, and INFO is reported in that
        // case rather than the effective level.
        return (getLBLogger().getLevel() == null) ? Level.INFO : getLBLogger().getLevel();
    }

    public void setLevel(int level) {
        // As in EZAppender, the int is a multiple of LEVEL_DEBUG, so 4 gives 40000, which is
        // ERROR.
        setLevel(Level.toLevel(level * LEVEL_DEBUG));
    }

    public void setLevel(String level) {
        setLevel(Level.toLevel(level));
    }

    /**
     * This is a function that will set-up the logging environment based upon a
     * file path to an XML configuration file supporting LogBack directives.
     *
     * @param configXML The filepath for the XML configuration file.
     * @return A boolean indicating if the configuration was successfully loaded
     * and setup.
     */
    public static boolean configure(String configXML) {
        return configure(new File(configXML));
    }// end of configure

    /**
     * This is a function that will set-up the logging environment based upon a
     * file object pointer to an XML configuration file supporting LogBack
     * directives.
     * <p>
     * The current logger context is reset before the configuration is applied.
     *
     * @param configXML The XML configuration file.
     * @return A boolean indicating if the configuration was successfully loaded
     * and setup.
     */
    public static boolean configure(File configXML) {
        // An unreadable or missing file leaves the current context untouched and marks logging as
        // unconfigured.
        if(!configXML.canRead()) {
            _configured.set(false);
            return false;
        }

        if(LoggerFactory.getILoggerFactory() instanceof LoggerContext loggerContext) {
            try {
                JoranConfigurator configurator;

                configurator = new JoranConfigurator();
                configurator.setContext(loggerContext);
                // Reset removes all existing appenders and levels, so the XML must describe the
                // complete setup.
                loggerContext.reset();
                configurator.doConfigure(configXML);

                _configured.set(true);
            }
            catch(JoranException joranException) {
                // StatusPrinter will handle this
                StatusPrinter.printInCaseOfErrorsOrWarnings(loggerContext);

                _configured.set(false);
            }

            return _configured.get();
        }
        else {
            // The configured flag is left unchanged when logback is not the active factory.
            return false;
        }
    }// end of configure()

    public static boolean configure() {
        return configure(Level.INFO);
    }// end of configure

    public static boolean configure(int level) {
        // Here the int is a raw logback level such as LEVEL_DEBUG (10000), not a multiplier; an
        // unmatched value falls back to DEBUG.
        return configure(Level.toLevel(level));
    }

    public static boolean configure(Level level) {
        if(LoggerFactory.getLogger("ROOT") instanceof ch.qos.logback.classic.Logger rootLogger) {
            rootLogger.setLevel(level);
            // This marks logging as configured, which stops getLogger from applying the INFO
            // default later.
            _configured.set(true);
            return true;
        }
        else {
            return false;
        }
    }// end of configure

    public static void shutdown() {
        if(LoggerFactory.getILoggerFactory() instanceof LoggerContext) {
            ((LoggerContext) LoggerFactory.getILoggerFactory()).stop();
        }
    }// end of shutdown

    protected static void handleInterruptExit() {
        shutdown();
    }

    public static int translateLevel(Level level) {
        // This is the inverse of setLevel(int), so WARN (30000) gives 3; TRACE (5000) gives 0
        // through integer division.
        return level.toInt() / LEVEL_DEBUG ;
    }// end of translateLevel

}// end of class EZlog
