/*
 * Keeps gesture-to-action mappings in an action table and reads them through the launcher's
 * content provider. createTable seeds four default rows with raw SQL. resetDefaults rewrites the
 * same rows through the provider, plus an action-7 row when CortanaHelper.isCortanaAvailable
 * returns true. Each default's name is the appName from LauncherActionHandler.buildAction, and its
 * intent is the fixed scheme prefix followed by the action-name id. Rows are matched by the action
 * column, and reads sort by _id descending so the newest row for an action comes first.
 */
package com.telbenex.launcher.gesture;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.LauncherProvider;
import com.telbenex.launcher.R;
import com.telbenex.launcher.action.LauncherActionHandler;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import java.util.ArrayList;

public class GestureDatabaseHelper {

    /**
     * Runs on the raw database during table creation, so the seed rows are SQL strings rather than
     * provider inserts. If a statement throws, the later ones are skipped and the error is only
     * printed.
     */
    public static void createTable(Context context, SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE action (" + "_id" + " INTEGER PRIMARY KEY,"
                    + "action" + " INTEGER,"
                    + "name" + " TEXT,"
                    + "intent" + " TEXT,"
                    + "modified" + " INTEGER NOT NULL DEFAULT 0" + ");");
            db.execSQL("insert into action(action,name,intent) values("
                    + toInsertValuesSql(context, 6, 108) + ")");
            db.execSQL("insert into action(action,name,intent) values("
                    + toInsertValuesSql(context, 2, 110) + ")");
            db.execSQL("insert into action(action,name,intent) values("
                    + toInsertValuesSql(context, 0, 113) + ")");
            db.execSQL("insert into action(action,name,intent) values("
                    + toInsertValuesSql(context, 9, 109) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, action 6 with action-name id 108 yields 6, the quoted label, then the quoted
     * scheme prefix followed by 108. String.valueOf turns a null appName into the text null.
     */
    public static String toInsertValuesSql(Context context, int action, int actionName) {
        // Quotes are doubled so that a label with an apostrophe stays a valid SQL literal
        String mainActionText = String.valueOf(LauncherActionHandler.buildAction(context, actionName).get("appName"))
                .replace("'", "''");
        return action + ",'" + mainActionText + "','cmcm://" + actionName + "'";
    }

    /**
     * Updates or inserts by action code: the newest row for the action gets the new name and
     * intent, and a row is inserted only when none exists. Older rows with the same action stay as
     * they are; getAction reads the newest row, so it sees the update.
     */
    public static void saveAction(Context context, int action, String name, String intent) {
        ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        values.put("action", action);
        values.put("name", name);
        values.put("intent", intent);

        String selection = "action=" + action;
        Cursor cursor = cr.query(LauncherProvider.ACTION_CONTENT_URI, new String[] { "action",
                "_id" }, selection, null, "_id desc");
        if (cursor.moveToFirst()) {
            long id = cursor.getInt(cursor.getColumnIndex("_id"));
            cr.update(LauncherProvider.getActionUri(id), values, null, null);
        } else {
            cr.insert(LauncherProvider.ACTION_CONTENT_URI, values);
        }
        cursor.close();
    }

    /**
     * Returns the newest row for the action. When there is no row or the query throws, it returns
     * a placeholder with an empty intent, and unLockSecureDesktop chooses that placeholder's label
     * resource.
     */
    public static GestureAction getAction(Context context, int action, boolean unLockSecureDesktop) {
        ContentResolver cr = context.getContentResolver();
        String selection = "action=" + action;
        try {
            Cursor cursor = cr.query(LauncherProvider.ACTION_CONTENT_URI, new String[] {
                    "action",
                    "name",
                    "intent" }, selection, null, "_id desc");
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String intent = cursor.getString(cursor.getColumnIndex("intent"));
                cursor.close();
                return new GestureAction(action, name, intent);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unLockSecureDesktop) {
            return new GestureAction(action, context.getString(R.string.custom_gesture_feature), "");
        }
        return new GestureAction(action, context.getString(R.string.gesture_guide_pro_launcher), "");
    }

    /**
     * 判断是否已经对action进行了配置
     */
    public static boolean isActionConfigured(Context context) {
        // Only action 7 decides the result. Rows come newest first, so the first action-7 row
        // found is the newest, and the result is true only if its intent is non-empty. With no
        // action-7 row, as after resetDefaults when Cortana is reported unavailable, the result is
        // false.
        ArrayList<GestureAction> actionArrayList = getAllActions(context);
        if (actionArrayList != null) {
            int size = actionArrayList.size();
            GestureAction actionObject = null;
            for (int i = 0; i < size; i++) {
                actionObject = actionArrayList.get(i);
                if (actionObject != null && actionObject.action == 7) {
                    Logger2.error("GestureDatabaseHelper", "action:" + actionObject.action + ",name:" + actionObject.name + "，intent:" + actionObject.intent);
                    return !TextUtils.isEmpty(actionObject.intent);
                }
            }
        }
        return false;
    }

    /**
     * The list is never null; if a read throws, it keeps only the rows read before the failure.
     */
    public static ArrayList<GestureAction> getAllActions(Context context) {
        final ArrayList<GestureAction> list = new ArrayList<GestureAction>();
        ContentResolver cr = context.getContentResolver();
        try {
            Cursor cursor = cr.query(LauncherProvider.ACTION_CONTENT_URI, new String[] {
                    "action",
                    "name",
                    "intent" }, null, null, "_id desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String intent = cursor.getString(cursor.getColumnIndex("intent"));
                    int action = cursor.getInt(cursor.getColumnIndex("action"));
                    list.add(new GestureAction(action, name, intent));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one placeholder per entry, so [2, 9] gives action = ? or action = ? with arguments 2
     * and 9. Every row matching any entry is deleted.
     */
    public static void deleteActions(Context context, ArrayList<Integer> actionList) {
        ContentResolver cr = context.getContentResolver();
        try {
            int length = actionList.size();
            String[] where = new String[length];
            String selection = "";
            for (int i = 0; i < length; i++) {
                where[i] = String.valueOf(actionList.get(i));
                if (i == length - 1) {
                    selection += "action = ?";
                } else {
                    selection += "action = ? or ";
                }
            }
            cr.delete(LauncherProvider.ACTION_CONTENT_URI, selection, where);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wipes the whole table, then reinserts the defaults in createTable's order. If an insert
     * throws, the rest are skipped and the table keeps only the rows written so far.
     */
    public static void resetDefaults(Context context) {
        ContentResolver cr = context.getContentResolver();
        try {
            cr.delete(LauncherProvider.ACTION_CONTENT_URI, null, null);

            cr.insert(LauncherProvider.ACTION_CONTENT_URI, createActionValues(context, 6, 108));
            cr.insert(LauncherProvider.ACTION_CONTENT_URI, createActionValues(context, 2, 110));
            cr.insert(LauncherProvider.ACTION_CONTENT_URI, createActionValues(context, 0, 113));
            cr.insert(LauncherProvider.ACTION_CONTENT_URI, createActionValues(context, 9, 109));

            if (CortanaHelper.isCortanaAvailable()) {
                cr.insert(LauncherProvider.ACTION_CONTENT_URI, createActionValues(context, 7, 112));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values go in as ContentValues rather than SQL text, so no quote doubling is done here, and a
     * null appName is stored as a null name.
     */
    private static ContentValues createActionValues(Context context, int action, int actionName) {
        ContentValues values = new ContentValues();
        values.put("action", action);
        String name = (String) LauncherActionHandler.buildAction(context, actionName).get("appName");
        values.put("name", name);
        String intent = "cmcm://" + actionName;
        values.put("intent", intent);
        return values;
    }
}
