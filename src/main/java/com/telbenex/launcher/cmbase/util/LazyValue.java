/*
 * Creates the value on the first get under the object's lock; if create returns null, later gets
 * call it again.
 */
package com.telbenex.launcher.cmbase.util;

public abstract class LazyValue<T> {
    private T value;

    public final T get() {
        synchronized (this) {
            if (value == null) {
                value = create();
            }
            return value;
        }
    }

    protected abstract T create();

}
