/*
 * Resolves a generic type argument and its raw class, and reads or writes a named field found
 * anywhere up a class chain with access checks turned off.
 */
package com.telbenex.keyboard.commonutils;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reflection helpers: generic type arguments and private fields.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /** The type argument at index, a wildcard giving its upper bound. */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        if (paramType instanceof WildcardType) {
            // A wildcard yields its first upper bound: List<? extends Number> gives Number, and ?
            // super X gives Object.
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // A generic array maps to the array class of its component's raw type, built from an
            // empty array; e.g. List<String>[] gives List[].
            return java.lang.reflect.Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable || type instanceof WildcardType) {
            // An unresolved type variable or wildcard can only be known as Object.
            return Object.class;
        }
        throw new IllegalArgumentException("Unexpected type " + type);
    }

    public static Object getFieldValue(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        // The search starts at the target's runtime class, so subclass fields are seen; a null
        // target throws NullPointerException.
        return findField(target.getClass(), name).get(target);
    }

    public static void setFieldValue(Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(target.getClass(), name).set(target, value);
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Walks from the class up to Object and takes the first match, so a subclass field hides a
        // superclass field of the same name.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the super class
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name + " in " + clazz.getName());
    }
}
