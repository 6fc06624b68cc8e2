// Stand-in for the BatMobi (Mnt) ad SDK: a failed load.
package com.mnt;

public class AdError {

    public static final int NO_FILL = 1001;

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
