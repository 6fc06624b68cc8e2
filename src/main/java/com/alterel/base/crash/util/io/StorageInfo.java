package com.alterel.base.crash.util.io;

/**
 * Free and total bytes of one storage volume.
 */
public class StorageInfo {
	public long freeSize;
	public long allSize;

}
