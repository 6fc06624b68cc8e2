/*
 * Holds, per channel name, a list of event listeners behind one lazily made shared instance. Every
 * method is synchronized, so callers on different threads see one consistent map.
 */
package com.alterel;

import com.alterel.model.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the event listeners of each channel (e.g. "ui").
 */
public class Core {
	private static Core sInstance;
	private final Map<String, List<EventListener>> mListeners = new HashMap<String, List<EventListener>>();

	public static synchronized Core I() {
		if (sInstance == null) {
			sInstance = new Core();
		}
		return sInstance;
	}

	public synchronized void addListener(String channel, EventListener listener) {
		List<EventListener> list = mListeners.get(channel);
		if (list == null) {
			list = new ArrayList<EventListener>();
			mListeners.put(channel, list);
		}
		// A listener already on the channel, by its equals, is not added again, so registering
		// twice still leaves one entry.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeListener(String channel, EventListener listener) {
		List<EventListener> list = mListeners.get(channel);
		// Removing from an unknown channel or an absent listener does nothing; a list emptied this
		// way stays in the map.
		if (list != null) {
			list.remove(listener);
		}
	}
}
