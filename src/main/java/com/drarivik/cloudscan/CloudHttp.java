/*
 * Posts a raw byte body over HTTP and returns the outcome as an HttpResult holding a status, the
 * HTTP code and the decoded body. post fixes the timeout at 5000 ms and delegates to
 * postWithTimeout. postWithTimeout writes the bytes and reads a 200 response. It rejects HTML
 * pages and passes any other body through decodeXor before storing it.
 */
package com.drarivik.cloudscan;

import android.os.Build;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class CloudHttp {

	public static HttpResult post(String url, byte[] data) {

		return postWithTimeout(url, data, 5000);

	}

	public static HttpResult postWithTimeout(String url, byte[] data,
			int timeout) {
		HttpResult httpResultArray = new HttpResult();
		try {
            // Build.VERSION.SDK is a string, and any parse failure is swallowed so keep-alive
            // stays as it is. Below API 8, keep-alive is turned off for the whole process.
            if(Integer.parseInt(Build.VERSION.SDK) < 8){ 
                System.setProperty("http.keepAlive", "false"); 
            } 
		} catch(Exception e) {
			
		}
		HttpURLConnection conn = null;
		InputStream input = null;
		DataOutputStream output = null;
		try {
			URL httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8"); 
			conn.setRequestProperty("Content-Type",
					"multipart/form-data" + "; boundary=" + "----------------------------7d92221b604bc");
			
			output = new DataOutputStream(conn.getOutputStream());
			// The output stream is already open at this point. A null body returns null instead of
			// an HttpResult, and finally still closes the stream and disconnects.
			if(null == data) {
				return null;
			}
			output.write(data, 0, data.length);
			output.flush();
			int code = conn.getResponseCode();
			httpResultArray.httpCode = code;
			
			if (code == 200) {
				StringBuilder sb = new StringBuilder();
				InputStream mInputStream = conn.getInputStream();
				input = mInputStream;
				
				int len = -1;
				// Reads one byte at a time, and each value from 0 to 255 becomes one char, so the
				// body is never decoded as UTF-8.
				while ( (len = mInputStream.read() ) != -1 ) {
					sb.append((char)len);
				}
				// An HTML page on a 200 response gives status 1, httpCode 200 and a null body.
				if(sb.toString().contains("<html>")) {
					httpResultArray.status = 1;
					return httpResultArray;
				}
				decodeXor(sb);
				httpResultArray.body = sb.toString();
			}
			// On a completed request, status equals the HTTP code, and a non-200 code leaves body
			// null. Exceptions give status 4 for an unknown host and 2 for anything else.
			httpResultArray.status = code;
		} catch (UnknownHostException e) {
            httpResultArray.status = 4;
		} catch (IOException e) {
			httpResultArray.status = 2;
		}  catch (Exception e) {
			httpResultArray.status = 2;
		} finally {
			try {
			    if (output != null) {
			        output.close();
			    }
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if (input != null) {					
					input.close();		
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(conn != null) {
					conn.disconnect();	
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return httpResultArray;
	}
	
	private static final String mDeKey = "hCZHGrLSqVZLWvNN";
	/**
	 * XORs each char with the key char at the same index modulo 16, so index 17 uses key char 1.
	 * Applying it twice restores the input.
	 */
	private static void decodeXor(StringBuilder sb) {
		int keyLen = mDeKey.length();
		for (int i = 0; i < sb.length(); i++) {
			sb.setCharAt(i, (char) (sb.charAt(i) ^ mDeKey.charAt(i % keyLen)));
		}
	}
	public static class HttpResult {
		public int status = 0;
		public int httpCode = 0;
		public String body = null;
	}
	
}
