package com.telbenex.business.sdk.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the SDK's default settings shipped as assets: file "name.json" is a JSON object, and a
 * key's value is returned as text ("" when the file or key is missing).
 */
public class PreferenceReader {

    public static String getString(Context context, String name, String key) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name + ".json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            Object value = json.opt(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
