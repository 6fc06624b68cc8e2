/*
 * Names the SQLite database file read once when NewsDatabaseHelper is constructed.
 */
package com.cmcm.newssdk.db.storage;

public class DatabaseConfig {
  public static String databaseName = "cm_news_sdk_db";
}
