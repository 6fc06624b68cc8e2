/*
 * Header view for the pull-to-refresh container. It switches between an idle child and a
 * refreshing child. The loading view sits in a stub that onPull inflates on first use and sets to
 * the radar style. showRefreshing only takes effect after that, while showIdle always returns to
 * the first child.
 */
package com.telbenex.launcher.folder.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.alterel.common.Commons;
import com.cmcm.gl.view.GLViewStub;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLViewAnimator;
import com.telbenex.launcher.R;

/**
 * UI layout used in {@link PullToRefreshBase}.
 */
@SuppressLint("ViewConstructor")
public class LoadingLayout extends GLViewAnimator {

    static final Interpolator interpolator = new LinearInterpolator();

    /**
     * Mode and orientation given at construction; the layout that gets inflated does not depend on
     * either.
     */
    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation orientation;
    private FolderMarketLoadingView loadingView = null;

    public LoadingLayout(Context context, final PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.orientation = scrollDirection;

        // Both orientations use the vertical header.
        switch (scrollDirection) {
            case HORIZONTAL:
            case VERTICAL:
            default:
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
                break;
        }

        setMeasureAllChildren(false);
    }

    /**
     * Requires layout params to be set already, as they are once the view has been added to a
     * parent. The change is then applied on the next layout pass.
     */
    public final void setLayoutHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public final void setLayoutWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    /**
     * The pull distance in pixels for 115 dp on this device.
     */
    public final int getPullDistance() {
        return Commons.dip2px(getContext(), 115);
    }

    public final void onPull(float scaleOfLayout) {
        if (loadingView == null) {
            // Stub inflating is here.
            GLViewStub stub = (GLViewStub) findViewById(R.id.rotaed_progress);
            loadingView = (FolderMarketLoadingView) stub.inflate();
            loadingView.setStyle(FolderMarketLoadingView.Style.RADAR);
        }
    }

    /**
     * Before the first onPull the stub is not inflated, and the displayed child stays as it was.
     */
    public final void showRefreshing() {
        if (loadingView != null) {
            setDisplayedChild(1);
        }
    }

    public final void showIdle() {
        setDisplayedChild(0);
    }

    public final void onRelease() {
    }

    public final void onReset() {

    }
}
