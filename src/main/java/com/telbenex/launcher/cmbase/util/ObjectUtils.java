/*
 * Equality that accepts nulls: true when both are null or o1.equals(o2).
 */
package com.telbenex.launcher.cmbase.util;

public class ObjectUtils {

    public static boolean equalsSafe(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

}
