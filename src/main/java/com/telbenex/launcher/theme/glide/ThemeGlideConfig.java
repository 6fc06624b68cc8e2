/*
 * Glide module that sizes the memory cache and bitmap pool from the heap limit, prefers RGB_565
 * decoding, and routes GlideUrl loads through Volley.
 */
package com.telbenex.launcher.theme.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class ThemeGlideConfig implements GlideModule {

    //缓存大小
    int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 32;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cache and the pool each get one thirty-second of the max heap, e.g. 256 MB gives 8
        // MB each, a sixteenth together.
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(GlideUrl.class, InputStream.class,
                new VolleyUrlLoader.Factory(context));
    }
}
