package com.alterel.configmanager.statistic;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the log entries queued for writing.
 */
public class LogHelper {
	private static final AtomicLong sPut = new AtomicLong();

	public static void put() {
		sPut.incrementAndGet();
	}
}
