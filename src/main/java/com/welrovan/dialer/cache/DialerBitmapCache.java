/*
 * Keeps decoded bitmaps in memory in one lazily built LRU cache keyed by string. Its budget is
 * counted in bytes, not entries. getInstance sizes the budget from the device memory class and
 * keeps a 2 MB default when that lookup throws. sizeOf charges each bitmap its pixel bytes, so
 * large bitmaps push out more entries.
 */
package com.welrovan.dialer.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.welrovan.dialer.country.DialerEnv;

public class DialerBitmapCache extends LruCache<String, Bitmap>{

    private static DialerBitmapCache instance;

    @Override
    protected int sizeOf(String key, Bitmap value){
        return bitmapSize(key, value);
    }

    public static synchronized DialerBitmapCache getInstance(){
        if(instance == null){
            int dimension = 1024 * 1024 * 2;
            try {
                int mem = ((ActivityManager) DialerEnv.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
                // A memory class of 64 gives 64 / 10 = 6, so the budget is 6 MB. A class of 16
                // gives 1, which Math.max raises to 2 MB.
                dimension = Math.max(2, mem / 10) * 1024 * 1024;
            } catch (Exception e){}
            instance = new DialerBitmapCache(dimension);
        }
        return instance;
    }

    private DialerBitmapCache(int dimension){
        super(dimension);
    }

    protected int bitmapSize(String key, Bitmap value){
        // Row bytes times height is the pixel buffer size. For example, a 100x100 ARGB_8888 bitmap
        // has 400 row bytes, so it counts as 40,000.
        return value.getRowBytes() * value.getHeight();
    }

    public Bitmap getBitmap(String key){
        return get(key);
    }

    public void putBitmap(String key, Bitmap value){
        put(key, value);
    }
}
