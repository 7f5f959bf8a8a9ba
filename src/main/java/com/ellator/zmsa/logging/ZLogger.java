package com.ellator.zmsa.logging;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * A thin facade over an SLF4J logger. Logger names are hierarchical ("eink.config"), so a level
 * set on a prefix applies below it. Every call goes through {@link #getLogger()}, which a subclass
 * may override (EZlog configures logging there first). Nothing here writes to System.out or
 * System.err, since StdOutHelper sends those streams into loggers.
 */
public class ZLogger implements ZLoggerIF {
    /**
     * SLF4J has no FATAL level.
     */
    private static final Marker FATAL = MarkerFactory.getMarker("FATAL");

    private final String _loggerName;

    /**
     * Names the logger after the class that creates it.
     */
    public ZLogger() {
        // Skips frames of ZLogger and its subclasses, so a subclass constructor does not name the
        // logger after itself. With no other frame the root logger name is used.
        this(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .filter(frame -> !ZLogger.class.isAssignableFrom(frame.getDeclaringClass()))
                .map(StackWalker.StackFrame::getClassName)
                .findFirst()
                .orElse(Logger.ROOT_LOGGER_NAME)));
    }

    public ZLogger(@Nonnull String loggerName) {
        _loggerName = loggerName;
    }

    public Logger getLogger() {
        // Looked up on every call rather than held in a field.
        return LoggerFactory.getLogger(_loggerName);
    }

    public boolean isTrace() { return getLogger().isTraceEnabled(); }

    public boolean isDebug() { return getLogger().isDebugEnabled(); }

    /**
     * args fill the {} placeholders in order; a Throwable as the last arg is logged with its stack
     * trace.
     */
    public void trace(String msg, Object... args) { getLogger().trace(msg, args); }

    public void debug(String msg, Object... args) { getLogger().debug(msg, args); }

    /**
     * String.valueOf logs "null" when the throwable has no message; the stack trace still comes
     * from t.
     */
    public void debug(Throwable t) { getLogger().debug(String.valueOf(t.getMessage()), t); }

    @Override
    public void info(String msg) { getLogger().info(msg); }

    public void info(String msg, Object... args) { getLogger().info(msg, args); }

    public void warn(String msg, Object... args) { getLogger().warn(msg, args); }

    public void warn(String msg, Throwable t) { getLogger().warn(msg, t); }

    @Override
    public void error(String msg) { getLogger().error(msg); }

    public void error(String msg, Object... args) { getLogger().error(msg, args); }

    public void error(String msg, Throwable t) { getLogger().error(msg, t); }

    public void error(Throwable t) { getLogger().error(String.valueOf(t.getMessage()), t); }

    /** Fatal maps to ERROR with a FATAL marker. */
    public void fatal(String msg) { getLogger().error(FATAL, msg); }

    public void fatal(Throwable t) { getLogger().error(FATAL, String.valueOf(t.getMessage()), t); }
}
