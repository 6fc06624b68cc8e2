/*
 * Exposes the news_article_a SQLite table through an Android content provider. onCreate must run
 * first: it fetches the shared NewsDatabaseHelper, builds the authority from the app package name
 * plus this class's simple name, registers the table path as code 1 and the table path plus /raw
 * as code 2, and caches the ContentResolver used for change notifications. query and update route
 * by that code, and under code 2 the selection string is a complete SQL statement. insert and
 * delete never consult the matcher and always act on news_article_a. query, insert, update and
 * delete catch both Exception and Error and report failure as null or 0 instead of throwing.
 */
package com.cmcm.newssdk.db.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.cmcm.newssdk.db.storage.NewsDatabaseHelper;
import com.cmcm.newssdk.util.AppInfo2;
import com.cmcm.newssdk.util.DebugLog;

public class ArticleProvider extends ContentProvider {
  private static final String TAG = "ArticleProvider";
  /**
   * Static, so the codes registered in onCreate serve every call; an unregistered uri matches as
   * -1, which lands in the default or no-op branch of query, update and getType.
   */
  private static final UriMatcher uriMatcher = new UriMatcher(-1);
  private static String authority;
  /**
   * Cached in onCreate and used only for change notifications, so insert, update and delete assume
   * onCreate has already run.
   */
  private ContentResolver contentResolver;
  private NewsDatabaseHelper dbHelper;

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int c = 0;

    try {
      // The uri is not matched here: any uri deletes from news_article_a with the given selection,
      // and only a nonzero count notifies observers of that same uri.
      c = this.dbHelper.getWritableDatabase().delete("news_article_a", selection, selectionArgs);
      if (c > 0) {
        contentResolver.notifyChange(uri, null);
      }

      DebugLog.logDebug(TAG, "delete:" + c);
      return c;
    } catch (Exception e) {
      e.printStackTrace();
      DebugLog.logInfo(TAG, "delete:" + e.toString());
      return 0;
    } catch (Error e) {
      e.printStackTrace();
      return 0;
    }
  }

  @Nullable
  @Override
  public String getType(Uri uri) {
    switch (uriMatcher.match(uri)) {
      case 1:
      case 2:
        // Both codes report the same directory type, e.g.
        // vnd.android.cursor.dir/vnd.com.cmcm.newssdk.db.provider.ArticleProvider.news_article_a.
        return ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/"
            + "vnd."
            + ArticleProvider.class.getName()
            + "."
            + "news_article_a";
    }
    return null;
  }

  /** 插入一条记录，返回追加了新行 id 的 uri；未插入时返回原 uri */
  @Nullable
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    Uri insertUri = null;
    long rowId = 0;
    try {
      rowId = dbHelper.getWritableDatabase().insert("news_article_a", null, values);
      // SQLiteDatabase.insert returns -1 on failure, so only a real row id is appended and
      // announced on the id uri; an exception leaves insertUri null rather than the original uri.
      if (rowId >= 0) {
        insertUri = ContentUris.withAppendedId(uri, rowId);
        contentResolver.notifyChange(insertUri, null);
      } else {
        insertUri = uri;
      }
      DebugLog.logDebug(TAG, "insert:" + rowId);
    } catch (Exception e) {
      e.printStackTrace();
      DebugLog.logInfo(TAG, "insert:" + e.toString());
    } catch (Error e) {
      e.printStackTrace();
    }
    return insertUri;
  }

  @Override
  public boolean onCreate() {
    // Uses the process-wide helper, so this provider and every other caller of getInstance share
    // one helper instance.
    this.dbHelper = NewsDatabaseHelper.getInstance(getContext());
    authority =
        AppInfo2.getAppPackageName(getContext())
            + "."
            + ArticleProvider.class.getSimpleName();
    uriMatcher.addURI(authority, "news_article_a", 1);
    uriMatcher.addURI(authority, "news_article_a/raw", 2);

    contentResolver = getContext().getContentResolver();
    return true;
  }

  @Nullable
  @Override
  public Cursor query(
      Uri uri,
      String[] columnsName,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    try {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      Cursor cursor;
      switch (uriMatcher.match(uri)) {
        case 1:
          cursor =
              db.query(
                  "news_article_a",
                  columnsName,
                  selection,
                  selectionArgs,
                  null,
                  null,
                  sortOrder,
                  null);
          break;
        case 2:
          // Code 2 runs the selection as a full SQL statement with selectionArgs bound to its
          // placeholders; columnsName and sortOrder are ignored.
          cursor = db.rawQuery(selection, selectionArgs);
          break;
        default:
          return null;
      }
      return cursor;
    } catch (Exception e) {
      e.printStackTrace();
      DebugLog.logInfo(TAG, "query:" + e.toString());
    } catch (Error e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public int update(
      Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
    int update = 0;
    try {
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      // contentValues and selectionArgs matter only for code 1; an unmatched uri runs no statement
      // and returns 0.
      switch (uriMatcher.match(uri)) {
        case 1:
          update = db.update("news_article_a", contentValues, selection, selectionArgs);
          break;
        case 2:
          // raw statements report no updated rows
          db.execSQL(selection);
          break;
      }
      if (update > 0) {
        contentResolver.notifyChange(uri, null);
      }
      DebugLog.logDebug(TAG, "update:" + update);
      return update;
    } catch (Exception e) {
      e.printStackTrace();
      DebugLog.logInfo(TAG, "update:" + e.toString());
      return 0;
    } catch (Error e) {
      e.printStackTrace();
      return 0;
    }
  }
}
