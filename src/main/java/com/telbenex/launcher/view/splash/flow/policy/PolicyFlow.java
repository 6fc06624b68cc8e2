package com.telbenex.launcher.view.splash.flow.policy;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;

import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.splash.SplashSurfaceView;
import com.telbenex.launcher.view.splash.flow.base.BaseSplashFlow;

/**
 * The splash's policy step. It is done at once where no consent is needed, when the user has
 * already agreed, or on a warm start; otherwise the subclass asks. A tap on the quit row asks
 * again in a dialog; a tap on a link opens the terms or the privacy page.
 */
public abstract class PolicyFlow extends BaseSplashFlow {
    protected volatile boolean flowDone;
    /** Room kept under the quit row, above the screen's bottom edge. */
    protected int bottomHeight;
    private boolean warmStart;

    public PolicyFlow(SplashSurfaceView surfaceView, Paint paint) {
        super(surfaceView, paint);
        flowDone = !LauncherUtils.needsPolicyAuth(surfaceView.getContext())
                || CommonPrefs.getInstance().isPolicyAgreed();
        bottomHeight = (int) resources.getDimension(R.dimen.splash_policy_bottom_height);
    }

    public void setWarmStart(boolean warmStart) {
        this.warmStart = warmStart;
    }

    public boolean isDone() {
        return flowDone || warmStart;
    }

    /** Measures what the step draws; called once before the surface exists. */
    public void prepare() {
    }

    public void onSurfaceCreated() {
        resumeAnimation();
    }

    public void resume() {
        resumeAnimation();
    }

    /** The animation stops with the drawing; resume() starts it again. */
    public void pause() {
    }

    public void onSplashEnd() {
        release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean up = event.getAction() == MotionEvent.ACTION_UP;
        if (onQuitTouchEvent(event)) {
            if (up) {
                showConfirmDialog();
            }
            return true;
        }
        String url = onTosLinkTouchEvent(event) ? getTermsUrl()
                : onPrivacyLinkTouchEvent(event) ? getPrivacyUrl() : null;
        if (url != null && up) {
            splashView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return url != null;
    }

    public boolean onQuitTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onTosLinkTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onPrivacyLinkTouchEvent(MotionEvent event) {
        return false;
    }

    public void onStartClick() {
    }

    public void showConfirmDialog() {
    }

    public void invalidateView() {
        splashView.postInvalidate();
    }

    public void resumeAnimation() {
    }

    public void release() {
    }

    public String getPrivacyUrl() {
        return null;
    }

    public String getTermsUrl() {
        return null;
    }
}
