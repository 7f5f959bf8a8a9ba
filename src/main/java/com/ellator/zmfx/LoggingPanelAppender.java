package com.ellator.zmfx;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.ellator.zmlogger.EZAppender;

public class LoggingPanelAppender extends EZAppender
{
    final private LoggingPanel _loggingPanel;

    /**
     * Create an Appender which will send all output to a NEW LoggingPanel.
     */
    public LoggingPanelAppender() 
    {
        this(new LoggingPanel());
    }

    /**
     * Create an Appender which will send all output to the passed 
     * Logging Panel.
     */
    public LoggingPanelAppender(final LoggingPanel epanel)
    {
        super();
        _loggingPanel = epanel;
    }

    @Override
    public void append(final ILoggingEvent loggingEvent)
    {
        final String logStr = getDefaultLayout().doLayout(loggingEvent);
        
        // Layout is done on the logging thread and printing is queued to the FX thread, so lines
        // keep their order when called from one thread.
        JfxUpdater.doit(() -> _loggingPanel.print(logStr));
    }

    /** Returns the LoggingPanel associated with this object */
    public LoggingPanel getLoggingPanel() 
    {
        return _loggingPanel;
    }
}
