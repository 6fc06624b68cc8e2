/*
 * Sends create, read, update and delete requests for entities to the app's content provider
 * through ContentResolver.call, passing the method name, the entity's table name as the argument,
 * and a Bundle holding the entity's JSON. Every reply is read from the "result" key of the
 * returned Bundle. A nested holder class creates the single shared instance lazily.
 */
package com.telbenex.launcher.database;

import android.os.Bundle;
import android.text.TextUtils;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.database.entity.BaseEntity;

import java.util.ArrayList;

public class DbClient {
    public static DbClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Uses the entity as a query template: its JSON becomes the match values, and the fetch count
     * and order are sent only when set (a count other than -1, a non-empty order). Each returned
     * string is parsed back through the template's fromJson, and null results are dropped.
     */
    public <T extends BaseEntity> ArrayList<T> query(T entity) {
        Bundle bundle = new Bundle();

        bundle.putString("param_content_values", entity.toJson());
        if (entity.getFetchCount() != -1) {
            bundle.putInt("param_fetch_count", entity.getFetchCount());
        }
        if (!TextUtils.isEmpty(entity.getOrderBy())) {
            bundle.putString("param_orderby", entity.getOrderBy());
        }

        ArrayList<String> list = queryIds("find", entity.getTableName(),
                bundle);

        ArrayList<T> ret = new ArrayList<>();
        for (String id : list) {
            T tmpEntity = (T) entity.fromJson(id);
            if (tmpEntity != null) {
                ret.add(tmpEntity);
            }
        }

        return ret;
    }

    /**
     * The strings returned here are entity JSON strings, which query turns back into entities.
     */
    private ArrayList<String> queryIds(String method, String tableName, Bundle bundle) {
        Bundle result = call(method, tableName, bundle);
        return result.getStringArrayList("result");
    }

    private Bundle call(String method, String tableName, Bundle bundle) {
        return LauncherApplication.getAppContext().getContentResolver().call(
                DbProvider.getContentUri(),
                method,
                tableName,
                bundle);
    }

    public <T extends BaseEntity> boolean delete(T entity) {
        Bundle bundle = new Bundle();
        bundle.putString("param_content_values", entity.toJson());

        Bundle result = call("delete", entity.getTableName(), bundle);
        return result.getBoolean("result");
    }

    public <T extends BaseEntity> long add(T entity) {
        Bundle bundle = new Bundle();
        bundle.putString("param_content_values", entity.toJson());

        Bundle result = call("add", entity.getTableName(), bundle);
        return result.getLong("result");
    }

    public <T extends BaseEntity> boolean update(T entity) {
        Bundle bundle = new Bundle();
        // Update finds the row by this id, which is sent apart from the JSON values.
        bundle.putLong("param_id", entity.getId());
        bundle.putString("param_content_values", entity.toJson());
        Bundle result = call("update", entity.getTableName(), bundle);
        return result.getBoolean("result");
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE on the first getInstance call, and class
     * initialization makes this thread-safe.
     */
    private static class InstanceHolder {
        private static DbClient INSTANCE = new DbClient();
    }
}
