/*
 * Assigns a category to each installed app by trying several sources in turn: entries saved by
 * RemoteSync, theme support, the local index, then batched network requests. Each stage adds its
 * results to the shared entries map and rebuilds pending without the packages now known, so later
 * stages only see unresolved apps. The static loadEntries constructs the loader, runs loadAll,
 * posts the save, and returns the map.
 */
package com.cmcm.catalog.core;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.cmcm.launcher.utils.CacheKeys;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.AppInfo2;
import com.telbenex.launcher.applayout.AppLayoutManager;
import com.telbenex.theme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppCatalogLoader {

	Context context = null;
	/**
	 * Encoded key to original package name for the batch in flight; filled by encodeNames, read by
	 * restoreNames, and cleared after every batch in loadBatch.
	 */
	Map<String, String> encodedNames = new ArrayMap<String, String>();
	Map<String, AppEntry> entries = new ArrayMap<String, AppEntry>();
	/**
	 * Apps still lacking a category; each stage replaces this list through excludeKnown rather
	 * than editing it.
	 */
	List<AppInfo2> pending = new ArrayList<AppInfo2>();
	private  boolean useLocalCache = true;
	private  boolean useBatches = true;
	private  boolean useSystemCategory = true;
	private  boolean useThemeCategory = true;
	/**
	 * Passed to AppBatch.split as the limit used when cutting pending into batches.
	 */
	private static int batchSize  = 4096;

	/**
	 * ProgressReporter is initialised here because every later stage reports through it.
	 */
	private AppCatalogLoader(Context context) {
		this.context = context;
		ProgressReporter.getInstance().init(context);
	}

	/**
	 * An entry is made only when LocalIndex returns info with a non-empty category; the map key is
	 * the app's package name, while the entry's own package name is taken from the index info.
	 */
	private Map<String, AppEntry> loadLocalEntries(List<AppInfo2> apps) {
		Map<String, AppEntry> map = new ArrayMap<String, AppEntry>();
		for (AppInfo2 app : apps) {
			String pkgName = app.getPackageName();
			if (TextUtils.isEmpty(pkgName))
				continue;

			LocalIndex.LocalInfo info = LocalIndex.getInstance().query(pkgName);
			if (info == null)
				continue;

			if (TextUtils.isEmpty(info.category))
				continue;

			AppEntry entry = AppEntry.create(pkgName).withCategory(info.category);
			entry.setSource(AppEntry.SOURCE_LOCAL);
			entry.setPackageName(info.packageName);
			map.put(pkgName, entry);
		}

		// The index is released once after the whole list has been queried.
		LocalIndex.getInstance().release();
		return map;
	}
	
	/**
	 * With a null or empty map the same list object is returned, so apps with empty package names
	 * survive; otherwise those apps are dropped along with every known package.
	 */
	private List<AppInfo2> excludeKnown(Map<String, AppEntry> map, List<AppInfo2> apps)
	{
		if(map == null || map.isEmpty())
			return apps;
		
		List<AppInfo2> result = new ArrayList<AppInfo2>();
		for(AppInfo2 app : apps) {
			String pkg = app.getPackageName();
			if(TextUtils.isEmpty(pkg))
				continue;
			
			if(map.containsKey(pkg))
				continue;
			
			result.add(app);
		}
		
		return result;
	}

	private Map<String, AppEntry> getEntries() {
		return entries;
	}

	private void loadAll() {
		// A null or empty pending list is refilled from ProgressReporter.getApps before any stage
		// runs.
		if (pending == null || pending.isEmpty()) {
			pending = ProgressReporter.getApps();
		}
		
		if(useLocalCache) {
			Map<String, AppEntry> remoteMap = RemoteSync.getInstance().loadEntries();
			entries.putAll(remoteMap);
			pending = excludeKnown(entries, pending);
			if(pending.isEmpty()) {
				// A progress value of 200 is reported when the cache or local stage resolves
				// everything; the theme stage returns without reporting.
				ProgressReporter.getInstance().reportProgress(200);
				return;
			}
		}
		
		if(useThemeCategory) {
			Map<String, AppEntry> themeMap = themeEntries(pending);
			entries.putAll(themeMap);
			pending = excludeKnown(entries, pending);
			if(pending.isEmpty())
				return;
		}
		
		if(useSystemCategory) {
			Map<String, AppEntry> localMap = loadLocalEntries(pending);
			entries.putAll(localMap);
			pending = excludeKnown(entries, pending);
			if(pending.isEmpty()) {
				ProgressReporter.getInstance().reportProgress(200);
				return;
			}
		}
		
		if(useBatches) {
			ProgressReporter.getInstance().reportProgress(0);
			// The direct-query choice is read once and applies to every batch.
			boolean direct = AppLayoutManager.getInstance().isDirectQueryEnabled();
			for (List<AppBatch> batch : AppBatch.split(context, pending, batchSize)) {
				if (direct)
					loadBatchDirect(batch);
				else
					loadBatch(batch);
			}
		}
	}

	private void loadBatch(List<AppBatch> batch) {
		List<AppBatch> encoded = encodeNames(batch);
		BatchResult result = ProgressReporter.getInstance().requestCategories(context, encoded);
		if (result.isSuccess()) {
			Map<String, AppEntry> map = restoreNames(result.getEntries());
			entries.putAll(map);
		}
		// Cleared whether or not the request succeeded, so the next batch starts with an empty
		// name table.
		encodedNames.clear();
	}

	private void loadBatchDirect(List<AppBatch> batch) {
		BatchResult result = ProgressReporter.getInstance().requestCategoriesDirect(context, batch);
		if (result.isSuccess()) {
			Map<String, AppEntry> map = result.getEntries();
			for (AppEntry entry : map.values()) {
				// Direct results keep their returned keys and skip name encoding, but still get
				// the package-name category override.
				applyCategory(entry);
			}
			entries.putAll(map);
		}
	}

	// Replaces each package name with its encoded form and remembers the original.
	private List<AppBatch> encodeNames(List<AppBatch> entries) {
		for (AppBatch app : entries) {
			if (app.packageName == null || TextUtils.isEmpty(app.packageName))
				continue;

			// The AppBatch objects are changed in place, so after this call the caller's batch
			// holds encoded names.
			String encoded = CacheKeys.encode(app.packageName.getBytes());
			encodedNames.put(encoded, app.packageName);
			app.packageName = encoded;
		}

		return entries;
	}

	private Map<String, AppEntry> restoreNames(Map<String, AppEntry> entries) {
		Map<String, AppEntry> restored = new ArrayMap<String, AppEntry>();
		for (String key : entries.keySet()) {
			// Response keys that were never sent in this batch are dropped.
			if (!encodedNames.containsKey(key))
				continue;

			AppEntry entry = entries.get(key);
			entry.setPackageName(encodedNames.get(key));
			applyCategory(entry);
			// Keyed by the original package name restored just above.
			restored.put(entry.getPackageName(), entry);
		}

		return restored;
	}

	private void applyCategory(AppEntry entry) {
		// Only entries whose source AppEntry.isRefinable accepts are overridden, and only when
		// categoryFor finds a match.
		if (!AppEntry.isRefinable(entry.getSource()))
			return;

		String category = categoryFor(entry.getPackageName());
		if (TextUtils.isEmpty(category))
			return;

		entry.withCategory(category);
	}

	public static Map<String, AppEntry> loadEntries(Context context) {

		// The background save reads the same map this method returns, so it may run after the
		// caller already holds it.
		AppCatalogLoader loader = new AppCatalogLoader(context);
		loader.loadAll();
		loader.uploadEntries();
		return loader.getEntries();
	}

	public void uploadEntries() {
		ThreadManager.post(2, new Runnable() {
			@Override
			public void run() {
				RemoteSync.getInstance().saveEntries(entries);
			}
		});
	}

	private Map<String, AppEntry> themeEntries(List<AppInfo2> pending) {

		Map<String, AppEntry> map = new ArrayMap<String, AppEntry>();
		for (AppInfo2 app : pending) {
			String pkgName = app.getPackageName();
			if (TextUtils.isEmpty(pkgName))
				continue;

			// Every package that ThemeUtils reports as theme-supported is marked as a theme with
			// the theme source.
			if (!ThemeUtils.isThemeSupported(context, pkgName))
				continue;

			String category = AppEntry.CATEGORY_THEME;

			AppEntry entry = AppEntry.create(pkgName).withCategory(category);
			entry.setSource(AppEntry.SOURCE_THEME);

			map.put(pkgName, entry);
		}

		return map;
	}

	private String categoryFor(String pkgName) {
		if (TextUtils.isEmpty(pkgName))
			return null;

		// Checks run in order and the first match wins, e.g. "com.gameloft.music" contains both
		// "gameloft." and "music" and yields the game category.
		if (pkgName.contains("gameloft."))
			return AppEntry.CATEGORY_GAME;
		if (pkgName.contains("music"))
			return AppEntry.CATEGORY_MUSIC;
		if (pkgName.contains("lge.") || pkgName.contains("lenovo.") || pkgName.contains("samsung."))
			return AppEntry.CATEGORY_SYSTEM;

		return null;
	}
}
