/*
 * Loads a native library by short name, trying three sources in turn. It first tries an external
 * directory from AppContext.getLibDir(), then the app's own lib directory through
 * System.loadLibrary. If that file is absent or fails to load, the library is copied out of the
 * installed package's lib/armeabi entry into a private jni_lib directory and loaded from there.
 * That last step throws UnsatisfiedLinkError when extraction fails. For "syscore", each path ends
 * in "libsyscore.so".
 */
package com.drarivik.cloudscan;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.common.app.env.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {

	public static void load(String lib) {
		if (tryLoadExternal(lib)) {
			return;
		}
		
		Context ctx = AppContext.getContext();
		// Needs a non-null context. The path is the parent of the cache directory plus
		// lib/libX.so.
		File internalLib = getLibFile(ctx, lib);
		if (!internalLib.exists()) {
			loadExtracted(ctx, lib);
		} else {
			try {
				System.loadLibrary(lib);
			} catch (Throwable t) {
				loadExtracted(ctx, lib);
			}
		}
	}

	private static boolean tryLoadExternal(String lib) {
		final String externalLibDir = AppContext.getLibDir();
		boolean loaded = false;
		// A missing trailing separator is added, so "/data/x" and "/data/x/" resolve alike. Any
		// load error is swallowed and returns false so that load can fall back.
		if (!TextUtils.isEmpty(externalLibDir)) {
			String finalDir = externalLibDir;
			if (!externalLibDir.endsWith(File.separator)) {
				finalDir = externalLibDir + File.separator;
			}
			final String libFullPath = finalDir + getLibFileName(lib);
			if (new File(libFullPath).exists()) {
				try {
					System.load(libFullPath);
					loaded = true;
				} catch (Throwable t) {
					loaded = false;
				}
			}
		}
		return loaded;
	}

	private static String getLibFileName(String lib) {
		return "lib" + lib + ".so";
	}

	private static File getLibFile(Context ctx, String lib) {
		File file = new File(ctx.getCacheDir().getParentFile()
				.getAbsolutePath()
				+ File.separator
				+ "lib"
				+ File.separator
				+ getLibFileName(lib));
		return file;
	}

	private static File getJniLibFile(Context ctx, String lib) {
		return new File(ctx.getDir("jni_lib", Context.MODE_PRIVATE),
				getLibFileName(lib));
	}

	private static String getZipEntryName(String lib) {
		return "lib/armeabi/" + getLibFileName(lib);
	}

	private static boolean extractLib(Context ctx, String lib, File outputFile) {
		boolean result = false;
		ZipFile zfile = null;
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			String libEntry = getZipEntryName(lib);
			String packageFilePath = ctx.getPackageResourcePath();
			zfile = new ZipFile(new File(packageFilePath));
			ZipEntry zentry = zfile.getEntry(libEntry);
			// Copies only when the file is absent or its size or CRC-32 differs from the entry's,
			// so an up-to-date copy is reused. A missing entry leaves zentry null; the resulting
			// exception is caught and reported as false.
			if (!outputFile.exists()
					|| zentry.getSize() != outputFile.length()
					|| zentry.getCrc() != FileCrc.crc32(outputFile)) {
				is = new BufferedInputStream(zfile.getInputStream(zentry),
						8 * 1024);
				os = new BufferedOutputStream(new FileOutputStream(outputFile),
						8 * 1024);
				final byte[] buf = new byte[8 * 1024];
				int readLen = 0;
				while ((readLen = is.read(buf)) >= 0) {
					os.write(buf, 0, readLen);
				}
			}
			// Reached both after a copy and when the copy was skipped.
			result = true;
		} catch (Throwable t) {			
		} finally {
            if(os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (zfile != null) {
				try {
					zfile.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	private static void loadExtracted(Context ctx, String lib) {
		File jniDir = getJniLibFile(ctx, lib);		

		boolean result = extractLib(ctx, lib, jniDir);
		if (!result) {
			throw new UnsatisfiedLinkError("Couldn't load " + lib
					+ ": library not found");
		}

		String libPath = jniDir.getAbsolutePath();
		// Errors from loading the extracted file are not caught here and propagate to the caller.
		System.load(libPath);
	}
}
