package com.telbenex.launcher.clocktheme;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.b.a_2;
import com.cmcm.gl.engine.c3dengine.g.h;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.telbenex.launcher.ah.theme.BlankTexture;

/** The clock face's weather panel behind the temperatures; its picture follows the weather. */
public class ClockInfoPanel extends h {

    public ClockInfoPanel(ClockTheme theme) {
        super(a_2.b(256), a_2.b(128));
        position().b = a_2.b(128 - 77);
        position().c = a_2.b(20);
        texture(new BlankTexture());
    }

    public void setBackground(Bitmap background) {
        texture(new BitmapTexture(background));
    }
}
