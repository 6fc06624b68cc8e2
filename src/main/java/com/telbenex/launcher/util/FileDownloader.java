/*
 * Downloads an HTTP resource into a local file. download opens the connection, reads
 * Content-Length and passes the stream to writeStreamToFile. That method recreates the target file
 * and copies in chunks, reporting progress to an optional ProgressListener and polling it for
 * cancellation. Failures are printed and reported as a null File or a -1 result instead of being
 * thrown.
 */
package com.telbenex.launcher.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	/**
	 * totalDownloaded is the cumulative bytes written, and currentFileSize is the Content-Length,
	 * which is -1 when the server sends none. onComplete is called only after a full, uncancelled
	 * write.
	 */
	public interface ProgressListener {
		void onProgress(int totalDownloaded, int currentFileSize);
		boolean isCancelled();
		void onComplete();
	}

	public static File writeBytesToFile(String filePath, byte[] data) {
		File f = null;

		try {
			f = createEmptyFile(filePath);

			OutputStream os = new FileOutputStream(f);
			try {
				os.write(data, 0, data.length);

				os.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// A null result tells the caller the write failed.
				f = null;
			} finally {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return f;
	}

	/**
	 * Any existing file at the path is deleted first, so writing starts from an empty file.
	 */
	public static File createEmptyFile(String filePath) throws IOException {
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}

		f.createNewFile();

		return f;
	}

	public static File writeStreamToFile(String filePath, InputStream is, ProgressListener listener, int totalFileSize) {
		File f = null;

		try {
			f = createEmptyFile(filePath);

			OutputStream os = new FileOutputStream(f);
			try {
				int downloadedBytes = 0;
				byte[] buffer = new byte[4096];

				// E.g. reads of 4096 and then 1000 bytes report 4096 and then 5096; a read of 0
				// bytes writes nothing and reports nothing.
				for (int count; (count = is.read(buffer)) > -1; ) {
					os.write(buffer, 0, count);

					if (listener != null && count > 0) {
						downloadedBytes += count;
						listener.onProgress(downloadedBytes, totalFileSize);
					}

					// Cancellation is checked after each chunk. Returning here still closes the
					// stream in finally, but the partly written file stays on disk.
					if (listener != null && listener.isCancelled()) {
						return null;
					}
				}

				os.flush();
			} catch (Exception e) {
				e.printStackTrace();
				f = null;
			} finally {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return f;
	}

	public static int download(String http_url, String filePath, ProgressListener listener) {
		InputStream is = null;

		try {
			URL url = new URL(http_url);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			// Asking for identity encoding keeps the server from compressing the body, so
			// Content-Length matches the bytes actually read.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");

			urlConnection.connect();

			is = urlConnection.getInputStream();

			int totalFileSize = urlConnection.getContentLength();

			// The method returns 0 on success and -1 on any exception, write failure or
			// cancellation.
			if (writeStreamToFile(filePath, is, listener, totalFileSize) == null) {
				return -1;
			}

			if (listener != null) {
				listener.onComplete();
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();

			return -1;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
