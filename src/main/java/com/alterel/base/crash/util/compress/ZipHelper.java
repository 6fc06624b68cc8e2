/*
 * Writes the given files into one new zip archive, each as a top-level entry streamed through a 1
 * KB buffer, and reports success as a boolean.
 */
package com.alterel.base.crash.util.compress;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

	public static boolean CreateZipFiles(File[] SrcFiles, File DstZipfile) {
		boolean bret = false;
		try {
			byte[] buffer = new byte[1024];
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
					DstZipfile));
			try {
			for (int i = 0; i < SrcFiles.length; i++) {
				// Missing sources are skipped silently, so a true result does not mean every file
				// was included.
				if (!SrcFiles[i].exists()) {
					continue;
				}
				FileInputStream fi = new FileInputStream(SrcFiles[i]);
				try {
				// Entries keep only the file name, so two sources with the same name in different
				// directories make putNextEntry throw and the method return false.
				out.putNextEntry(new ZipEntry(SrcFiles[i].getName()));
				int len;
				while ((len = fi.read(buffer, 0, buffer.length)) > 0) {
					out.write(buffer, 0, len);
				}
				} finally {
					fi.close();
				}
			}
			out.flush();
			} finally {
				out.close();
			}
			bret = true;
		} catch (FileNotFoundException e) {
			Log.v("crash_sdk", "crash zip file not found");
		} catch (IOException e) {
			Log.v("crash_sdk", "crash zip file io err");
		}

		return bret;
	}

}
