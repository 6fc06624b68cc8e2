// Stand-in for the DU ad SDK: listener of a shown ad (obfuscated name c_2).
package com.duapps.ad;

import com.duapps.ad.entity.a.a_2;

public interface c_2 {

    void onAdLoaded(a_2 entity);

    void onAdError(b_2 error);

    void onAdClick();
}
