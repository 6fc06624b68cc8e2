// Stand-in for Android's hidden com.android.internal.telephony.ITelephony (endCall() was removed from the platform in API 29; android-all 15 lacks it). Compile-time only: on a device the platform's class is used.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
