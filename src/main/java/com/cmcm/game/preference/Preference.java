/*
 * Base wrapper over a SharedPreferences field that subclasses open in their constructors. Each
 * typed getter or putter reads or writes one key. When prefs was never set, a getter returns its
 * default and a putter does nothing. Change callbacks from the file are relayed to every non-null
 * entry of the listener list.
 */
package com.cmcm.game.preference;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class Preference implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Null until a subclass constructor assigns it; the get and put methods rely on catching the
     * resulting NullPointerException.
     */
    protected SharedPreferences prefs;
    private String key = "";
    private ArrayList<PreferenceListener> listeners;
    public Preference(){
        listeners = new ArrayList<PreferenceListener>();
    }

    /**
     * Returns defValue if prefs is null; a stored value of another type still throws
     * ClassCastException from SharedPreferences.
     */
    public float getFloat(String key, float defValue) {
        float value = defValue;
        try {
            value = prefs.getFloat(key, defValue);
        } catch (NullPointerException e) {
        }
        return value;
    }

    public int getInt(String key, int defValue) {
        int value = defValue;
        try {
            value = prefs.getInt(key, defValue);
        } catch (NullPointerException e) {
        }
        return value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        boolean value = defValue;
        try {
            value = prefs.getBoolean(key, defValue);
        } catch (NullPointerException e) {
        }
        return value;
    }

    public String getString(String key, String defValue) {
        String value = defValue;
        try {
            value = prefs.getString(key, defValue);
        } catch (NullPointerException e) {
        }
        return value;
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a
     * following get already sees the new value.
     */
    public void putFloat(String key,float value){
        try {
            prefs.edit().putFloat(key,value).apply();
        } catch (NullPointerException e) {}
    }

    public void putInt(String key,int value){
        try {
            prefs.edit().putInt(key,value).apply();
        } catch (NullPointerException e) {}
    }

    public void putBoolean(String key,boolean value) {
        try {
            prefs.edit().putBoolean(key,value).apply();
        } catch (NullPointerException e) {}
    }

    public void putString(String key,String value) {
        try {
            prefs.edit().putString(key,value).apply();
        } catch (NullPointerException e) {}
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (PreferenceListener listener : listeners) {
            if (listener != null) {
                listener.onValueChanged(sharedPreferences, key);
            }
        }
    }

    public interface PreferenceListener{
        void onValueChanged(SharedPreferences sharedPreferences, String key);
    }
}
