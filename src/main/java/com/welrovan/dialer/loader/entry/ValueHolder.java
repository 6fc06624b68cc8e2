/*
 * Holds an int fixed at construction and offers a getter but no setter.
 */
package com.welrovan.dialer.loader.entry;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
