package com.telbenex.launcher.plugin;

/**
 * Callback a plugin reports to (PluginBase.setCallback). PluginManager listens for plugin state.
 */
public interface PluginListener {

	interface PluginStateListener {
	}
}
