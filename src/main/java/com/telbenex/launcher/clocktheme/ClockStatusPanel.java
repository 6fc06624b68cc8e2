package com.telbenex.launcher.clocktheme;

import com.cmcm.gl.engine.c3dengine.b.a_2;
import com.cmcm.gl.engine.c3dengine.g.h;
import com.telbenex.launcher.ah.theme.BlankTexture;

/** The clock face's status strip below the time (a plain panel). */
public class ClockStatusPanel extends h {

    public ClockStatusPanel(ClockTheme theme) {
        super(a_2.b(256), a_2.b(64));
        position().b = a_2.b(-100);
        position().c = a_2.b(30);
        texture(new BlankTexture());
    }
}
