package com.telbenex.launcher.balloon;

import com.telbenex.business.sdk.SearchSettings;
import com.telbenex.business.sdk.wrapper.SdkHolder;

/**
 * Whether the game-centre balloon is on: the search SDK's "add balloon" setting (on until turned off).
 */
public class BalloonConfig {

    public static boolean isEnabled() {
        SearchSettings settings = SdkHolder.getInstance().getSdk();
        return settings != null && settings.isBalloonEnabled();
    }
}
