// Stand-in for the BatMobi (Mnt) ad SDK: ad formats.
package com.mnt;

public enum MntAdType {
    NATIVE(1), INTERSTITIAL_320X480(2);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
