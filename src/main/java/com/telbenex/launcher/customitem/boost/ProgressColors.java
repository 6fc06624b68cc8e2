package com.telbenex.launcher.customitem.boost;

import com.cmcm.gl.engine.color.Color4;

/**
 * Colours of the boost icon by memory use, in the bands the icon uses: below 0.8 low, below 0.9
 * medium, else high.
 */
public class ProgressColors {
    private static final Color4 LOW = new Color4(0x2e, 0xc7, 0x6f, 0xff);
    private static final Color4 MEDIUM = new Color4(0xff, 0x98, 0x00, 0xff);
    private static final Color4 HIGH = new Color4(0xf4, 0x43, 0x36, 0xff);
    private static final Color4 LOW_ARC = new Color4(0x1b, 0x9e, 0x55, 0xff);
    private static final Color4 MEDIUM_ARC = new Color4(0xe6, 0x7e, 0x00, 0xff);
    private static final Color4 HIGH_ARC = new Color4(0xd3, 0x2f, 0x2f, 0xff);

    public static Color4 getFillColor(float value) {
        return value < .8f ? LOW : value < .9f ? MEDIUM : HIGH;
    }

    public static Color4 getArcColor(float value) {
        return value < .8f ? LOW_ARC : value < .9f ? MEDIUM_ARC : HIGH_ARC;
    }
}
