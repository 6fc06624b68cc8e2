package com.telbenex.cml.glengine;

public final class R {
    public static final class bool {
        public static final int config_windowIsRound = 0x7f0d0011;
    }

    public static final class dimen {
        public static final int config_prefDialogWidth = 0x7f08018f;
        public static final int fast_scroller_minimum_touch_target = 0x7f0801f5;
    }

    public static final class string {
        public static final int app_name = 0x7f090093;
    }
}
