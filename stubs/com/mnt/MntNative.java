// Stand-in for the BatMobi (Mnt) ad SDK: a filled native load (never produced here).
package com.mnt;

import android.view.View;

import java.util.List;

public interface MntNative {

    List<Ad> getAds();

    void registerView(View view, Ad ad);
}
