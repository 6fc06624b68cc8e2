/*
 * Describes a plugin as parsed from a JSON object: its package, versions, download locations,
 * checksum, install type and an optional list of file entries. getInstallMode maps the type string
 * to the numeric mode that PluginBase uses.
 */
package com.telbenex.launcher.plugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInfo {

	protected String packageName;
	protected int pluginVersion;
	protected int requireHostVersion;
	protected String downloadUrl;
	protected String hostDownloadUrl;
	protected String md5;
	protected String type;
	protected PluginFile[] fileList;
	protected String fileName;
	protected String enable;

	public PluginInfo() {
	}

	public PluginInfo(String mPackageName) {
		packageName = mPackageName;
	}

	/**
	 * Scalar keys use opt getters, so missing strings become "" and missing ints become 0.
	 * file_list is read strictly and throws JSONException if it is present but is not an array of
	 * objects.
	 */
	public void parseJson(JSONObject object) throws JSONException {
		packageName = object.optString("package_name");
		pluginVersion = object.optInt("plugin_version");
		requireHostVersion = object.optInt("require_host_version");
		downloadUrl = object.optString("download_url");
		hostDownloadUrl = object.optString("host_download_url");
		md5 = object.optString("md5");
		type = object.optString("type");
		fileName = object.optString("file_name");
		enable = object.optString("enable");
		// Without file_list, fileList keeps its previous value, which is null on a new instance.
		if (object.has("file_list")){
			JSONArray arrays = object.getJSONArray("file_list");
			fileList = new PluginFile[arrays.length()];
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject pluginFileObj = arrays.getJSONObject(i);
				PluginFile pluginFile = new PluginFile();
				pluginFile.parseJson(pluginFileObj);
				fileList[i] = pluginFile;
			}
		}
	}
	
	public int getInstallMode() {
		int mode = 0;
		// type must already be set, as parseJson does, before this is called. For example,
		// "INSTALL" gives 1, "none_install" gives 2 and any other text gives 0.
		if (type.equalsIgnoreCase("install")) {
			mode = 1;
		} else if (type.equalsIgnoreCase("none_install")) {
			mode = 2;
		}
		return mode;
	}
	
}
