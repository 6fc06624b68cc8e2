/*
 * Wraps an ArrayList so that removals during iteration don't shift indices. lock and unlock
 * bracket an iteration, a removal while locked replaces the item with a null slot, and the unlock
 * that brings the count to zero rebuilds the list without nulls. Iterating code must therefore
 * skip null elements.
 */
package com.telbenex.launcher.util;

import java.util.ArrayList;
import java.util.Iterator;

/** A list wrapper that defers removals while it is locked for iteration. */
public class DeferredRemovalList<T> {

    /// fields ///////////////////////////////////////////////////////////////////////////////////

    private ArrayList<T> items = new ArrayList<T>();

    /**
     * Set when a null slot was written while locked; cleared by compact.
     */
    private boolean dirty;
    /**
     * Nesting depth of lock calls; compaction waits until it returns to zero.
     */
    private int lockCount;

    /// public ///////////////////////////////////////////////////////////////////////////////////

    public boolean isEmpty() {

        return items.isEmpty();
    }

    public void add(T item) {

        items.add(item);
    }

    public void remove(T item) {

        // Only the first equal element is removed, so an item added twice needs two removals.
        int index = items.indexOf(item);

        if (index == -1) return;

        if (lockCount == 0) {

            items.remove(index);
        } else {

            dirty = true;
            items.set(index, null);
        }
    }

    public Iterator<T> iterator() {

        return items.iterator();
    }

    public void lock() {

        lockCount++;
    }

    public void unlock() {

        lockCount--;

        if (lockCount == 0 && dirty) {

            compact();
        }
    }

    /// private //////////////////////////////////////////////////////////////////////////////////

    private void compact() {

        dirty = false;

        int size = items.size();
        ArrayList<T> compactedList = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {

            if (items.get(i) != null) compactedList.add(items.get(i));
        }

        // Swapping in a new list means an iterator taken earlier keeps walking the old one.
        items = compactedList;
    }

}
