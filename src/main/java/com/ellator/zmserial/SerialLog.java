/*
 * Logger for the serial classes; every instance passes the same fixed name to the ZLogger
 * constructor.
 */
package com.ellator.zmserial;

import com.ellator.zmsa.logging.ZLogger;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Regulate logging from serial classes.
 * 
 */
@ThreadSafe
public class SerialLog extends ZLogger {
  private static final String LOG_PKG = "serial";

  public SerialLog() {
    super(LOG_PKG);
  }

}
