/*
 * Builds a short crash signature from a Throwable and its stack. When the exception text contains
 * a name from one of two fixed lists of exception class names, stripAddresses is run over either
 * that text (first list) or the top stack frame (second list). This removes address-like parts and
 * line numbers, and the CRC32 of the result is then added to the CRC32 of the matched name.
 * Exceptions that match neither list give an empty string.
 */
package com.telbenex.launcher.crash_upload;

import java.util.zip.CRC32;

public class CrashSignature {

	private static CrashSignature instance = null;
	
	/**
	 * Created on the first call and reused after that.
	 */
	public static CrashSignature getInstance() {
		if (instance == null) {
			instance = new CrashSignature();
		}
		
		return instance;
	}
	
	private String stripAddresses(String stacktrace) {
		// The first {...} span is replaced, and String.replace also swaps every other copy of that
		// exact text.
		int index1 = stacktrace.indexOf("{");
		int index2 = index1 == -1 ? -1 : stacktrace.indexOf("}", index1);
		if (index1 != -1 && index2 != -1) {
			index2 = index2 + 1 > stacktrace.length() ? stacktrace.length() : index2 + 1;
			stacktrace = stacktrace.replace(stacktrace.substring(index1, index2), " -ADDR- ");
			stacktrace = stacktrace.trim();
		}
		
		// Replaces "@" plus up to eight following characters, so "Foo@1a2b3c4d" becomes "Foo
		// -ADDR-".
		index1 = stacktrace.indexOf("@");
		if (index1 != -1) {
			index2 = index1 + 9 > stacktrace.length() ? stacktrace.length() : index1 + 9;
			stacktrace = stacktrace.replace(stacktrace.substring(index1, index2), " -ADDR- ");
			stacktrace = stacktrace.trim();
		}
		
		index1 = stacktrace.indexOf("(");
		if (index1 != -1) {
			// Cuts at the last colon in the whole text, so "at a.B.run(B.java:42)" becomes "at
			// a.B.run(B.java" and a change of line number does not change the signature.
			index1 = stacktrace.lastIndexOf(":");
			if (index1 != -1) {
				stacktrace = stacktrace.substring(0, index1).trim();
			}
		}
		
		return stacktrace;
	}
	
	public String computeSignature(Throwable throwable, StackTraceElement[] stackTraceElement) {
		if (throwable == null || stackTraceElement == null) {
			return "";
		}
		
		String st = "";
		if (stackTraceElement.length == 0) {
			return st;
		}
		
		// toString includes the class name and the message, so the lists below are matched as
		// substrings anywhere in that text.
		st = throwable.toString();
		
		String[] ErrorID = new String[] {
			"java.lang.RuntimeException",
    		"java.lang.UnsatisfiedLinkError",
    		"java.lang.IllegalArgumentException",
    		"java.lang.AssertionError",
    		"java.lang.SecurityException",
    		"java.lang.UnsupportedOperationException",
    		"android.database.sqlite.SQLiteException",
    		"java.lang.NoClassDefFoundError",
    		"android.content.ActivityNotFoundException",
    		"android.app.RemoteServiceException",
    		"java.lang.IllegalStateException",
    		"java.lang.IncompatibleClassChangeError",
    		"android.view.WindowManager$BadTokenException",
    		"android.database.CursorWindowAllocationException",
    		"android.database.sqlite.SQLiteDiskIOException",
    		"android.database.sqlite.SQLiteDatabaseLockedException",
    		"android.content.res.Resources$NotFoundException",
    		"android.database.sqlite.SQLiteDatabaseCorruptException",
    		"android.database.sqlite.SQLiteCantOpenDatabaseException",
    		"android.view.ViewRootImpl$CalledFromWrongThreadException"
		};
		int size = ErrorID.length;
		for (int i = 0; i < size; i++) {
			// The first match in list order wins; IllegalArgumentException is in both lists, so it
			// always takes this branch.
			if (st.indexOf(ErrorID[i]) != -1) {
				st = stripAddresses(st);
				CRC32 sig1 = new CRC32();
				sig1.update(st.getBytes());
				
				CRC32 sig2 = new CRC32();
				sig2.update(ErrorID[i].getBytes());
				
				// Each CRC32 value is below 2^32, so their sum fits in a long without overflow.
				return Long.toString(sig1.getValue() + sig2.getValue());
			}
		}
		
		ErrorID = new String[] {
			"java.lang.OutOfMemoryError",
    		"java.lang.NullPointerException",
    		"java.lang.IllegalArgumentException",
    		"java.util.NoSuchElementException",
    		"java.util.ConcurrentModificationException",
    		"java.lang.IndexOutOfBoundsException",
    		"java.lang.ArrayIndexOutOfBoundsException",
    		"java.util.NoSuchElementException",
    		"java.lang.StackOverflowError",
    		"java.lang.ExceptionInInitializerError",
    		"android.database.CursorIndexOutOfBoundsException",
    		"java.lang.NoSuchMethodError",
    		"java.lang.NumberFormatException"
		};
		size = ErrorID.length;
		for (int i = 0; i < size; i++) {
			if (st.indexOf(ErrorID[i]) != -1) {
				// For these types the message is ignored, and only the top frame identifies the
				// crash.
				st = stackTraceElement[0].toString();
				st = stripAddresses(st);
				CRC32 sig1 = new CRC32();
				sig1.update(st.getBytes());
				
				CRC32 sig2 = new CRC32();
				sig2.update(ErrorID[i].getBytes());
				
				return Long.toString(sig1.getValue() + sig2.getValue());
			}
		}
		
		return "";
	}
}
