// Stand-in for Google Mobile Ads: a native content ad (never filled here).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}
