package com.ellator.zmlogger;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

/**
 * A filter to block write outs from loggers whose name contains the
 * given text; all other events are accepted.
 */
public class LoggerNameFilter
extends Filter<ILoggingEvent> {
    private final String _loggerNameMatch;

    public LoggerNameFilter(String lname) {
        super();
        _loggerNameMatch = lname;
    }

    @Override
    public FilterReply decide(ILoggingEvent event) {
        String loggerName= event.getLoggerName();

        // A null logger name or a null match text gives no decision, and the remaining filters
        // decide.
        if(loggerName == null || _loggerNameMatch == null) {
            return FilterReply.NEUTRAL;
        }
        else if(loggerName.contains(_loggerNameMatch)) {
            // Matching is a plain substring test, so "zm" denies "zmlogger" and every logger under
            // it.
            return FilterReply.DENY;
        }
        else {
            // ACCEPT ends filtering for this event, so filters added after this one never run.
            return FilterReply.ACCEPT;
        }
    }// end of decide()
}// end of class
