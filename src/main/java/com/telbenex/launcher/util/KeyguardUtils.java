/*
 * Reports whether the keyguard restricts input, caching the KeyguardManager in a static field on
 * first use, so later calls ignore the context passed in.
 */
package com.telbenex.launcher.util;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardUtils {
	private static KeyguardManager keyguardManager;
	private static KeyguardManager.KeyguardLock keyguardLock;

	public static int keyguardState;

	public static boolean isKeyguardLocked(Context context) {
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		}

		return keyguardManager.inKeyguardRestrictedInputMode();
	}

}
