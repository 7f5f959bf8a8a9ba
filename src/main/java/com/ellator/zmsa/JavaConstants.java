package com.ellator.zmsa;

/**
 * Javaesque constants, useful for calculating sizes and allocations of native
 * types.
 **/
public abstract class JavaConstants {
	/**
	 * Sizes in bytes of the Java primitive types, used for size and allocation arithmetic.
	 */
	public static final int JAVA_BYTES_BOOLEAN = 1;
	public static final int JAVA_BYTES_CHAR = 2;
	public static final int JAVA_BYTES_BYTE = 1;
	public static final int JAVA_BYTES_SHORT = 2;
	public static final int JAVA_BYTES_INT = 4;
	public static final int JAVA_BYTES_LONG = 8;
	public static final int JAVA_BYTES_FLOAT = 4;
	public static final int JAVA_BYTES_DOUBLE = 8;
}
