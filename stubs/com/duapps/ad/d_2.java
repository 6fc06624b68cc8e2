// Stand-in for the DU ad SDK: native ad load listener (obfuscated name d_2).
package com.duapps.ad;

public interface d_2 {

    void onError(g ad, b_2 error);

    void onAdLoaded(g ad);

    void onClick(g ad);
}
