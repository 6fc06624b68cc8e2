/*
 * Shows a spinning loading icon that the user cannot dismiss. Outside touches are ignored and back
 * presses are swallowed, so only code closes it. The rotation starts at construction, is cancelled
 * in onStop and restarts in onStart.
 */
package com.welrovan.dialer.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welrovan.dialer.R;

public class LoadingDialog extends SmartDialog {

    private ImageView loadingIcon;
    private ObjectAnimator rotationAnimator;

    public LoadingDialog(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialer_loading_dialog);
        setCanceledOnTouchOutside(false);
        loadingIcon = findViewById(R.id.dialer_img_loading);
        startRotation();
    }

    /**
     * Resumes the infinite rotation whenever the dialog becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The animator is already running from construction, so the first onStart skips it. After
        // onStop cancels it, isStarted is false and it starts again, from 0 degrees.
        if (!rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        rotationAnimator.cancel();
    }

    private void startRotation() {
        rotationAnimator = ObjectAnimator.ofFloat(
                loadingIcon,
                View.ROTATION,
                0f,
                360f);
        // One full turn every 800 ms, repeating until cancelled.
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setDuration(800);
        rotationAnimator.start();
    }

    @Override
    public void onBackPressed() {
        //按返还键时不进行任何处理
    }
}
