/*
 * Wraps GZipUtil's in-memory compress and decompress so callers get a byte array or null, where
 * null covers both an IOException and a range that GZipUtil rejects.
 */
package com.alterel.net;

import java.io.IOException;

/**
 * 使用GZIP压缩数据
 * 
 */
public final class CompressMgr {

	public static byte[] CompressStream(byte[] abyData, int offset, int length) {
		byte[] data;
		try {
			data = GZipUtil.gZip(abyData, offset, length);
		} catch (IOException e) {
			data = null;
		}
		return data;
	}

	public static byte[] UnCompressStream(byte[] abyBuffer, int offset,
			int length) {
		byte[] stream;
		try {
			stream = GZipUtil.unGZip(abyBuffer, offset, length);
		} catch (IOException e) {
			stream = null;
		}
		return stream;
	}
}
