/*
 * Frame layout that looks up three child views by id once inflation finishes and lets callers load
 * a GIF file into one of them. setGifImage defers the load with post, so it runs on the UI thread
 * after the current message. A successful load sets gifLoaded; any exception is logged at debug
 * level and leaves the flag unchanged.
 */
package com.cmcm.lotterysdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.drarivik.commonlibrary.R;
import com.keniu.security.widget.gif.GifImageView;

public class LotteryEnterView extends FrameLayout {
    private View bottomView;
    private View pointerView;
    private GifImageView gifView;
    private boolean gifLoaded;

    public LotteryEnterView(Context context) {
        super(context);
    }

    public LotteryEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomView = findViewById(R.id.iv_bottom);
        pointerView = findViewById(R.id.iv_pointer);
        // The cast requires the iv_gifview child to be a GifImageView, and setGifImage needs this
        // field, so it must run after inflation.
        gifView = (GifImageView) findViewById(R.id.iv_gifview);
    }

    public void setGifImage(final String gifPath) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    gifView.setGitFilePath(gifPath);
                    gifLoaded = true;
                } catch (Exception e) {
                    Log.d("LotteryEnterView", "exp:" + e.getMessage());
                }
            }
        });
    }
}
