/*
 * A logger for the layout code, tagged with the sub-package name "layout".
 */
package com.teldator.tranzstor.eink.designer.layout;

import com.teldator.tranzstor.eink.EinkLog;

public class LayoutLog extends EinkLog {
  private static final String SUB_LOG_PKG = "layout";

  public LayoutLog() {
    super(SUB_LOG_PKG);
  }
}
