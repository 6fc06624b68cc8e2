/*
 * Wraps the NcSettingPrefs singleton with typed get and set pairs for int, boolean, string and
 * long values. Each call fetches the singleton again and passes the key straight through. The
 * class keeps no state of its own, so any instance reads and writes the same values.
 */
package com.alterel.ncutils;

import com.telbenex.basesdk.sp.impl.cross.nc_setting_process.NcSettingPrefs;

public class KBaseConfigMgr {
    public int getIntValue(String key, int defaultVal) {
        return NcSettingPrefs.getInstance().getInt(key, defaultVal);
    }

    /**
     * Writes go straight to the shared preferences instance; this class has no cache that needs
     * updating.
     */
    public void setIntValue(String key, int value) {
        NcSettingPrefs.getInstance().putInt(key, value);
    }

    public boolean getBooleanValue(String key, boolean defaultVal){
        return NcSettingPrefs.getInstance().getBoolean(key,defaultVal);
    }
    public void  setBooleanValue(String key,boolean value){
        NcSettingPrefs.getInstance().putBoolean(key,value);
    }
    public  void setStringValue(String key, String value){
        NcSettingPrefs.getInstance().putString(key, value);
    }
    public String getStringValue(String key, String defaultVal){
        return NcSettingPrefs.getInstance().getString(key,defaultVal);
    }

    public void setLongValue(String key, long value) {
        NcSettingPrefs.getInstance().putLong(key, value);
    }

    public long getLongValue(String key, long defaultVal) {
        return NcSettingPrefs.getInstance().getLong(key, defaultVal);
    }

}
