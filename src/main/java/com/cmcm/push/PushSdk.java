package com.cmcm.push;

/**
 * The push SDK's entry under the name the launcher uses: the push manager.
 */
public class PushSdk {

    public static PushManager getInstance() {
        return PushManager.getInstance();
    }
}
