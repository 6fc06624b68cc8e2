package com.alterel.base.crash.util.io;

/**
 * Free and total bytes of one storage volume.
 */
public class StorageInfo {
	public long freeSize;
	public long allSize;

	public StorageInfo(long freeSize, long allSize) {
		this.freeSize = freeSize;
		this.allSize = allSize;
	}
}
