package com.pelnefen.antivirus;

import com.drarivik.cloudscan.NativeLibLoader;

/**
 * The cloud scan's signer and hasher, in the native library "syscore" (which also holds
 * LocalString). The library isn't shipped with this build, so loading it fails and these calls
 * can't run.
 */
public class AntiVirusFunc {

	/**
	 * The signed query for the cloud scan of the packages with their file hashes.
	 */
	public native byte[] getsign(String[] pkgNames, String[] md5Sums, String androidId16);

	/**
	 * The hash of the installed package's file.
	 */
	public native String calcHashMd5(String pkgName);

	static {
		NativeLibLoader.load("syscore");
	}
}
