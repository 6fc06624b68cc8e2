/*
 * Stores push messages and per-action version strings in a local SQLite database through one
 * shared helper. getInstance builds the helper on the first call that passes a non-null context.
 * Every write method then takes the static lock, opens a writable database, runs its statements
 * and closes the database in finally, so writes from different threads run one at a time.
 * saveMessage replaces a row keyed by channel and message id, deleteMessage removes rows by push
 * id, and saveCommonAction updates an action's version or inserts it.
 */
package com.cmcm.push;

import com.cmcm.push.download.PushLogger;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.cmcm.push.api.PushMessage;

/**
 * DB的操作辅助类
 */
public class MessageDbHelper extends SQLiteOpenHelper {

    private static final String dbName = "cm_push_message_db.db";

    private static final int dbVersion = 1;
    /**
     * Stays null, and getInstance keeps returning null, until a call supplies a non-null context.
     */
    private static MessageDbHelper instance = null;
    /**
     * Static and shared by every write method, so the open, write and close steps of two calls
     * never interleave, even across helper instances.
     */
    private static Object lock = new Object();

    public static synchronized MessageDbHelper getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new MessageDbHelper(context);
        }
        return instance;
    }

    private MessageDbHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE push_msg_table(push_id INTEGER primary key"
                + ", push_channel TEXT"
                + ", push_action INTEGER"
                + ", push_version TEXT"
                + ", push_content TEXT" + ");");
        db.execSQL("CREATE TABLE common_action_table("
                + "common_action INTEGER primary key"
                + ", common_action_version TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PushLogger.getInstance().log("PushMessageDbHelper -- onUpgrade oldVersion=" + oldVersion
                        + " newVersion=" + newVersion);
        onCreate(db);
    }

    /**
     * 插入或覆盖消息到DB
     *
     * @param pushType 消息渠道
     */
    public boolean saveMessage(String pushType, PushMessage message) {
        synchronized (lock) {
            SQLiteDatabase db = null;

            try {
                // Input without an id above zero, a payload, a channel or a pushversion param is
                // skipped without touching the database, yet still reported as true.
                if (message == null
                        || message.getMsgId() <= 0
                        || TextUtils.isEmpty(message.getPayload())
                        || TextUtils.isEmpty(pushType)
                        || TextUtils.isEmpty(message.getParam(PushKeys.pushVersion))) {
                    return true;
                }

                db = getWritableDatabase();
                // The delete matches push_action against the message id, the same value the insert
                // stores in that column. A message with the same channel and id therefore replaces
                // the earlier row instead of adding a second one.
                if (db != null) {
                    // 先删除同渠道同动作的消息
                    db.delete("push_msg_table",
                            "push_channel=? AND push_action=?",
                            new String[] { pushType, String.valueOf(message.getMsgId()) });
                    // 插入
                    db.execSQL("insert into push_msg_table(push_id, push_channel, push_action"
                                    + ", push_version, push_content) values(?,?,?,?,?)",
                            new Object[] { Integer.valueOf(message.getPayload()), pushType,
                                    Integer.valueOf(message.getMsgId()),
                                    message.getParam(PushKeys.pushVersion),
                                    message.getRawJson()
                            });
                }

                return true;
            } catch (Exception e) {
                // Reached when the payload cannot be parsed as the integer push_id, for example
                // payload "abc", or when a statement fails, such as inserting a push_id already
                // held by a row of another channel or action.
                return false;
            } finally {
                // Closing after every call means the next call reopens the database through
                // getWritableDatabase.
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 从DB删除消息
     */
    public int deleteMessage(int pushId) {
        synchronized (lock) {
            SQLiteDatabase db = null;

            try {
                db = getWritableDatabase();

                if (db != null) {
                    // Returns the number of rows removed, 0 when no row has that push id. -1
                    // stands for no database or an exception.
                    return db.delete("push_msg_table", "push_id=" + String.valueOf(pushId), null);
                } else {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 插入或覆盖CommonAction
     */
    public boolean saveCommonAction(int action, String actionVersion) {
        // A null or empty version is rejected before any database access, so no lock is taken.
        if (TextUtils.isEmpty(actionVersion)) {
            return false;
        }

        synchronized (lock) {
            SQLiteDatabase db = null;

            try {
                db = getWritableDatabase();
                if (db == null) {
                    return false;
                }

                // The action key is written as well, although the where clause already fixes it to
                // the same value.
                ContentValues actionValue = new ContentValues();
                actionValue.put("common_action", action);
                actionValue.put("common_action_version", actionVersion);

                // 先覆盖吧
                int updateCount = db.update("common_action_table", actionValue,
                        "common_action=?",
                        new String[] { String.valueOf(action) });

                // update returns 0 when no row has this action yet. Only then is a row inserted,
                // so each action keeps at most one row.
                if (updateCount == 0) {
                    db.execSQL("insert into common_action_table(common_action,"
                                    + " common_action_version) values(?,?)",
                            new Object[] { String.valueOf(action), actionVersion });
                }

                return true;
            } catch (Exception e) {
                return false;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
}
