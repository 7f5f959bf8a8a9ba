/*
 * Logger for configuration code, created with the sub name "config".
 */
package com.teldator.tranzstor.eink.designer.config;

import com.teldator.tranzstor.eink.EinkLog;

public class ConfigLog extends EinkLog {

    private static final String SUB_LOG_PKG = "config";

	public ConfigLog() {
	    super(SUB_LOG_PKG);
	}
}
