/*
 * Persists downloaded update content and remembers its version and file path for each item type.
 * store writes the content to <files root>/update/<section>/<section>.dat, where the section comes
 * from UpdateItem.sections. It then records "ver" and "path" either in a SharedPreferences file
 * named after the section or in a JSON blob kept by the SDK through getUpdateVerInfo and
 * setUpdateVerInfo. getSavedVersion and getSavedPath read back from the same place and return an
 * empty string when nothing is recorded.
 */
package com.telbenex.business.sdk.update.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.utils.FileUtils;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateStore {
    private static UpdateStore instance;

    public static UpdateStore getInstance() {
        // Created on the first call and shared by every later call.
        if (instance == null) {
            instance = new UpdateStore();
        }
        return instance;
    }

    public void store(int itemType, String version, String content) {
        // getFilePath also creates the section directory, so that directory exists even when no
        // content is written.
        String strFilePath = getFilePath(itemType);
        // Null or empty content writes no file, but the version and path are still recorded.
        if (!TextUtils.isEmpty(content)) {

            try {
                // The content is saved as UTF-8 bytes.
                FileUtils.writeToFile(new ByteArrayInputStream(content.getBytes("UTF-8")),
                        new File(strFilePath));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (usesPrefs(itemType)) {
            getPrefs(itemType)
                .edit()
                .putString("ver", version)
                .putString("path", strFilePath)
                .apply();
        } else {
            Map<String, String> saveValues = new HashMap<String, String>();
            saveValues.put("ver", version);
            saveValues.put("path", strFilePath);
            saveToJson(itemType, saveValues);
        }
    }

    public String getSavedVersion(int itemType) {
        if (usesPrefs(itemType)) {
            // Example: itemType 1 reads "ver" from the preferences file named "searchengine".
            return getPrefs(itemType).getString("ver", "");
        }
        String jsonCache = loadJson();
        JSONTokener jsonTokener = new JSONTokener(jsonCache);
        try {
            // If the blob is not a JSON object, the cast throws, and the Throwable catch also
            // turns that into an empty result.
            JSONObject jsonData = (JSONObject)jsonTokener.nextValue();
            if (!jsonData.isNull(UpdateItem.sections[itemType])) {
                JSONObject data = jsonData.getJSONObject(UpdateItem.sections[itemType]);
                if (!data.isNull("ver")) {
                    return data.getString("ver");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return "";
    }

    public String getSavedPath(int itemType) {
        if (usesPrefs(itemType)) {
            return getPrefs(itemType).getString("path", "");
        }
        String jsonCache = loadJson();
        JSONTokener jsonTokener = new JSONTokener(jsonCache);
        try {
            JSONObject jsonData = (JSONObject)jsonTokener.nextValue();
            if (!jsonData.isNull(UpdateItem.sections[itemType])) {
                JSONObject data = jsonData.getJSONObject(UpdateItem.sections[itemType]);
                if (!data.isNull("path")) {
                    return data.getString("path");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return "";
    }

    public String getFilePath(int itemType) {
        String strDataPath = PackageUtils.getFilesRoot(
                BusinessSdkManager.getInstance().getContext());
        // Example: with root R and "/" as the separator, type 1 gives the directory R +
        // "update/searchengine/" and the file R + "update/searchengine/searchengine.dat".
        String strFilePath = strDataPath + String.format("update%s%s%s",
                File.separator, UpdateItem.sections[itemType], File.separator);
        File file = new File(strFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return strFilePath + UpdateItem.sections[itemType] + ".dat";
    }

    private SharedPreferences getPrefs(int itemType) {
        // The preferences file name is just the section name.
        String prefTag = String.format("%s", UpdateItem.sections[itemType]);
        return BusinessSdkManager.getInstance().getContext()
                .getSharedPreferences(prefTag, Context.MODE_PRIVATE);
    }

    private void saveToJson(int itemType, Map<String, String> values) {
        String jsonCache = loadJson();
        JSONTokener jsonTokener = new JSONTokener(jsonCache);
        try {
            // A blob that is empty or not valid JSON throws JSONException here, and nothing is
            // saved.
            JSONObject jsonData = (JSONObject)jsonTokener.nextValue();
            // A missing section object is created first. The given keys are then merged into it,
            // overwriting older values and keeping any other keys.
            if (jsonData.isNull(UpdateItem.sections[itemType])) {
                jsonData.put(UpdateItem.sections[itemType], new JSONObject());
            }
            JSONObject data = jsonData.getJSONObject(UpdateItem.sections[itemType]);
            Set<String> keys = values.keySet();
            for (String key : keys) {
                data.put(key, values.get(key));
            }
            // The whole blob is written back, including the entries of other sections.
            saveJson(jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String loadJson() {
        return SdkHolder.getInstance().getSdk().getUpdateVerInfo();
    }

    private void saveJson(String json) {
        SdkHolder.getInstance().getSdk().setUpdateVerInfo(json);
    }

    private boolean usesPrefs(int itemType) {
        // Types 0 to 2 use SharedPreferences, and higher types use the JSON blob.
        return itemType <= 2;
    }
}
