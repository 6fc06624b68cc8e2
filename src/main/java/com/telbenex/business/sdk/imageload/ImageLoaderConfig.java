package com.telbenex.business.sdk.imageload;

import android.content.Context;

import java.io.File;

/**
 * Sets up the SDK's picture folder, named after the host module.
 */
public class ImageLoaderConfig {

    public static void init(Context context, String name) {
        ImageLoadDirs.setCacheDir(new File(context.getCacheDir(), name));
    }
}
