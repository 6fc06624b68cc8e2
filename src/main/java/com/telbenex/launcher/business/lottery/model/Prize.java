package com.telbenex.launcher.business.lottery.model;

/**
 * A prize the wheel landed on. The type is the popup that shows it: 1 two more spins, 2 a theme, 3 a shop
 * coupon, 4 a sponsor's gift, 0 nothing (try again).
 */
public class Prize {
    public static final int TYPE_TRY_AGAIN = 0;
    public static final int TYPE_TWO_MORE = 1;
    public static final int TYPE_THEME = 2;
    public static final int TYPE_SHOP = 3;
    public static final int TYPE_GIFT = 4;

    private final int type;

    public Prize(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
