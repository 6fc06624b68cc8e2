package com.alterel.util;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

/**
 * Tells whether a package holds signed-in accounts on the device.
 */
public class AccountScanner {
	private final Context mContext;

	public AccountScanner(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 1 when an account of one of the package's authenticators is signed in, else 0.
	 */
	public int getPackageAccountStatus(String pkgName) {
		try {
			AccountManager am = AccountManager.get(mContext);
			for (AuthenticatorDescription desc : am.getAuthenticatorTypes()) {
				if (pkgName.equals(desc.packageName) && am.getAccountsByType(desc.type).length > 0) {
					return 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
