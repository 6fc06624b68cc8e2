package com.tornenia.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.example.administrator.thereallockernd.AppContextHolder;

/**
 * Shows guide popups, one at a time.
 */
public class GuidePopupManager {
    private static GuidePopupManager sInstance;
    private BaseGuidePopup mCurrent;

    public static synchronized GuidePopupManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuidePopupManager();
        }
        return sInstance;
    }

    /**
     * Creates and shows a popup of the class with the arguments. With replace, a popup already
     * showing is dismissed first; without it, nothing new is shown while one is up.
     */
    public BaseGuidePopup show(Class<? extends BaseGuidePopup> cls, boolean replace, Bundle arguments) {
        if (mCurrent != null) {
            if (!replace) {
                return null;
            }
            dismiss(mCurrent);
        }
        Context context = AppContextHolder.getContext();
        BaseGuidePopup popup;
        try {
            popup = cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        popup.attach(context, arguments);
        popup.onCreate();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(popup.getRootView(), popup.createLayoutParams());
        } catch (Exception e) {
            // No permission to draw over other apps: the guide can't be shown.
            e.printStackTrace();
            popup.onDestroy();
            return null;
        }
        popup.setShowing(true);
        mCurrent = popup;
        popup.onStart();
        return popup;
    }

    void dismiss(BaseGuidePopup popup) {
        if (popup == null || !popup.isShowing()) {
            return;
        }
        popup.setShowing(false);
        if (mCurrent == popup) {
            mCurrent = null;
        }
        popup.onStop();
        try {
            WindowManager wm = (WindowManager) popup.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(popup.getRootView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.onDestroy();
    }
}
