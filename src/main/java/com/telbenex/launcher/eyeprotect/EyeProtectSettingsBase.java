/*
 * Contract for the stored on/off flag and overlay alpha of eye protection.
 */
package com.telbenex.launcher.eyeprotect;

/**
 * The stored eye-protection settings.
 */
public interface EyeProtectSettingsBase {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    int getMaskAlpha();

    void setMaskAlpha(int alpha);
}
