/*
 * Compresses and decompresses GZIP data held in byte arrays, and applies the same routines to
 * whole files. The array methods return null instead of throwing when the source is null or the
 * offset and length fall outside it. The file methods open the streams, read the source in chunks,
 * pass each chunk through the array method and write each result in turn to the destination. A
 * missing source file makes both file methods return before the destination is created.
 */
package com.alterel.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip数据压缩及解压缩工具类
 * 
 */
public final class GZipUtil {
	private static final int MAXBUFFERSIZE = 1024;

	/**
	 * 将指定的源数据数组进行压缩
	 * 
	 * @param srcData
	 *            源数据
	 * @param offset
	 *            压缩开始位置
	 * @param length
	 *            压缩数据长度
	 * @return 压缩的数据
	 */
	public static byte[] gZip(byte[] srcData, int offset, int length)
			throws IOException {
		byte[] srcBytes = null;
		// Only a non-null source whose range lies inside the array is compressed, and anything
		// else returns null; for example, offset 5 with length 10 needs at least 15 bytes.
		if (srcData != null && offset >= 0 && srcData.length >= offset + length) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// length is also used as the stream's internal buffer size.
			GZIPOutputStream objGzipOutput = new GZIPOutputStream(out, length);
			objGzipOutput.write(srcData, offset, length);
			// finish writes the remaining compressed bytes and the GZIP trailer into out, so
			// toByteArray below sees a complete GZIP stream.
			objGzipOutput.finish();
			objGzipOutput.close();
			srcBytes = out.toByteArray();
			out.close();
		}
		return srcBytes;

	}

	public static void gZipFile(String sourcePath, String destPath)
			throws IOException {
		File sourceFile = new File(sourcePath);
		// 检测源文件
		if (!sourceFile.exists()) {
			return;
		}
		// 检测压缩文件
		File destFile = new File(destPath);
		if (!destFile.exists()) {
			destFile.createNewFile();
		}
		FileOutputStream out = new FileOutputStream(destFile);
		try {
			// The path is split into its parent directory plus separator and its file name, and
			// the private overload joins the two back together.
			gZipFile(sourceFile.getParent() + File.separator, sourceFile.getName(),
					out);
		} finally {
			// out is closed here even if compression throws, because the private overload never
			// closes it.
			out.close();
		}
	}

	private static void gZipFile(String baseDir, String entryName,
			FileOutputStream out) throws IOException {
		// Nothing is written unless out is non-null and the joined path names a regular file.
		if (out == null) {
			return;
		}
		File f = new File(baseDir + entryName);
		if (f.isFile()) {
			FileInputStream in = new FileInputStream(f);
			try {
				// The chunk size is whatever in.available() reports when the file is opened, and
				// each chunk is compressed as its own GZIP stream, so the destination holds one
				// GZIP member per chunk.
				byte[] readBuffer = new byte[in.available()];
				int count = 0;
				while ((count = in.read(readBuffer)) > 0) {
					byte[] zipBuffer = gZip(readBuffer, 0, count);
					if (zipBuffer != null) {
						out.write(zipBuffer, 0, zipBuffer.length);
						out.flush();
					}
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * 将指定的GZip数据解压缩
	 * 
	 * @param srcData
	 *            需要解压缩源数据
	 * @param offset
	 *            解压缩开始位置
	 * @param length
	 *            解压缩数据长度
	 * @return 解压缩数据
	 */
	public static byte[] unGZip(byte[] srcData, int offset, int length)
			throws IOException {
		byte[] destBytes = null;
		// Returns null when the source is null, when offset is not below the array length, or when
		// offset plus length runs past the end.
		if (srcData != null && srcData.length > offset
				&& srcData.length >= offset + length) {
			ByteArrayInputStream buffIn = new ByteArrayInputStream(srcData,
					offset, length);
			GZIPInputStream gzipIn = new GZIPInputStream(buffIn);
			DataInputStream dataIn = new DataInputStream(gzipIn);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte readBuff[] = new byte[MAXBUFFERSIZE];
			int count = 0;
			// Decompressed bytes are copied out at most MAXBUFFERSIZE at a time until the GZIP
			// stream signals end of data.
			while ((count = dataIn.read(readBuff, 0, readBuff.length)) != -1) {
				out.write(readBuff, 0, count);
			}
			out.flush();
			destBytes = out.toByteArray();
			out.close();
			dataIn.close();
			gzipIn.close();
			buffIn.close();
			System.gc();
		}
		return destBytes;
	}

	/**
	 * 解压缩名为destPath的GZip文件
	 * 
	 * @param srcIn
	 *            源文件输入流
	 * @param destPath
	 *            要解的压文件路径
	 */
	private static void unGZipFile(InputStream srcIn, String destPath)
			throws IOException {
		File destFile = new File(destPath);
		if (!destFile.exists()) {
			destFile.createNewFile();
		}
		FileOutputStream out = new FileOutputStream(destFile);
		try {
			// Each chunk read here goes to unGZip on its own, so each chunk must hold complete
			// GZIP data, and the chunk size is what srcIn.available() reports at this point.
			byte readBuffer[] = new byte[srcIn.available()];
			int count = 0;
			while ((count = srcIn.read(readBuffer)) > 0) {
				byte[] buffer = unGZip(readBuffer, 0, count);
				if (buffer != null) {
					out.write(buffer, 0, buffer.length);
					out.flush();
				}
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 解压名为sourcePath的GZip文件,存放到destPath文件
	 * 
	 * @param sourcePath
	 *            要解的压文件路径
	 * @param destPath
	 *            解压后文件路径
	 */
	public static void unGZipFile(String sourcePath, String destPath)
			throws IOException {
		// Opens the source and hands it to the private overload, then closes the input. The
		// destination file is created and closed in that overload.
		File checkFile = new File(sourcePath);
		// 检测源文件
		if (!checkFile.exists()) {
			return;
		}
		InputStream in = new FileInputStream(checkFile);
		try {
			unGZipFile(in, destPath);
		} finally {
			in.close();
		}
	}

}
