package com.alterel.base.crash.util.system;

/**
 * Product id and the dump upload addresses. The server is the report host named in MyCrashHandler;
 * the setting "crash.server" (a system property) points it elsewhere, e.g. at this machine.
 */
public class ConflictCommons {
	public static int PRODUCT_ID = ProductId.OU;
	private static final String DEFAULT_SERVER = "help.example";

	public static void setProductId(int productId) {
		PRODUCT_ID = productId;
	}

	private static String getPostUrl(boolean https, String type) {
		String server = System.getProperty("crash.server", DEFAULT_SERVER);
		return (https ? "https://" : "http://") + server + "/dump/publicnet/upload.php?type=" + type
				+ "&prod_id=" + PRODUCT_ID;
	}

	public static String getPostCrashLogUrl(boolean https) {
		return getPostUrl(https, "crash");
	}

	public static String getPostMiniDumpUrl(boolean https) {
		return getPostUrl(https, "minidump");
	}

	public static String getPostANRDumpUrl(boolean https) {
		return getPostUrl(https, "anr");
	}

	public static String getPostAppAnrLogUrl(boolean https) {
		return getPostUrl(https, "appanr");
	}
}
