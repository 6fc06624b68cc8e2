/*
 * Sends a file to a URL as a single-part multipart/form-data POST under a fixed boundary,
 * streaming it in 4 KB chunks. It reports only whether the reply was 200, and any exception is
 * printed and yields false.
 */
package com.alterel.base.crash.util.net;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one file as multipart/form-data.
 */
public class UploadFile {
	/**
	 * The boundary must not occur in the file's bytes, or the server would end the part early.
	 */
	private static final String BOUNDARY = "----CrashDumpBoundary";

	/**
	 * True when the server answers 200.
	 */
	public static boolean UploadFile(String fileName, String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
			out.writeBytes("Content-Type: application/zip\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				// The file stream is closed even when writing to the connection fails.
				in.close();
			}
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.flush();
			out.close();
			// Reading the response code sends the request and waits for the reply; any success
			// code other than 200 counts as failure.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				// Disconnect runs on every path, failure included.
				conn.disconnect();
			}
		}
	}
}
