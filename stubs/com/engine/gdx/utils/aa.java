// Stand-in for the obfuscated Array of the maker's libGDX fork: b is the size, a(i) gets an item.
package com.engine.gdx.utils;

import java.util.Arrays;

public class aa<T> {
    /** size */
    public int b;
    private Object[] items = new Object[16];

    public void add(T value) {
        if (b == items.length) {
            items = Arrays.copyOf(items, b * 2);
        }
        items[b++] = value;
    }

    /** get */
    @SuppressWarnings("unchecked")
    public T a(int index) {
        if (index >= b) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + b);
        }
        return (T) items[index];
    }

    public boolean removeValue(T value) {
        for (int i = 0; i < b; i++) {
            if (items[i] == value) {
                System.arraycopy(items, i + 1, items, i, b - i - 1);
                items[--b] = null;
                return true;
            }
        }
        return false;
    }

    public void clear() {
        Arrays.fill(items, 0, b, null);
        b = 0;
    }
}
