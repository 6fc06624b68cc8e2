// Stand-in for the Facebook Audience Network SDK: a native ad (never filled here).
package com.facebook.ads;

public abstract class NativeAd {
}
