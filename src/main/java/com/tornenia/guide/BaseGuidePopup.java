/*
 * Each popup owns a FrameLayout root made in attach. Subclasses fill the root with setContentView
 * and query it with findViewById. createLayoutParams describes a full-screen translucent overlay
 * window for that root. The showing flag is set only by the manager, which uses it to ignore
 * repeated dismissals.
 */
package com.tornenia.guide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A guide shown in its own window over whatever is on screen. GuidePopupManager creates it, calls
 * onCreate and onStart and adds its window; dismiss calls onStop and onDestroy and removes it.
 */
public abstract class BaseGuidePopup {
    private Context mContext;
    private Bundle mArguments;
    private FrameLayout mRoot;
    private boolean mShowing;

    /**
     * Must run before onCreate, because setContentView and findViewById use the root made here.
     */
    void attach(Context context, Bundle arguments) {
        mContext = context;
        mArguments = arguments;
        mRoot = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back is acted on at key-up only. If onBackPressed returns false, the event
                // continues through normal dispatch.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && onBackPressed()) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
    }

    public Context getContext() {
        return mContext;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    protected void setContentView(int layoutId) {
        // Existing content is removed first, so calling this again replaces the layout rather than
        // stacking views.
        mRoot.removeAllViews();
        LayoutInflater.from(mContext).inflate(layoutId, mRoot, true);
    }

    protected View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    View getRootView() {
        return mRoot;
    }

    public boolean isShowing() {
        return mShowing;
    }

    void setShowing(boolean showing) {
        mShowing = showing;
    }

    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases get
        // TYPE_PHONE.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        return lp;
    }

    protected abstract void onCreate();

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    /**
     * True when the back key was handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void dismiss() {
        GuidePopupManager.getInstance().dismiss(this);
    }
}
