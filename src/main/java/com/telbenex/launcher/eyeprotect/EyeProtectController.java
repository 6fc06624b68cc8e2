package com.telbenex.launcher.eyeprotect;

import android.os.Message;

/**
 * Between the eye-protection row and the stored settings: loads the row's state, saves the
 * strength, and hands each change to the page's handler with the row as the message.
 */
public class EyeProtectController {
    private static final EyeProtectController instance = new EyeProtectController();

    public static EyeProtectController getInstance() {
        return instance;
    }

    private EyeProtectController() {
    }

    public Object loadState() {
        return EyeProtectManager.getInstance().isEnabled();
    }

    public int loadProgress() {
        return EyeProtectManager.getInstance().getMaskAlpha();
    }

    public void saveProgress(int progress) {
        EyeProtectManager.getInstance().setMaskAlpha(progress);
    }

    public void onSettingChanged(EyeProtectSettingItem item) {
        if (item.subHandler != null) {
            item.subHandler.sendMessage(Message.obtain(item.subHandler, 0, item));
        }
    }
}
