// Stand-in for Google Mobile Ads: a native ad (never filled here).
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
