/*
 * Reads free and total bytes of the data partition through StatFs, returning null instead of
 * throwing when the directory or its statistics can't be read.
 */
package com.alterel.base.crash.util.io;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageInfoUtils {

	/**
	 * The device's data partition, or null when it can't be read.
	 */
	public static StorageInfo getDeviceStorageInfo() {
		File dir = Environment.getDataDirectory();
		if (dir == null || !dir.exists()) {
			return null;
		}
		try {
			StatFs sf = new StatFs(dir.getPath());
			StorageInfo info = new StorageInfo();
			// Available bytes are those an app may use, which can be fewer than the partition's
			// free blocks.
			info.freeSize = sf.getAvailableBytes();
			info.allSize = sf.getTotalBytes();
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
