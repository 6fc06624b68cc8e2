/*
 * Shows the progress bar while loadImage fetches the picture, and hides it once the base view
 * reports a load state.
 */
package com.telbenex.business.sdk.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.telbenex.business.sdk.bitmapcache.AppIconImageView;

/**
 * An ad's large picture, with a progress bar shown while it loads.
 */
public class AppIconMatchImageView extends AppIconImageView {

    public AppIconMatchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, final ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadImageWithListener(url, false, new LoadStateListener() {
            @Override
            public void onLoadState(int state) {
                // The bar hides on whatever state is reported, not only on success; a null bar is
                // skipped here as at the start.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
