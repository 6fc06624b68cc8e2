/*
 * Process-wide singleton that fans each database callback out to every registered
 * DatabaseCallback, in the order they were added. A callback added twice is called twice. A
 * callback added after onHelperReady has fired does not receive that helper.
 */
package com.telbenex.business.sdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbCallbackDispatcher implements DatabaseCallback {

    private static DbCallbackDispatcher instance;

    private List<DatabaseCallback> listeners;

    public static DbCallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new DbCallbackDispatcher();
        }
        return instance;
    }

    private DbCallbackDispatcher() {
        listeners = new ArrayList<DatabaseCallback>();
    }

    public void addListener(DatabaseCallback listener) {
        listeners.add(listener);
    }

    /**
     * Each listener gets the same helper. A listener that throws stops the loop, so the listeners
     * after it are not called.
     */
    @Override
    public void onHelperReady(SQLiteOpenHelper helper) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onHelperReady(helper);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onUpgrade(db, oldVersion, newVersion);
        }
    }

}
