// Stand-in for compat.util.ArrayMap (the maker's compat collection, not served): the support library ArrayMap under that name.
package compat.util;

public class ArrayMap<K, V> extends android.support.v4.util.ArrayMap<K, V> {
}
