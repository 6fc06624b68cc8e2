package com.telbenex.launcher.push.notification;

import android.content.Context;

import com.telbenex.launcher.LauncherHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The push dialogs PushNotifier stores (one JSON file each, under the app's files folder, written
 * by DataFileWriter). The upgrade dialog has the fixed key "upgradepopup", so a newer one replaces
 * it; other dialogs are keyed by prefix and time.
 */
public class PushConfig {
    static final String UPGRADE_POPUP = "upgradepopup";

    /** The file key for a new dialog. */
    public static String getDialogKey(String prefix, long now, boolean isUpgrade) {
        return isUpgrade ? UPGRADE_POPUP : prefix + "_" + now;
    }

    public static void prepareDialogs() {
        dir().mkdirs();
    }

    public static void removeUpgradePopup() {
        new File(dir(), UPGRADE_POPUP).delete();
    }

    /** The version the stored upgrade dialog offers, or null. */
    public static String getUpgradeVersion() {
        JSONObject popup = readUpgradePopup();
        return popup == null ? null : popup.optString("vercode", null);
    }

    /** "true" while an upgrade is on offer (its dialog is stored), else "false". */
    public static String getShelfState() {
        return String.valueOf(new File(dir(), UPGRADE_POPUP).exists());
    }

    private static File dir() {
        Context context = LauncherHolder.getInstance().getContext();
        return context.getFilesDir();
    }

    private static JSONObject readUpgradePopup() {
        File file = new File(dir(), UPGRADE_POPUP);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
