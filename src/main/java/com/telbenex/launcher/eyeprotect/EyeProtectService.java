/*
 * Background service that owns a full-screen overlay window which takes no touches and tints the
 * screen, and that carries out commands sent as Intents. Each start command first makes sure the
 * overlay is attached, re-adding it and fading it in if EyeProtectManager says protection is on.
 * It then dispatches on the integer mode extra. Enable and disable fade the overlay in or out and
 * broadcast the new state for the shortcut bar, while the other modes change the tint alpha, set
 * or clear a highlight cut-out, or handle a notification click. One ObjectAnimator field drives
 * the fades and is cancelled before each new one.
 */
package com.telbenex.launcher.eyeprotect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarConfig;
import com.telbenex.launcher.wizard.WindowTypeHelper;

public class EyeProtectService extends Service {
    private WindowManager windowManager;
    private EyeProtectView coverView;
    private ObjectAnimator alphaAnimator;

    public static String closeMomentAction = "close_moment";

    /**
     * The last highlight rectangle received, in pixels, taken from the guide_* extras.
     */
    private int guideX;
    private int guideY;
    private int guideWidth;
    private int guideHeight;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("EyeDefendModel", "received command");

        // Re-initialises when the view was never created or is not attached, for example after a
        // failed addView, so every command retries attaching it.
        if (coverView == null || coverView.getParent() == null) {
            Logger2.info("EyeDefendModel", "EyeProtectService init service");
            initCoverView();
            restoreEyeProtect();
        }


        try {
            // Exceptions from any handler, including a null intent, are caught so that one bad
            // command does not crash the service.
            if (intent.hasExtra("mode")) {
                int mode = intent.getIntExtra("mode", 0);
                switch (mode) {
                    case 2:
                        Logger2.info("EyeDefendModel", "EyeProtectService change to enable");
                        enableEyeProtect();
                        break;

                    case 3:
                        Logger2.info("EyeDefendModel", "EyeProtectService change to disable");
                        disableEyeProtect();
                        break;
                    case 4:
                        Logger2.info("EyeDefendModel", "EyeProtectService show high light");
                        showHighlight(intent);
                        break;
                    case 5:
                        Logger2.info("EyeDefendModel", "EyeProtectService cancel high light");
                        cancelHighlight();
                        break;
                    case 10:
                        Logger2.info("EyeDefendModel", "EyeProtectService adjust alpha");
                        adjustAlpha(intent);
                        break;
                    // Mode 12 toggles protection through the helper when accessibility is
                    // available; otherwise it opens the detail screen.
                    case 12:
                        Logger2.info("EyeDefendModel", "EyeProtectService notification click");
                        handleNotificationClick();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void handleNotificationClick() {
        if (EyeProtectHelper.getInstance().isAccessibilityEnabled()) {
            // The new state is the opposite of the persisted flag. Entrance 2 selects the toolbar
            // report and the shortcut bar notice in the helper.
            boolean isOn = !EyeProtectManager.getInstance().isEnabled();
            EyeProtectHelper.getInstance().switchEyeProtect(
                    this, isOn, 2);
        } else {
            EyeProtectHelper.getInstance().showDetail(this,
                    2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCoverView(coverView);
        Logger2.logFile("EyeDefendModel", "EyeProtectService onDestroy!");
        // Kills the whole process hosting the service, not only the service, after the overlay has
        // been removed.
        Process.killProcess(Process.myPid());
    }

    private void adjustAlpha(Intent intent) {
        // Without a value_alpha extra the default mask alpha is used. With no cover view, the
        // command is dropped.
        int alpha = intent.getIntExtra("value_alpha", EyeProtectManager.DEFAULT_MASK_ALPHA);
        if (coverView != null) {
            coverView.setMaskAlpha(alpha);
        }
    }

    private void disableEyeProtect() {
        fadeOut();
        // Other components hear of the new state only while the shortcut bar is enabled.
        if (ShortcutBarConfig.isShortcutBarEnabled()) {
            sendBroadcast(new Intent("eye_protect_off"));
        }
    }

    private void enableEyeProtect() {
        fadeIn();
        if (ShortcutBarConfig.isShortcutBarEnabled()) {
            sendBroadcast(new Intent("eye_protect_on"));
        }
    }

    private void showHighlight(Intent intent) {
        guideX = intent.getIntExtra("guide_x", 0);
        guideY = intent.getIntExtra("guide_y", 0);
        guideWidth = intent.getIntExtra("guide_width", 0);
        guideHeight = intent.getIntExtra("guide_height", 0);

        // While this is set, the view stops drawing the tint and darkens everything outside the
        // rectangle instead.
        coverView.setIsNeed(true, guideX, guideY, guideWidth, guideHeight);
    }

    private void cancelHighlight() {
        coverView.setIsNeed(false, 0, 0, 0, 0);
    }

    private void fadeIn() {
        // The view is made visible before the animation so the fade from alpha 0 is drawn. A
        // fade-out that is still running is cancelled without its end listener hiding the view.
        coverView.setVisibility(View.VISIBLE);
        cancelAnimator();
        alphaAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 0f, 1f).setDuration(500);
        alphaAnimator.start();
    }

    private void cancelAnimator() {
        if (alphaAnimator != null) {
            // Listeners are removed first because cancelling an Animator also calls
            // onAnimationEnd. For a fade-out, that would set the view GONE just after a fade-in
            // began.
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
        }
    }

    private void fadeOut() {
        cancelAnimator();
        alphaAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 1f, 0f).setDuration(500);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only after the fade completes, so setting GONE does not cut
                // the animation short.
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }

    private void initCoverView() {
        if (coverView == null) {
            coverView = new EyeProtectView(getApplicationContext());
        }
        // The view is attached hidden; restoreEyeProtect or an enable command makes it visible.
        coverView.setVisibility(View.GONE);
        WindowManager.LayoutParams lp = createLayoutParams();
        // When WindowTypeHelper returns -1, no window is added. The view stays detached, so the
        // next command tries again.
        if (-1 == lp.type) {
            return;
        }

        try {
            addCoverView(coverView, createLayoutParams());
        } catch (Exception e) {
            Logger2.info("EyeDefendModel", "initCoverView invalid windowtype =" + lp.type);
        }
    }

    private void restoreEyeProtect() {
        if (EyeProtectManager.getInstance().isEnabled()) {
            fadeIn();
        }
    }

    private void addCoverView(View view, WindowManager.LayoutParams lp) {
        try {
            // Failures are only printed. A view that stays detached is caught later by the parent
            // check in onStartCommand.
            windowManager.addView(view, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeCoverView(View view) {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The overlay takes neither focus nor touches, so input reaches the apps underneath. It
        // also extends past the screen limits and stays over the lock screen.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Point sizePoint = new Point();
            // getRealSize includes the system bars, which the translucent flags below let the
            // overlay draw behind.
            windowManager.getDefaultDisplay().getRealSize(sizePoint);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Cover the longer screen side so rotation leaves no uncovered area
            lp.height = sizePoint.y > sizePoint.x ? sizePoint.y : sizePoint.x;
            lp.gravity = Gravity.TOP;
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        lp.format = PixelFormat.RGBA_8888;
        // Asks WindowTypeHelper for a type based on the system overlay type; initCoverView treats
        // -1 as unusable.
        lp.type = WindowTypeHelper.getWindowType(this, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);

        return lp;
    }
}
