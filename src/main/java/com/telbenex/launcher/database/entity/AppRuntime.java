/*
 * Entity for the t_app_runtime table, which records a package name and its use time. It writes
 * itself as JSON for DbClient requests and builds new instances from the provider's JSON replies.
 * A use time of -1 means "not set" and keeps the field out of the JSON, as an empty package name
 * does.
 */
package com.telbenex.launcher.database.entity;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRuntime extends BaseEntity {
    private String packageName;
    /**
     * -1 is the unset marker that toJson checks; the table's own default for this column is 0.
     */
    private Long appUseTime = -1L;
    private String note;

    @Override
    public String toJson() {
        // Only package name and use time are written, each only when set; id, create time and note
        // are never included.
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(packageName)) {
                jsonObject.put("package_name", packageName);
            }

            if (appUseTime != -1) {
                jsonObject.put("app_use_time", appUseTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Always returns a new instance, never this one. Keys other than the four table columns are
     * ignored. On malformed JSON, fields parsed before the error are kept and the rest stay at
     * their defaults.
     */
    public AppRuntime parseJson(String content) {
        AppRuntime app = new AppRuntime();
        try {
            JSONObject jsonObject = new JSONObject(content);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                switch (key) {
                    case "id":
                        app.setId(jsonObject.getLong(key));
                        break;
                    case "package_name":
                        app.setPackageName(jsonObject.getString(key));
                        break;
                    case "app_use_time":
                        app.setAppUseTime(jsonObject.getLong(key));
                        break;
                    case "create_time":
                        app.setCreateTime(jsonObject.getString(key));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return app;
    }

    /**
     * Lets DbClient.query parse replies through a template instance of the entity.
     */
    @Override
    public Object fromJson(String content) {
        return parseJson(content);
    }

    public Long getAppUseTime() {
        return appUseTime;
    }

    public void setAppUseTime(Long appUseTime) {
        this.appUseTime = appUseTime;
    }

    /**
     * create_time defaults to the local date and time at insert, and parseJson reads it back as a
     * string.
     */
    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS t_app_runtime(id INTEGER PRIMARY KEY NOT NULL, package_name TEXT not null, app_use_time INTEGER default 0, create_time TIMESTAMP default (datetime('now','localtime')))";
    }

    @Override
    public String getTableName() {
        return "t_app_runtime";
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "id=" + id + "; "
                + "package_name=" + packageName + "; "
                + "app_use_time=" + appUseTime + "; "
                + "create_time=" + createTime + "; ";
    }
}
