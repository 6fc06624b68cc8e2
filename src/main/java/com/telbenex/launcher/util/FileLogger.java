/*
 * Appends timestamped lines to a log stream by posting each message to a Handler, so writes run on
 * that handler's thread in posting order. getInstance returns null for any path, so the static log
 * call posts nothing.
 */
package com.telbenex.launcher.util;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

	private Handler handler;

	private FileOutputStream logStream;
	
	public static FileLogger getInstance(String path) {
		synchronized (FileLogger.class) {
			return null;
		}
	}	
	
	private void writeLine(String content) {
		if (logStream != null) {
			try {
				Date date = new Date();
				// "hh" is the 12-hour clock with no AM/PM marker, so 1 AM and 1 PM print the same
				// hour.
				String dateFormat = "yyyy-MM-dd hh:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				
				String newline = System.getProperty("line.separator");
				
				// A write error is dropped and that line is lost without notice.
				logStream.write((sdf.format(date) + "     " + content + newline).getBytes());
			}
			catch (IOException e) {
				
			}
		}
	}
	
	public void post(final String message) {
		handler.post(new Runnable() {
			public void run() {
				writeLine(message);
			}
		});
	}
	
	public static void log(String path, String content) {
		FileLogger logger = FileLogger.getInstance(path);
		if (logger != null) {
			logger.post(content);
		}
	}
}
