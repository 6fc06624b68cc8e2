/*
 * Persists a single on/off effect flag in CommonPrefs and reports it as 1 or 0. Each save notifies
 * Observable observers with that same Integer, and disable is the only public way to save.
 */
package com.telbenex.launcher.effect;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import java.util.Observable;

public class EffectState extends Observable{
    private static EffectState instance = null;

    public synchronized static EffectState getInstance() {
        if (instance == null) {
            instance = new EffectState();
        }

        return instance;
    }

    public int getEffectState() {
        boolean isEffectOn = CommonPrefs.getInstance().isEffectState();
        return isEffectOn ? 1 : 0;
    }

    private void saveState(boolean isEffectOn) {
        CommonPrefs.getInstance().setEffectState(isEffectOn);
        // setChanged must come first, since Observable.notifyObservers does nothing unless the
        // changed flag is set.
        setChanged();
        notifyObservers(isEffectOn ? 1 : 0);
    }
    public void disable() {
        saveState(false);
    }
}
