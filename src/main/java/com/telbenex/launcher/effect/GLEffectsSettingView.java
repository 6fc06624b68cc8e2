package com.telbenex.launcher.effect;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLFrameLayout;

/**
 * The effects setting panel of the home screen; what floats over the home screen (the pet tip) hears when it
 * opens and closes.
 */
public class GLEffectsSettingView extends GLFrameLayout {

    public interface EffectsSettingListener {
        void onOpenEffectsSettingView();

        void onCloseEffectsSettingView();
    }

    public GLEffectsSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
