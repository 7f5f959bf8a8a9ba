package com.teldator.tranzstor.eink.designer.config;

import com.ellator.zmsa.ZProperties;

/**
 * Preferences
 */
abstract class PersistentSettings {

	/** Persistent properties */
	private final ZProperties _propsMap = new ZProperties();
	
	
	/**
	 * Base for settings meant to persist; the properties map is currently unused.
	 */
	protected PersistentSettings() {
		/* property not used (at this time) */
	}
	
}
