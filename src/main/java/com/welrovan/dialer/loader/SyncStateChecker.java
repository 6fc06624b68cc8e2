/*
 * Returns true only when the RomDetector check on the device passes.
 */
package com.welrovan.dialer.loader;

import com.cmcm.launcher.utils.RomDetector;

public class SyncStateChecker {

    public boolean isSyncEnabled(){
        if(RomDetector.isOppo()){
            return true;
        }

        return false;
    }
}
