package com.android.volley.extra;

import android.net.Uri;

import java.io.File;

/**
 * 处理URI的帮助类<br>
 */
public class UriUtils {
	/**
	 * 给定的url是本地或内容URI
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isLocalOrContentUri(String url) {
		// Prefix match only, so any string starting with "content" or "file" counts.
		return url.startsWith("/") || url.startsWith("content")
				|| url.startsWith("file")
				|| url.startsWith("android.resource")
				|| url.startsWith("package");
	}

	/**
	 * 转换路径为URI(URI和String可互换)
	 * 
	 * @param uriString
	 * @return {@link Uri#EMPTY} - uriString为null
	 */
	public static Uri toUri(String uriString) {
		if (uriString == null)
			return Uri.EMPTY;
		// Absolute paths become file URIs; anything else is parsed as it is.
		if (uriString.startsWith("/"))
			return Uri.fromFile(new File(uriString));
		return Uri.parse(uriString);
	}
	
	/**
	 * 将给定的路径转换为文件URI
	 * 
	 * @param filePath
	 * @return
	 */
	public static String toFileUri(String filePath) {
		return "file://" + filePath;
	}
}
