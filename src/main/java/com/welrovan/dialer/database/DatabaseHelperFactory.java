package com.welrovan.dialer.database;

import android.content.Context;

public class DatabaseHelperFactory {
    /**
     * Get instance of the DB helper.
     *
     * @param context Context
     * @return Instance of the DB helper.
     */
    public static ContactsDatabase getHelper(Context context) {
        // Returns the shared instance from ContactsDatabase.getInstance; no helper is created
        // here.
        return ContactsDatabase.getInstance(context);
    }
}
