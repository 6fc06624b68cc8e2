package com.alterel.base.crash;

import java.util.zip.CRC32;

/**
 * A crash's dump key: CRC32 of the root cause's type and the methods on its stack (line numbers
 * left out, so one fault keeps one key across builds).
 */
class CalcDumpKey {

	static String getDumpKey(Throwable ex) {
		Throwable root = ex;
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		StringBuilder sb = new StringBuilder(root.getClass().getName());
		for (StackTraceElement e : root.getStackTrace()) {
			sb.append('\n').append(e.getClassName()).append('.').append(e.getMethodName());
		}
		CRC32 crc = new CRC32();
		crc.update(sb.toString().getBytes());
		return Long.toString(crc.getValue());
	}
}
