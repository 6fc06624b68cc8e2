package com.alterel.settings;

/**
 * Tri-state flag: 0 leaves the setting unchanged, 1 allows showing, -1 never shows again.
 */
public class NCConstValue {
    //Never Show This Again
    /**
     * int 默认值， 表示不做改变
     */
    public static final int DEFAULT_INITIALIZATION = 0;

    /**
     * int 开启，允许显示
     */
    public static final int CONST_CAN_BE_SHOW = 1;

    /**
     * int 关闭，永久不显示
     */
    public static final int CONST_WILL_NEVER_SHOWN = -1;
}
