package com.alterel.model;

import java.util.Arrays;
import java.util.List;

/**
 * The listener channels (e.g. "ui") an Event is meant for.
 */
public class Notifiers {
	private final List<String> mChannels;

	public Notifiers(String... channels) {
		mChannels = Arrays.asList(channels);
	}

	public List<String> getChannels() {
		return mChannels;
	}

	@Override
	public String toString() {
		return mChannels.toString();
	}
}
