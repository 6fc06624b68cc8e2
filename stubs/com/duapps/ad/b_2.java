// Stand-in for the DU ad SDK: load error (obfuscated name b_2): a() code, b() message.
package com.duapps.ad;

public class b_2 {

    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
