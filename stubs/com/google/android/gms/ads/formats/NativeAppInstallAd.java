// Stand-in for Google Mobile Ads: a native app-install ad (never filled here).
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
}
