package com.alterel.base.crash.util.hash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.alterel.base.crash.MyCrashHandler;

import java.security.MessageDigest;

/**
 * MD5 of an installed package's first signing certificate.
 */
public class GetPkgSignatureHash {

	/**
	 * Returns {md5, "signmd5=" + md5}, or null when the package or its signature can't be read.
	 */
	public String[] getPkgSignatureMD5(String pkgName) {
		try {
			Context context = MyCrashHandler.getBaseDependence().getContext();
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return null;
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			String md5 = sb.toString();
			return new String[] { md5, "signmd5=" + md5 };
		} catch (Exception e) {
			return null;
		}
	}
}
