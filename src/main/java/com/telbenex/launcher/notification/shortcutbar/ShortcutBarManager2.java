/*
 * Tracks and switches the torch of the first camera that reports a flash unit. toggleFlashlight
 * flips the local flashlightOn flag once setTorchMode succeeds, then tells observers. The first
 * toggle also registers a torch callback. After that, torch changes from outside this class reach
 * the flag through updateFlashlightState, which notifies only on a real change. Before that first
 * toggle, the flag starts false and follows no outside change.
 */
package com.telbenex.launcher.notification.shortcutbar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.notification.quicksetting.QuickSettingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The flashlight of the toolbar and the quick-settings panel (the camera's torch). Observers are
 * told, with a List holding QuickSettingType.Flashlight, when it is switched.
 */
public class ShortcutBarManager2 extends Observable {
    private static final ShortcutBarManager2 instance = new ShortcutBarManager2();
    /**
     * Local view of the torch. It starts false whatever the hardware state is.
     */
    private boolean flashlightOn;
    /**
     * Makes sure one callback at most is registered, since every toggle calls
     * registerTorchCallback.
     */
    private boolean torchCallbackRegistered;

    public static ShortcutBarManager2 getInstance() {
        return instance;
    }

    private ShortcutBarManager2() {
    }

    public boolean isFlashlightAvailable() {
        Context context = LauncherApplication.getAppContext();
        // Both the system flash feature and a camera reporting FLASH_INFO_AVAILABLE are needed.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && findTorchCamera(context) != null;
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    public void toggleFlashlight() {
        Context context = LauncherApplication.getAppContext();
        String cameraId = findTorchCamera(context);
        // No flash camera or no camera service: the toggle does nothing and observers are not
        // told.
        if (cameraId == null) {
            return;
        }
        try {
            registerTorchCallback((CameraManager) context.getSystemService(Context.CAMERA_SERVICE), cameraId);
            ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).setTorchMode(cameraId, !flashlightOn);
            // The flag flips only after setTorchMode returns. On an exception, the flag and the
            // observers are left untouched.
            flashlightOn = !flashlightOn;
        } catch (CameraAccessException | RuntimeException e) {
            return;
        }
        List<QuickSettingType> changed = new ArrayList<QuickSettingType>();
        changed.add(QuickSettingType.Flashlight);
        // Observable sends nothing unless setChanged is called first.
        setChanged();
        notifyObservers(changed);
    }

    private void registerTorchCallback(CameraManager cm, final String torchId) {
        if (torchCallbackRegistered) {
            return;
        }
        cm.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean enabled) {
                // Only the camera this class switches counts; torch changes on other cameras are
                // ignored.
                if (torchId.equals(id)) {
                    updateFlashlightState(enabled);
                }
            }

            @Override
            public void onTorchModeUnavailable(String id) {
                if (torchId.equals(id)) {
                    // A torch that becomes unavailable, for instance while another app holds the
                    // camera, is treated as off.
                    updateFlashlightState(false);
                }
            }
        }, new Handler(Looper.getMainLooper()));
        torchCallbackRegistered = true;
    }

    private void updateFlashlightState(boolean on) {
        // Drops repeats, such as the callback reporting the same state toggleFlashlight already
        // set, so observers hear each change once.
        if (flashlightOn == on) {
            return;
        }
        flashlightOn = on;
        List<QuickSettingType> changed = new ArrayList<QuickSettingType>();
        changed.add(QuickSettingType.Flashlight);
        setChanged();
        notifyObservers(changed);
    }

    private String findTorchCamera(Context context) {
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            for (String id : cm.getCameraIdList()) {
                // This key can be null, hence Boolean.TRUE.equals rather than unboxing.
                Boolean flash = cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    // The first match wins. With ids "0" and "1" both having a flash, "0" is used.
                    return id;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            // no camera service
        }
        return null;
    }
}
