package com.telbenex.infoc.collection;

import java.util.LinkedHashMap;

/**
 * Map that keeps its keys in insertion order, as sections appear in an ini file.
 */
public class KeyedMap<K, V> extends LinkedHashMap<K, V> {
}
