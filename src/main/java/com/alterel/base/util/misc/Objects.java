package com.alterel.base.util.misc;

/**
 * Null-safe object helpers.
 */
public final class Objects {
	private Objects() {
	}

	/**
	 * True when both are null, the same object, or a equals b; b may be null.
	 */
	public static boolean equal(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}
}
