// Stand-in for the image loader of the maker's theme engine (com.engine.parser): decodes a theme image named by a file path or by a drawable name of the app, scaled from the given density; null when there is none.
package com.engine.parser.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class ImageLoader {

    private ImageLoader() {
    }

    public static Bitmap loadBitmap(Context context, String resName, int densityDpi) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = densityDpi;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        if (new File(resName).isFile()) {
            return BitmapFactory.decodeFile(resName, options);
        }
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id, options);
    }
}
