/*
 * Lazily loads the local tips string array from resources and caches it statically, so the context
 * passed to getLocalTips is used only on the first call.
 */
package com.telbenex.thirdsdk.cortana.provider.util;

import android.content.Context;

import com.telbenex.thirdsdk.R;

public class LocalTipsLoader{
    private static String[] localTips;
    public static String[] getLocalTips(Context context){
        if(localTips == null){
            localTips = context.getResources().getStringArray(R.array.cortana_local_tips);
        }
        return localTips;
    }
}
