package com.telbenex.launcher.business.ads;

import android.graphics.Bitmap;

/**
 * What a menu ad's cover image load reports to (MenuAdProvider.loadCoverImage).
 */
public interface ExtraPageAdapter {
    interface CoverLoadListener {
        void onCoverLoaded(Bitmap cover);

        void onCoverFailed();
    }
}
