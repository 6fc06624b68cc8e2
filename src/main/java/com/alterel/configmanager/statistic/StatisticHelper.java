/*
 * Keeps two process-wide maps of per-key counters, one for reads and one for writes, both updated
 * through count. A counter is created the first time its key is seen and is never removed.
 */
package com.alterel.configmanager.statistic;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts, per key, the config reads and writes that another process had to forward through a
 * provider.
 */
public class StatisticHelper {
	private static final ConcurrentHashMap<String, AtomicInteger> sGets = new ConcurrentHashMap<String, AtomicInteger>();
	private static final ConcurrentHashMap<String, AtomicInteger> sSets = new ConcurrentHashMap<String, AtomicInteger>();

	public static void get(String key) {
		count(sGets, key);
	}

	public static void set(String key) {
		count(sSets, key);
	}

	private static void count(ConcurrentHashMap<String, AtomicInteger> map, String key) {
		if (key == null) {
			return;
		}
		AtomicInteger n = map.get(key);
		if (n == null) {
			AtomicInteger created = new AtomicInteger();
			// putIfAbsent settles a race between threads adding the same key: the thread that
			// loses takes the existing counter, so no increment is lost.
			n = map.putIfAbsent(key, created);
			if (n == null) {
				n = created;
			}
		}
		n.incrementAndGet();
	}
}
