package com.alterel.cover.data.message.impl;

import java.lang.reflect.Field;

/**
 * Reads and writes fields that the platform doesn't expose, looking through the superclasses.
 */
public class ReflectHelper {

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        return null;
    }

    /**
     * Null when the object is null, the field is missing or can't be read.
     */
    public static Object getFieldValue(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        try {
            Field f = findField(obj.getClass(), name);
            return f == null ? null : f.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean modifyFieldValue(Object obj, String name, Object value) {
        if (obj == null) {
            return false;
        }
        try {
            Field f = findField(obj.getClass(), name);
            if (f == null) {
                return false;
            }
            f.set(obj, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
