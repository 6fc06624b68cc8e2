/*
 * Keeps a per-column success flag in shared preferences, keyed by app_get_data_success plus the
 * two ids written back to back. ArticleDao sets it once a read returns rows.
 */
package com.cmcm.newssdk.db;

import android.content.Context;

import com.cmcm.newssdk.util.PreferenceHelper;

public class DataStatusStore {

    public static Context appContext;

    public static void setDataSuccess(Context context, int columnTypeId, int columnId, boolean success) {
        StringBuilder sb = new StringBuilder();
        sb.append(columnTypeId);
        sb.append(columnId);
        PreferenceHelper.getInstance(context).putBoolean("app_get_data_success" + sb.toString(), success);
    }

    /**
     * Reports false until a value has been stored for that column.
     */
    public static boolean isDataSuccess(Context context, int columnTypeId, int columnId) {
        StringBuilder sb = new StringBuilder();
        sb.append(columnTypeId);
        sb.append(columnId);
        return PreferenceHelper.getInstance(context).getBoolean("app_get_data_success" + sb.toString(), false);
    }
}
