package com.telbenex.launcher.util;

import android.util.SparseArray;

/**
 * A map from int keys to values, kept in key order: put, get, size and keyAt(index).
 */
public class IntKeyMap<V> extends SparseArray<V> {
}
