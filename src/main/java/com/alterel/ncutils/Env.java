/*
 * Holds the file name of the app's common database.
 */
package com.alterel.ncutils;

public class Env {
	public static final String DB_NAME_COMMON = "cmlockerapp.db";
}
