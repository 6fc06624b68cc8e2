package com.telbenex.launcher.plugin;

import dalvik.system.DexClassLoader;

/**
 * Loads a plugin's dex; native libraries are looked up through the plugin's LibraryFinder first.
 */
public class DexPluginClassLoader extends DexClassLoader {

	public interface LibraryFinder {
		String findLibrary(String name);
	}

	private final LibraryFinder finder;

	public DexPluginClassLoader(String dexPath, String optimizedDirectory, String libraryPath,
			ClassLoader parent, LibraryFinder finder) {
		super(dexPath, optimizedDirectory, libraryPath, parent);
		this.finder = finder;
	}

	@Override
	public String findLibrary(String name) {
		String path = finder != null ? finder.findLibrary(name) : null;
		return path != null ? path : super.findLibrary(name);
	}
}
