/*
 * Keeps a valid/invalid flag for each theme's dynamic cover in an in-memory map backed by a
 * database table, plus a separate deduplicated list of themes. setValid changes the map at once
 * and then persists the flag on a background queue, as an update or an insert. reloadRecords
 * rebuilds the map from the database asynchronously, and first wipes the table when the stored
 * play time is older than a week. isValid treats unknown themes as valid, and cancelQuery can drop
 * a pending reload, whose results are otherwise delivered on the Android main thread.
 */
package com.telbenex.launcher.theme;

import android.content.ContentValues;
import android.database.Cursor;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.theme.db.ThemeDynamicCoverDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeDynamicCoverManager {

    private static ThemeDynamicCoverManager instance = null;

    private List<ThemeInfo> themes = new ArrayList<>();

    // one week; older records trigger a database cleanup
    private long expireMillis = 168 * 60 * 60 * 1000;

    /**
     * Cache keyed by theme id; it answers isValid without touching the database and is refilled by
     * reloadRecords.
     */
    private HashMap<Long, CoverRecord> records;

    private ThemeDynamicCoverDao dao;

    private ThemeDynamicCoverManager() {
        dao = new ThemeDynamicCoverDao(LauncherApplication.getAppContext());
        records = new HashMap<>(16);
    }

    /**
     * Lazily creates the single instance on the first call; the constructor opens the DAO with the
     * application context.
     */
    public static ThemeDynamicCoverManager getInstance() {
        if (instance == null) {
            instance = new ThemeDynamicCoverManager();
        }
        return instance;
    }

    /**
     * The in-memory record changes synchronously, so isValid sees the new value at once; a newly
     * created record gets the current time as its last play time.
     */
    public void setValid(ThemeInfo theme, boolean value) {
        long themeId = theme.getId();

        Logger2.logRemote("ThemeDynamicCoverManager", "set valid theme id" + themeId + " value:" +
                                                      value);
        if (records.containsKey(themeId)) {
            CoverRecord record = records.get(themeId);
            record.valid = value;
        } else {
            CoverRecord record = new CoverRecord();
            record.id = theme.getId();
            record.valid = value;
            record.lastPlayTime = System.currentTimeMillis();
            records.put(themeId, record);
        }
        final boolean valid = value;
        // Persisting runs on ThreadManager queue 6, so the existence check and the write run
        // together off the caller's thread.
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                // Existing rows keep their last_play_time because updateValid writes only
                // is_valid; only a first insert stamps the time.
                if (hasRecord(themeId)) {
                    updateValid(themeId, valid);
                } else {
                    insertRecord(themeId, valid);
                }
            }
        });
    }


    public boolean isValid(ThemeInfo theme) {
        boolean result = true;
        // A theme with no record, including every theme before a reload has delivered its results,
        // defaults to valid.
        if (records.containsKey(theme.getId())) {
            result = records.get(theme.getId()).valid;
        }
        return result;
    }

    public void reloadRecords() {
        // Because the map is cleared before the async query, isValid returns true for every theme
        // until onNext fills the map again.
        records.clear();
        // Keeping the Disposable lets cancelQuery drop the result before it reaches the map.
        queryTask = queryRecords().subscribeWith(new DisposableObserver<List<CoverRecord>>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<CoverRecord> result) {
                Logger2.logRemote("ThemeDynamicCoverManager", "loaded record:" + result.size());
                for (CoverRecord record : result) {
                    records.put(record.id, record);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private Disposable queryTask;

    private Observable<List<CoverRecord>> queryRecords() {

        return Observable.create(new ObservableOnSubscribe<List<CoverRecord>>() {

            @Override
            public void subscribe(ObservableEmitter<List<CoverRecord>> subscriber) {
                List<CoverRecord> recordList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    long lastTime = queryLastPlayTime();
                    // queryLastPlayTime returns the current time for an empty table, so the
                    // difference is 0 and nothing is cleaned. A row played eight days ago gives a
                    // difference above 604,800,000 ms, so the whole table is deleted before it is
                    // read and the emitted list is empty.
                    boolean needClean = (System.currentTimeMillis() - lastTime) > expireMillis;
                    Logger2.logRemote("ThemeDynamicCoverManager", " need clear db :" + needClean);
                    if (needClean) {
                        Logger2.logRemote("ThemeDynamicCoverManager", " clean result :" + clearDb());
                    }
                    cursor = dao
                            .query(null, null, null, null, null,
                                    null, null);
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            CoverRecord record = readRecord(cursor);
                            recordList.add(record);
                        }
                    }
                    subscriber.onNext(recordList);
                    subscriber.onComplete();
                } catch (Exception e) {
                    subscriber.onError(e);
                    Logger2.logRemote("ThemeDynamicCoverManager", e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public void cancelQuery() {
        Logger2.logRemote("ThemeDynamicCoverManager", "cancel query task");
        if (queryTask != null && !queryTask.isDisposed()) {
            queryTask.dispose();
        }
    }

    private void updateValid(long id, boolean value) {
        ContentValues values = new ContentValues();
        // is_valid is stored inverted: 0 means valid and 1 means invalid.
        values.put("is_valid", value ? validValue : invalidValue);
        long result = dao.update(values,
                "theme_id=?", new String[]{String.valueOf(id)});
        Logger2.logRemote("ThemeDynamicCoverManager", "update value:" + result);
    }

    private static int invalidValue = 1;
    private static int validValue = 0;

    private void insertRecord(long id, boolean isValid) {
        ContentValues values = new ContentValues();
        values.put("is_valid", isValid ? validValue : invalidValue);
        values.put("theme_id", id);
        values.put("last_play_time", System.currentTimeMillis());

        long id_new = dao.insert(null, values);
        Logger2.logRemote("ThemeDynamicCoverManager", "insert result:" + id_new);
    }

    private CoverRecord readRecord(Cursor cursor) {
        CoverRecord record = new CoverRecord();
        record.id = cursor.getLong(cursor.getColumnIndex("theme_id"));
        // Only the stored validValue reads as valid; 1 or any other number reads back as invalid.
        record.valid = cursor.getInt(cursor.getColumnIndex("is_valid")) ==
                       validValue;
        record.lastPlayTime = cursor
                .getLong(cursor.getColumnIndex("last_play_time"));
        return record;
    }

    /**
     * Reads last_play_time from the first row the DAO returns for this query. On an empty table or
     * any exception, it returns the current time, which keeps the cleanup check false.
     */
    private long queryLastPlayTime() {
        long result = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = dao
                    .query(new String[]{"last_play_time"}, null, null, null, null,
                            null, "1");

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                long time = cursor.getLong(0);

                result = time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    private boolean clearDb() {
        // Deletes every row and returns true only if at least one row was removed.
        return dao.delete((String) null, (String[]) null) > 0;
    }


    /**
     * A query failure is logged and reported as no record, which makes setValid's runnable insert
     * a row instead of updating one.
     */
    private boolean hasRecord(long id) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = dao.query(null,
                    "theme_id=?", new String[]{String.valueOf(id)}, null,
                    null, null, null);

            result = cursor.getCount() > 0;
        } catch (Exception e) {
            Logger2.logRemote("ThemeDynamicCoverManager", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private class CoverRecord {

        long id;
        boolean valid;
        long lastPlayTime;

    }

    public List<ThemeInfo> getThemes() {
        return themes;
    }

    /**
     * Duplicates are skipped through contains, which uses ThemeInfo's equals, so adding the same
     * list twice leaves the list unchanged.
     */
    public void addThemes(List<ThemeInfo> list) {
        for (ThemeInfo theme : list) {
            if (!themes.contains(theme)) {
                themes.add(theme);
            }
        }
    }

    public void clearThemes() {
        themes.clear();
    }

    public void removeTheme(ThemeInfo theme) {
        if (themes.contains(theme)) {
            themes.remove(theme);
        }
    }

}
