/*
 * Holds numeric error codes as public static ints that are not final, each equal to the number in
 * its name.
 */
package com.cmcm.orion.picks.impl;

public final class ErrorCodes {
	public static int CODE_1300 = 1300;
	public static int CODE_1304 = 1304;
	public static int CODE_1305 = 1305;
	public static int CODE_1306 = 1306;
	public static int CODE_1307 = 1307;
	public static int CODE_1308 = 1308;
	public static int CODE_1309 = 1309;
}
