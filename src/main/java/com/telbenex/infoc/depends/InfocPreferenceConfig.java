/*
 * Reads and writes typed configuration values, choosing the backend by process: in the launcher
 * process it uses a private SharedPreferences file, and in any other process it forwards to
 * InfocServiceConfigProvider after reporting the key to StatisticHelper. One lazily created
 * instance holds the preferences handle, opened once from the ContextHolder context. ContextHolder
 * must therefore hold a context before the first getInstance call. Every typed getter and setter
 * repeats the same process check. As a result, the same key can resolve to different storage
 * depending on which process asks.
 */
package com.telbenex.infoc.depends;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.configmanager.IServiceConfig;
import com.alterel.configmanager.statistic.StatisticHelper;
import com.cmcm.launcher.utils.EditorCompat;
import com.telbenex.infoc.ProcessRole;

import java.util.Set;

public class InfocPreferenceConfig implements IServiceConfig {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile InfocPreferenceConfig instance = null;
    private SharedPreferences prefs;

    private InfocPreferenceConfig() {
        // The file name is the package name plus "_preferences", the name Android uses for an
        // app's default shared preferences. For example, package "a.b" gives "a.b_preferences", so
        // values here are shared with that default file.
        prefs = ContextHolder.getInstance().getContext().getSharedPreferences(ContextHolder.getInstance()
                .getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        // Each call first runs the launcher-process requirement. The typed accessors below only
        // reach this after ProcessRole.isLauncherProcess has returned true.
        ProcessRole.requireLauncherProcess();
        return prefs;
    }

    public static InfocPreferenceConfig getInstance() {
        // The first null check skips locking once the instance exists. The second one, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (InfocPreferenceConfig.class) {
                if (instance == null) {
                    instance = new InfocPreferenceConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 不同的进程角色 读取服务配置不一样
     */
    @Override
    public long getLongValue(String key, long defValue) {
        // Launcher process: read straight from the local preferences file. Other processes: report
        // the key, then ask the provider with the same default.
        if (ProcessRole.isLauncherProcess()) {
            return getPreferences().getLong(key, defValue);
        } else {
            // The result of StatisticHelper.get is not used; only the call with the key matters
            // here.
            StatisticHelper.get(key);
            return InfocServiceConfigProvider.getLong(key, defValue);
        }
    }

    @Override
    public boolean getBooleanValue(String key, boolean defValue) {
        if (ProcessRole.isLauncherProcess()) {
            return getPreferences().getBoolean(key, defValue);
        } else {
            StatisticHelper.get(key);
            return InfocServiceConfigProvider.getBoolean(key, defValue);
        }
    }

    @Override
    public int getIntValue(String key, int defValue) {
        if (ProcessRole.isLauncherProcess()) {
            return getPreferences().getInt(key, defValue);
        } else {
            StatisticHelper.get(key);
            return InfocServiceConfigProvider.getInt(key, defValue);
        }
    }

    @Override
    public String getStringValue(String key, String defValue) {
        if (ProcessRole.isLauncherProcess()) {
            return getPreferences().getString(key, defValue);
        } else {
            StatisticHelper.get(key);
            return InfocServiceConfigProvider.getString(key, defValue);
        }
    }

    @Override
    public void setBooleanValue(String key, boolean value) {
        // Launcher writes build a one-key edit and hand it to EditorCompat.apply instead of
        // calling the editor's own commit or apply.
        if (ProcessRole.isLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean(key, value);
            EditorCompat.apply(editor);
        } else {
            // Outside the launcher, the key is reported through StatisticHelper.set before the
            // value goes to the provider.
            StatisticHelper.set(key);
            InfocServiceConfigProvider.setBoolean(key, value);
        }
    }

    @Override
    public void setLongValue(String key, long value) {
        if (ProcessRole.isLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putLong(key, value);
            EditorCompat.apply(editor);
        } else {
            StatisticHelper.set(key);
            InfocServiceConfigProvider.setLong(key, value);
        }
    }

    @Override
    public void setIntValue(String key, int value) {
        if (ProcessRole.isLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(key, value);
            EditorCompat.apply(editor);
        } else {
            StatisticHelper.set(key);
            InfocServiceConfigProvider.setInt(key, value);
        }
    }

    @Override
    public void setStringValue(String key, String value) {
        if (ProcessRole.isLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(key, value);
            EditorCompat.apply(editor);
        } else {
            StatisticHelper.set(key);
            InfocServiceConfigProvider.setString(key, value);
        }
    }

    @Override
    public void setFloatValue(String key, float value) {
        if (ProcessRole.isLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putFloat(key, value);
            EditorCompat.apply(editor);
        } else {
            StatisticHelper.set(key);
            InfocServiceConfigProvider.setFloat(key, value);
        }
    }

    @Override
    public void setStringSet(String key, Set<String> value) {
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return null;
    }

    @Override
    public float getFloatValue(String key, float defValue) {
        if (ProcessRole.isLauncherProcess()) {
            return getPreferences().getFloat(key, defValue);
        } else {
            StatisticHelper.get(key);
            return InfocServiceConfigProvider.getFloat(key, defValue);
        }
    }

    @Override
    public void removeKey(String key) {
        // Unlike the typed getters and setters, removeKey and hasKey forward to the provider
        // without any StatisticHelper call.
        if (ProcessRole.isLauncherProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.remove(key);
            EditorCompat.apply(editor);
        } else {
            InfocServiceConfigProvider.removeKey(key);
        }
    }

    @Override
    public boolean hasKey(String key) {
        if (ProcessRole.isLauncherProcess()) {
            return getPreferences().contains(key);
        } else {
            return InfocServiceConfigProvider.hasKey(key);
        }
    }

    @Override
    public void clear() {
    }

}
