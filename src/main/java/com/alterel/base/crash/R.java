package com.alterel.base.crash;

public final class R {
    public static final class string {
        public static final int crash_app_name = 0x7f090868;
    }

    public static final class layout {
        public static final int item = 0x7f030190;
        public static final int main = 0x7f030239;
    }

    public static final class id {
        public static final int bt_item = 0x7f1005cd;
        public static final int bt_send = 0x7f1005cf;
        public static final int des = 0x7f1005ce;
        public static final int log_text = 0x7f100872;
        public static final int loglist = 0x7f100870;
        public static final int nodata = 0x7f100871;
        public static final int title = 0x7f100044;
    }

}
