/*
 * Holds one file entry of a plugin description, filled from a JSON object, where absent keys
 * become empty strings through optString.
 */
package com.telbenex.launcher.plugin;

import org.json.JSONObject;

public class PluginFile {

	protected String filePath;
	protected String fileType;
	protected String md5;
	
	public void parseJson(JSONObject object) {
		filePath = object.optString("file_path");
		fileType = object.optString("file_type");
		md5 = object.optString("md5");
	}
}
