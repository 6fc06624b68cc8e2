/*
 * Owns the single SQLite helper for the news SDK database, at schema version 5. getInstance lazily
 * creates one process-wide instance bound to the application context, so a caller passing an
 * activity does not keep it alive, and contexts passed on later calls are ignored. A fresh
 * database gets the news_article_a table and its column_type_id/column_id index directly in
 * onCreate. An existing one is stepped up one version at a time in onUpgrade, using the statements
 * getStatementsForVersion returns. The table and index definitions therefore appear twice and must
 * be kept identical.
 */
package com.cmcm.newssdk.db.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.newssdk.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class NewsDatabaseHelper extends SQLiteOpenHelper {
  private static final String tag = "b";
  private static NewsDatabaseHelper instance;

  private NewsDatabaseHelper(Context context) {
    // Version 5 is what makes SQLiteOpenHelper call onUpgrade for older files; raising it needs a
    // matching case in getStatementsForVersion and the same change in onCreate.
    super(context, DatabaseConfig.databaseName, null, 5);
  }

  /**
   * synchronized so two threads racing on first use cannot each build a helper over the same file.
   */
  public static synchronized NewsDatabaseHelper getInstance(Context context) {
    if (instance == null) {
      instance = new NewsDatabaseHelper(context.getApplicationContext());
    }
    return instance;
  }

  // Statements to run when upgrading to the given version
  private List<String> getStatementsForVersion(int version) {
    List<String> list = new ArrayList<>();
    String SQL = "";
    // Version 4 creates news_article_a and version 5 adds the index; any number outside 2 through
    // 5 returns an empty list, so onUpgrade runs nothing for that step.
    switch (version) {
      case 2:
        SQL = "";
        break;
      case 3:
        SQL = "";
        break;
      case 4:
        SQL =
            "CREATE TABLE IF NOT EXISTS news_article_a("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "column_type_id INTEGER,"
                + "column_id INTEGER,"
                + "from_stream INTEGER,"
                + "create_time LONG DEFAULT (strftime('%s','now')*1000),"
                + "read_status INTEGER DEFAULT(0),"
                + "offline_read_status INTEGER DEFAULT(0),"
                + "save_status INTEGER DEFAULT(0),"
                + "aid VARCHAR,"
                + "title VARCHAR,"
                + "s_desc TEXT,"
                + "behot_time LONG,"
                + "publish_time LONG,"
                + "has_image INTEGER,"
                + "display_type INTEGER,"
                + "image_list TEXT,"
                + "show_type INTEGER,"
                + "source VARCHAR,"
                + "source_url VARCHAR,"
                + "display_url VARCHAR,"
                + "share_url VARCHAR,"
                + "cid INTEGER,"
                + "cname VARCHAR,"
                + "has_video INTEGER,"
                + "flagid INTEGER,"
                + "ju_type INTEGER DEFAULT(0),"
                + "reads LONG,"
                + "praisesum INTEGER,"
                + "treadsum INTEGER,"
                + "sharesum INTEGER,"
                + "commentTotal INTEGER,"
                + "page INTEGER,"
                + "packet VARCHAR,"
                + "newspacket VARCHAR,"
                + "expiretime INTEGER DEFAULT(7200000),"
                + "show_status INTEGER DEFAULT(0) "
                + ")";
        break;
      case 5:
        // IF NOT EXISTS makes this a no-op when the index is already present.
        SQL =
            "CREATE INDEX IF NOT EXISTS "
                + " column_typeId_and_Id  on "
                + "news_article_a ( "
                + "column_type_id,"
                + "column_id "
                + ") ";
        break;
      default:
        return list;
    }
    list.add(SQL);
    return list;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      // Both statements share one try, so if the table statement throws, the index is skipped too;
      // the failure is only printed and onCreate returns normally.
      db.execSQL(
          "CREATE TABLE IF NOT EXISTS news_article_a("
              + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
              + "column_type_id INTEGER,"
              + "column_id INTEGER,"
              + "from_stream INTEGER,"
              + "create_time LONG DEFAULT (strftime('%s','now')*1000),"
              + "read_status INTEGER DEFAULT(0),"
              + "offline_read_status INTEGER DEFAULT(0),"
              + "save_status INTEGER DEFAULT(0),"
              + "aid VARCHAR,"
              + "title VARCHAR,"
              + "s_desc TEXT,"
              + "behot_time LONG,"
              + "publish_time LONG,"
              + "has_image INTEGER,"
              + "display_type INTEGER,"
              + "image_list TEXT,"
              + "show_type INTEGER,"
              + "source VARCHAR,"
              + "source_url VARCHAR,"
              + "display_url VARCHAR,"
              + "share_url VARCHAR,"
              + "cid INTEGER,"
              + "cname VARCHAR,"
              + "has_video INTEGER,"
              + "flagid INTEGER,"
              + "ju_type INTEGER DEFAULT(0),"
              + "reads LONG,"
              + "praisesum INTEGER,"
              + "treadsum INTEGER,"
              + "sharesum INTEGER,"
              + "commentTotal INTEGER,"
              + "page INTEGER,"
              + "packet VARCHAR,"
              + "newspacket VARCHAR,"
              + "expiretime INTEGER DEFAULT(7200000),"
              + "show_status INTEGER DEFAULT(0) "
              + ")");
      db.execSQL(
          "CREATE INDEX IF NOT EXISTS "
              + " column_typeId_and_Id  on "
              + "news_article_a ( "
              + "column_type_id,"
              + "column_id "
              + ") ");
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      db.execSQL("");
    } catch (Exception e) {
      DebugLog.logError(tag, e.toString());
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Steps one version at a time: going from 3 to 5 runs the statements for 4, then those for 5.
    // A failing statement is logged and skipped, so later steps still run.
    while (oldVersion < newVersion) {
      oldVersion++;
      for (String statement : getStatementsForVersion(oldVersion)) {
        try {
          db.execSQL(statement);
        } catch (Exception e) {
          DebugLog.logErrorWithCause(tag, "catch SQLException in onUpgrade() method", e);
          e.printStackTrace();
        }
      }
    }
  }
}
