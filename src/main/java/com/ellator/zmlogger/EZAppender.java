package com.ellator.zmlogger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.filter.ThresholdFilter;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.Context;

/**
 * A common base class for appenders to implement.
 *
 */
public abstract class EZAppender
        extends AppenderBase<ILoggingEvent> {
    private Level _level = Level.INFO;
    private PatternLayout _defaultLayout;
    private ThresholdFilter _filter;

    public EZAppender() {
        // The layout and filter are built here, in the constructor, because setContext and start
        // use them and assume they already exist.
        init();
    }

    /**
     * When this is invoked, then any values that should be set, or any required
     * objects should be instantiated: the default layout and the threshold filter.
     */
    protected synchronized void init() {
        _defaultLayout = new PatternLayout();
        _defaultLayout.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        _filter = new ThresholdFilter();
        // The level passes through setLevel so the stored level and the filter threshold start out
        // the same, INFO.
        setLevel(_level);
        addFilter(_filter);
    }

    /**
     * This is called to complete the setup of this appender and changes its state
     * to be ready for use.
     */
    @Override
    public void start() {
        // The layout and filter are started before the appender itself so that neither is still
        // stopped when the first event arrives.
        getDefaultLayout().start();
        _filter.start();
        super.start();
    }

    /**
     * When this appender is actually associated to a context, then the layout
     * and the filter receive the same context.
     *
     * @param context The context that is using this instance of an appender.
     */
    @Override
    public synchronized void setContext(Context context) {
        getDefaultLayout().setContext(context);
        _filter.setContext(context);
        super.setContext(context);
    }

    public synchronized PatternLayout getDefaultLayout() {
        return _defaultLayout;
    }

    @Override
    public abstract void append(ILoggingEvent event);

    public void setLevel(Level level) {
        setLevel(level.toString());
    }

    public void setLevel(int level) {
        // The int is a multiplier of LEVEL_DEBUG, not a logback level value; for example 2 gives
        // 20000, which is INFO.
        setLevel(Level.toLevel(level * EZlog.LEVEL_DEBUG));
    }

    public void setLevel(String level) {
        // An unknown name maps to DEBUG for the stored level, while the filter receives the raw
        // string.
        _level = Level.toLevel(level);
        _filter.setLevel(level);
    }

    public Level getLevel() {
        return _level;
    }
}// end of class EZAppender
