package com.alterel.base.crash;

import android.content.Context;

/**
 * Classifies a crash so the handler knows what to attach to its log.
 */
class ProbeCrash {
	private static Context sContext;

	static void Probe(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * A crash thrown on the finalizer daemons (a finalize() that timed out or threw).
	 */
	static boolean IsGcFinalizyCrash(Throwable ex) {
		for (Throwable t = ex; t != null; t = t.getCause()) {
			if (t instanceof java.util.concurrent.TimeoutException
					&& String.valueOf(t.getMessage()).contains("finalize")) {
				return true;
			}
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith("java.lang.Daemons$Finalizer")) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean IsClassNotFoundCrash(Throwable ex) {
		for (Throwable t = ex; t != null; t = t.getCause()) {
			if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Logcat helps where the app's own code is not on the stack: the crash came from the
	 * framework or a library.
	 */
	static boolean ShouldPrintLogcat(Throwable ex) {
		String pkg = sContext == null ? null : sContext.getPackageName();
		for (Throwable t = ex; t != null; t = t.getCause()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (pkg != null && e.getClassName().startsWith(pkg)) {
					return false;
				}
			}
		}
		return true;
	}
}
