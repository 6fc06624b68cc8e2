package com.alterel.base.crash.util.system;

/**
 * Product ids the crash reports are filed under.
 */
public class ProductId {
	public static final int OU = 58;
}
