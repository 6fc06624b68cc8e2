/*
 * Loads a plugin's code in one of two ways, chosen by an install mode. Mode 2 builds a dex class
 * loader over paths supplied by subclasses. Mode 1 uses an installed package's context, but only
 * after its signature matches the host's. The mode comes from the constructor or, when that is 0,
 * lazily from the parsed plugin info, so info must be set before getMode or load runs.
 */
package com.telbenex.launcher.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telbenex.launcher.LauncherApplication;

public abstract class PluginBase implements DexPluginClassLoader.LibraryFinder{

	protected PluginInfo info;
	private PluginListener callback;
	private ClassLoader classLoader;
	private Context context;
	/**
	 * 0 means unset, and getMode then asks info for the mode.
	 */
	private int mode = 0;

	public PluginBase(int mode) {
		this.mode = mode;
	}

	public int getRequiredHostVersion() {
		return info.requireHostVersion;
	}

	public String getPackageName() {
		return info.packageName;
	}
	
	public int getMode(){
		// If info also yields 0, the lookup repeats on every call.
		if (mode == 0){
			mode = info.getInstallMode();
		}
		return mode;
	}
	
	public Context getContext(){
		return context;
	}
	
	public void load() {
		Context app = LauncherApplication.getInstance();
		// Any mode other than 1 or 2 leaves context and classLoader null.
		switch (getMode()) {
		// "none_install": load the dex directly
		case 2:
			context = app;
			// The path hooks return null unless a subclass overrides them, and this object is
			// passed in as the library finder.
			classLoader = new DexPluginClassLoader(getDexPath(), getOptimizedDirectory(), getLibraryDirectory(), ClassLoader.getSystemClassLoader(), this);
			break;

		// "install": use the installed plugin package
		case 1:
			// A signature mismatch leaves the plugin unloaded, with a null context and class
			// loader.
			if (app.getPackageManager().checkSignatures(app.getPackageName(), getPackageName()) != PackageManager.SIGNATURE_MATCH) {
				break;
			}
			try {
				context = app.createPackageContext(getPackageName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				// Combines the host and plugin class loaders so classes can be resolved from
				// either side.
				classLoader = new CompositeClassLoader(app.getClassLoader(),
						context.getClassLoader());
			} catch (PackageManager.NameNotFoundException e) {
			}
			break;
		}
	}

	public void setCallback(PluginListener listener) {
		this.callback = listener;
	}

	@Override
	public String findLibrary(String name) {
		return null;
	}
	
	public String getDexPath(){
		return null;
	}
	
	public String getOptimizedDirectory(){
		return null;
	}
	
	public String getLibraryDirectory(){
		return null;
	}
	
}
