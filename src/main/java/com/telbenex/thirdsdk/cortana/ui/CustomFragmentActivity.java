/*
 * Serves as the base activity for the Cortana screens. `onCreate` inflates the subclass layout and
 * finds the root view. It registers a soft-referenced callback with the host so a delivered bitmap
 * becomes the root background, styles the system bars as semi-transparent black and records
 * density and bar heights. It also registers a receiver that finishes the activity on a home-key
 * close broadcast. `onDestroy` undoes this in turn: it removes the callbacks, drops the background
 * and unregisters the receiver, and it posts reflection-based cleanup of Huawei gesture and
 * InputMethodManager view references. An optional global layout listener reports the keyboard as
 * shown when the hidden part exceeds a quarter of the root height.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherInfo;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

public abstract class CustomFragmentActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * Set in `onCreate` from `getRootLayoutId`. The background callback and `onGlobalLayout` both
     * depend on it.
     */
    protected View rootLayout;
    protected int density;
    /**
     * These are zero until `onCreate` fills them in, after `super.onCreate` returns.
     */
    protected int navBarHeight, statusBarHeight, bottomPadding = 0;
    /**
     * Read in both `onCreate` and `onDestroy`, so subclasses must set it before `super.onCreate`
     * and leave it unchanged.
     */
    protected boolean registerHomeReceiver = true;
    private BackgroundBitmapCallback backgroundCallback;
    private CortanaHost blurManager;
    /**
     * The host receives only this soft reference. The strong `backgroundCallback` field keeps the
     * callback reachable for as long as the activity lives.
     */
    private SoftReference<CortanaHost.ResultListener> blurCallbackRef;
    private HomeKeyReceiver homeKeyReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `findViewById` can resolve the root id.
        setContentView(getLayoutId());

        rootLayout = findViewById(getRootLayoutId());
        backgroundCallback = new BackgroundBitmapCallback(this);
        blurCallbackRef = new SoftReference<>(backgroundCallback);
        // The host may be null, and in that case no background bitmap is ever applied.
        blurManager = HostRegistry.getHost();

        if (blurManager != null) {
            blurManager.addResultCallback(blurCallbackRef);
            blurManager.addBitmapCallback(blurCallbackRef);
        }
        density = DisplayUtils.toPixelsInt(this, 1.0f);
        setupSystemBars(this);
        navBarHeight = LauncherInfo.getDeviceFlag(this);
        statusBarHeight = DisplayUtils.getStatusBarHeight(this);

        // With the window background cleared, the root view's background, which is possibly the
        // host bitmap, is what shows.
        getWindow().setBackgroundDrawable(null);
        onAvatarClick();
    }

    protected abstract int getLayoutId();

    protected abstract int getRootLayoutId();

    /**
     * Registers the home-key receiver when `registerHomeReceiver` is true.
     */
    private void onAvatarClick() {
        if (registerHomeReceiver) {
            homeKeyReceiver = new HomeKeyReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, filter);
        }
    }

    private void onInputEmpty() {
        if (registerHomeReceiver) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // and that exception is swallowed here.
            try {
                unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
            }
        }
    }

    private void setupSystemBars(Activity activity) {
        // On API 21 and above, content is laid out behind both bars and the bars are tinted
        // semi-transparent black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21版本以上
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#7f000000"));
            window.setNavigationBarColor(Color.parseColor("#7f000000"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20, the status bar is made translucent and a tinted view is drawn
            // under it. Below API 19, nothing is changed.
            onInputNotEmpty();
        }
    }

    private void onInputNotEmpty() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A FrameLayout layout param with TOP gravity places the added view over the status bar
        // area. Because it is added last, it draws above the content.
        ViewGroup contentView = (ViewGroup) window.getDecorView();
        View statusBarView = new View(window.getContext());
        int height = DisplayUtils.getStatusBarHeight(window.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.parseColor("#7f000000"));
        contentView.addView(statusBarView);
    }

    @Override
    protected void onDestroy() {
        if (blurManager != null) {
            blurManager.removeBitmapCallback(blurCallbackRef);
            blurManager.removeResultCallback(blurCallbackRef);
        }
        if(rootLayout != null){
            // Drops the bitmap drawable so the root view no longer holds the host bitmap.
            rootLayout.setBackgroundDrawable(null);
        }
        // Both cleanups run later on the ThreadManager queue, after `super.onDestroy`. They work
        // by reflection and ignore failures.
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                fixHuaweiGestureBoost();
                clearInputMethodLeak(CustomFragmentActivity.this);
            }
        });
        onInputEmpty();
        super.onDestroy();
    }

    /**
     * Declared static and holding only a soft reference, so the host's copy of this callback does
     * not pin the activity. Null or recycled bitmaps and a missing activity or root are skipped.
     */
    static class BackgroundBitmapCallback implements CortanaHost.ResultListener {
        private SoftReference<CustomFragmentActivity> activityRef;

        public BackgroundBitmapCallback(CustomFragmentActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            CustomFragmentActivity activity = getActivity();
            if (activity == null || activity.rootLayout == null) return;
            if (bitmap == null || bitmap.isRecycled()) return;
            activity.rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        @Override
        public void onFailure() {
            //don't need handle here;
        }

        private CustomFragmentActivity getActivity() {
            CustomFragmentActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            return activity;
        }
    }

    /**
     * Finishes the activity only when the close-system-dialogs broadcast carries the reason
     * "homekey". Any other reason is ignored.
     */
    static class HomeKeyReceiver extends BroadcastReceiver {
        private SoftReference<CustomFragmentActivity> activityRef;

        public HomeKeyReceiver(CustomFragmentActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason) && activityRef != null) {
                    CustomFragmentActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }


    /**
     * The cast is unchecked. A wrong target type throws ClassCastException where the result is
     * assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Runs only when the manufacturer is HUAWEI, compared case-insensitively. It reads the static
     * `sGestureBoostManager` by reflection and nulls its `mContext` field. Any error, including
     * the class being absent, is ignored.
     */
    public  void fixHuaweiGestureBoost(){
        if(!"HUAWEI".equals(Build.MANUFACTURER.toUpperCase()))
            return ;
        try {
            Class<?> clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field field = clazz.getDeclaredField("sGestureBoostManager");
            field.setAccessible(true);
            Object boostManager = field.get(clazz);
            Field mContext = clazz.getDeclaredField("mContext");
            mContext.setAccessible(true);
            Object content = mContext.get(boostManager);
            if (content != null) {
                mContext.set(boostManager, null);
            }
        } catch (Throwable th) {

        }
    }

    public void clearInputMethodLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        // 0.拿到InputMethodManager实例对象
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        //尝试拿到imm的私有成员变量
        String arr[] = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        Field f = null;
        Object obj_get = null;
        for(String v : arr) {
            try {
                f = imm.getClass().getDeclaredField(v);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null); // 将缓存置空
                    } else {
                        // After the first View that belongs to another context, the remaining
                        // fields are left untouched.
                        break;
                    }
                }
            }catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * The activity itself is the listener, so subclasses opt in by calling `addLayoutListener` and
     * should remove it again.
     */
    public void removeLayoutListener(View root) {
        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public void addLayoutListener(View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    @Override
    public void onGlobalLayout() {
        // For example, a 2000px root with a visible bottom at 1200 gives 800, which exceeds 500,
        // so `onKeyboardShown(800)` is called. A visible bottom at 1900 gives
        // `onKeyboardHidden(100)`. This requires `rootLayout` to be non-null, which holds after
        // `onCreate`.
        Rect r = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootLayout.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;
        if (keypadHeight > screenHeight / 4) {
            onKeyboardShown(keypadHeight);
        } else {
            onKeyboardHidden(keypadHeight);
        }


    }

    /**
     * These are empty hooks that subclasses override to react to keyboard changes.
     */
    public void onKeyboardShown(int height) {
    }

    public void onKeyboardHidden(int height) {
    }
}
