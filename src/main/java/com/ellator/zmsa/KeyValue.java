package com.ellator.zmsa;

/**
 * An object that exposes a key and its stored value.
 */
public interface KeyValue {
	/**
	 * Return the object's key.
	 * @return object's key
	 */
	public Object getKey();
	/**
	 * Return the object's stored value.
	 * @return object's value
	 */
	public Object getValue();
}
