/*
 * Computes the CRC32 of a file by streaming it through 8 KB reads.
 */
package com.drarivik.cloudscan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 of a file's contents.
 */
class FileCrc {

	/**
	 * -1 when the file can't be read.
	 */
	static long crc32(File file) {
		CRC32 crc = new CRC32();
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			byte[] buf = new byte[8 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				crc.update(buf, 0, n);
			}
			return crc.getValue();
		} catch (Exception e) {
			// A CRC32 value is never negative, so -1 cannot be mistaken for a checksum.
			return -1;
		} finally {
			// The stream is closed on every path, and a failure to close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
