/*
 * Gives the byte widths of primitive types used by the codec readers. SizeOf maps a primitive
 * class to its width and returns ERROR for any other class, such as float, boolean or a boxed
 * type; ERROR is 8, the same as LONG and DOUBLE.
 */
package com.alterel.net.codec;

public class Sizeof {
    public static final int ERROR = 8;

    public static final int BYTE = 1;
    public static final int CHAR = 2;
    public static final int SHORT = 2;
    public static final int INT = 4;
    public static final int LONG = 8;
    public static final int DOUBLE = 8;

    public static int SizeOf(Class<?> type) {
        if (type == byte.class) {
            return BYTE;
        }

        if (type == char.class) {
            return CHAR;
        }

        if (type == short.class) {
            return SHORT;
        }

        if (type == int.class) {
            return INT;
        }

        if (type == long.class) {
            return LONG;
        }

        if (type == double.class) {
            return DOUBLE;
        }

        return ERROR;
    }
}
