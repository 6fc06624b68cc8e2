/*
 * Keeps a process-wide registry of plugin descriptions. loadPluginInfo reads a stream as UTF-8
 * text, takes its "data" object, parses it into the plugin's existing info object, and then
 * records that info in a shared list. The single instance is created on the first getInstance
 * call.
 */
package com.telbenex.launcher.plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.launcher.utils.logging.Logger2;

public final class PluginManager implements PluginListener.PluginStateListener{

	private static PluginManager instance;
	private HashMap<String, PluginBase> pluginsByName = new HashMap<String, PluginBase>();
	private ArrayList<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();

	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	private PluginManager() {
		init();
	}

	/**
	 * Returns silently when the stream yields nothing, fails to read, or the plugin has no info
	 * object. JSON errors are printed and swallowed, and any fields parsed before the error stay
	 * in place.
	 */
	public void loadPluginInfo(InputStream is, PluginBase plugin) {
		String content = readStream(is, "UTF-8");
		if (content == null || content.isEmpty() || plugin.info == null){
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(content);
			// A document without a "data" key is ignored and nothing is recorded.
			if (jsonObj.has("data")){
				JSONObject dataObj = jsonObj.getJSONObject("data");
				plugin.info.parseJson(dataObj);
				// The list is locked during the add. Calling this again for the same plugin adds
				// its info a second time.
				synchronized (pluginInfos) {
					pluginInfos.add(plugin.info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the stream in 1024-byte chunks and then decodes the bytes. Returns null on a read
	 * error, and the finally block closes the input stream whether or not the read succeeded.
	 */
	private String readStream(InputStream is, String charset) {
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[1024];
		try {
			while ((len = is.read(buffer, 0, 1024)) != -1) {
				byteArrayStream.write(buffer, 0, len);
			}
			return new String(byteArrayStream.toByteArray(), charset);
		} catch (IOException e) {
			e.printStackTrace();
			Logger2.error("PluginManager", e.toString());
		} finally {
			try {
				is.close();
				byteArrayStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				Logger2.error("PluginManager", e.toString());
			}
		}
		return null;
	}

	public void init() {
	}

}
