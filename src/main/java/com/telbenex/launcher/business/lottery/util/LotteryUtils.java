package com.telbenex.launcher.business.lottery.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbenex.cml.netimage.loader.ImageLoadCallback;
import com.telbenex.cml.netimage.loader.NetImageLoader;
import com.telbenex.launcher.LauncherApplication;

/**
 * Helpers of the lottery popups: their size on this screen, the corner mark and the prize pictures.
 */
public class LotteryUtils {

    /** The popup's card takes 85 % of the screen's shorter side, with a 4:5 shape. */
    public static void adjustLayout(FrameLayout layout) {
        int w = layout.getResources().getDisplayMetrics().widthPixels;
        int h = layout.getResources().getDisplayMetrics().heightPixels;
        int width = Math.min(w, h) * 85 / 100;
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, width * 5 / 4);
        }
        lp.width = width;
        lp.height = width * 5 / 4;
        layout.setLayoutParams(lp);
    }

    /** The mark's picture with the text written across its middle; null without a picture. */
    public static Bitmap createCornerMark(Bitmap mark, String text) {
        if (mark == null) {
            return null;
        }
        Bitmap result = mark.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(result.getHeight() / 4f);
        canvas.drawText(text == null ? "" : text, result.getWidth() / 2f, result.getHeight() / 2f, paint);
        return result;
    }

    public static void loadImage(String url, ImageLoadCallback callback) {
        NetImageLoader.loadImage(LauncherApplication.getAppContext(), url, callback);
    }
}
