package com.android.volley.extra;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 一些I/O的帮助类
 */
public class IoUtils {

	/**
	 * 安静的关闭对象
	 * 
	 * @param closeable
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				// Close failures are printed and never rethrown.
				closeable.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * 关闭ParcelFileDescriptor
	 * @param cache
	 */
	public static void closeQuietly(ParcelFileDescriptor cache) {
		if (cache != null) {
			try {
				cache.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 写入输入流中的数据
	 * 
	 * @param in
	 * @param out
	 * @return 返回写入的数据字节数
	 * @throws IOException
	 */
	public static int copy(InputStream in, OutputStream out)
			throws IOException {
		int total = 0;
		byte[] buffer = new byte[4096];
		int read;
		// Reads to end of stream and closes neither stream.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			total += read;
		}
		return total;
	}

	/**
	 * Creates a temporary File in the same parent directory as a given File so
	 * the resulting file can be renamed to the target.
	 */
	public static File createSiblingTempFile(File file) throws IOException {
		// The name starts with the target's name and gets the default ".tmp" suffix.
		return File.createTempFile(file.getName(), null, file.getParentFile());
	}

	
	/**
	 * 读取指定大小的字节
	 * 
	 * @param in
	 *            输入流
	 * @param size
	 *            大小
	 * @return 字节数组
	 * @throws IOException
	 *             无法读取完全时
	 */
	public static byte[] readExactly(InputStream in, int size) throws IOException {
		byte[] result = new byte[size];
		// Reads until size bytes arrive; an earlier end of stream throws EOFException.
		int pos = 0;
		while (pos < size) {
			int read = in.read(result, pos, size - pos);
			if (read == -1)
				throw new EOFException();
			pos += read;
		}
		return result;
	}
}
