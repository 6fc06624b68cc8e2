package com.alterel.notificationclean.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.dao.NCBaseDAO;
import com.alterel.dao.NCLockerWrapperDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the packages the user put on the notification white or black list.
 */
public class NCDisturbUserListDAO extends NCBaseDAO<String> {

	/** Type value of white list entries. */
	private static final int TYPE_WHITE = 1;

	/** Type value of black list entries. */
	private static final int TYPE_BLACK = 2;

	/** The table name. */
	public static final String TABLE_NAME = "disturb_user_list";

	/** The package name column. */
	private static final String COL_PKG = "pkg";

	/** The list type column. */
	private static final String COL_TYPE = "type";

	/** The log tag. */
	private static final String TAG = "NCDisturbUserListDAO";

	/**
	 * Instantiates a new disturb user list dao.
	 *
	 * @param context the context
	 */
	public NCDisturbUserListDAO(Context context) {
		super(context, TABLE_NAME);
	}

	@Override
	protected String findByCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(COL_PKG));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, buildColumnsMap());
	}

	/**
	 * Builds the columns map.
	 *
	 * @return the map
	 */
	private Map<String, String> buildColumnsMap() {
		Map<String, String> contentMap = new HashMap<String, String>();
		// pkg is the primary key, so a package is in at most one list at a time. Moving it between
		// lists needs the delete in addToListByType.
		contentMap.put(COL_PKG, "TEXT PRIMARY KEY");
		contentMap.put(COL_TYPE, "INT");
		return contentMap;
	}

	@Override
	public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every stored white and black list entry is lost
		// on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Adds to white list.
	 *
	 * @param pkg the pkg
	 */
	public void addToWhiteList(String pkg) {
		addToListByType(pkg, TYPE_WHITE);
	}

    /**
     * Adds the packages to the white list in one batch.
     *
     * @param pkgList the packages
     * @return the insert result, -1 on error
     */
    public long applyToWhiteListBatch(List<String> pkgList) {
        return applyToListByType(pkgList, TYPE_WHITE);
    }

    /**
     * Inserts the packages with the given type in one batch.
     *
     * @param pkgList the packages
     * @param type the list type
     * @return the insert result, -1 on error
     */
    private long applyToListByType(List<String> pkgList, int type) {
        // Any Throwable, including a null pkgList, yields -1.
        long result = -1;
        NCLockerWrapperDatabase wrapper = getDatabase();
        try {
            List<ContentValues> addValues = new ArrayList<ContentValues>();
            for (int i=0; i<pkgList.size(); i++) {
                String pkg = pkgList.get(i);
                ContentValues cv = new ContentValues();
                cv.put(COL_PKG, pkg);
                cv.put(COL_TYPE, type);
                addValues.add(cv);
            }
            // Unlike addToListByType, no row is deleted first. A package already stored is handled
            // however bultInsert treats a primary key clash.
            result = wrapper.bultInsert(TABLE_NAME, addValues);
        } catch (Throwable t) {
            t.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Adds the packages to the black list in one batch.
     *
     * @param pkgList the packages
     * @return the insert result, -1 on error
     */
    public long applyToBlackListBatch(List<String> pkgList) {
        return applyToListByType(pkgList, TYPE_BLACK);
    }

	/**
	 * Adds to black list.
	 *
	 * @param pkg the pkg
	 */
	public void addToBlackList(String pkg) {
		addToListByType(pkg, TYPE_BLACK);
	}

	/**
	 * Gets the white list.
	 *
	 * @return the white list
	 */
	public List<String> getWhiteList() {
		return getListByType(TYPE_WHITE);
	}

	/**
	 * Gets the black list.
	 *
	 * @return the black list
	 */
	public List<String> getBlackList() {
		return getListByType(TYPE_BLACK);
	}

	/**
	 * Gets the list by type.
	 *
	 * @param type the type
	 * @return the list by type
	 */
	private List<String> getListByType(int type) {
		List<String> resultList = new ArrayList<String>();
		NCLockerWrapperDatabase wrapper = getDatabase();
		Cursor cursor = null;
		try {
			// The type goes in as a text argument. The INT column's numeric affinity makes "1"
			// match 1. ROWID order is insertion order, so a re-added package moves to the end.
			cursor = wrapper.query(TABLE_NAME, null, COL_TYPE + " = ?", new String[] {"" + type }, "ROWID ASC");
			// With no rows the list comes back empty, never null. After an error it holds the rows
			// read so far.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					String value = cursor.getString(cursor.getColumnIndex(COL_PKG));
					resultList.add(value);
				} while (cursor.moveToNext());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}

	/**
	 * Replaces the entry of the package with one of the given type.
	 *
	 * @param pkg the pkg
	 * @param type the type
	 */
	private void addToListByType(String pkg, int type) {
		NCLockerWrapperDatabase wrapper = getDatabase();

		try {
			// Delete first because pkg is the primary key. Re-adding a package, or switching it
			// from white to black, would otherwise clash with the existing row. A null pkg becomes
			// the text "null" here.
			wrapper.delete(TABLE_NAME, COL_PKG + "=?", new String[] {String.valueOf(pkg)});

			List<ContentValues> addValues = new ArrayList<ContentValues>();
			ContentValues cv = new ContentValues();
			cv.put(COL_PKG, pkg);
			cv.put(COL_TYPE, type);
			addValues.add(cv);
			wrapper.bultInsert(TABLE_NAME, addValues);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}
}
