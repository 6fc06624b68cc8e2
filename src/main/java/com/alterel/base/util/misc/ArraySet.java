/*
 * A set backed by an ArrayList: add checks for an equal element first, so entries stay unique and
 * keep insertion order, and every lookup, add and remove is linear.
 */
package com.alterel.base.util.misc;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A small set kept in an array list: little memory, linear lookups.
 */
public class ArraySet<E> extends AbstractSet<E> {
	private final ArrayList<E> mItems = new ArrayList<E>();

	@Override
	public boolean add(E e) {
		if (mItems.contains(e)) {
			return false;
		}
		return mItems.add(e);
	}

	@Override
	public boolean contains(Object o) {
		return mItems.contains(o);
	}

	@Override
	public boolean remove(Object o) {
		// ArrayList.remove(Object) drops the first equal element; since entries are unique, there
		// is at most one.
		return mItems.remove(o);
	}

	@Override
	public Iterator<E> iterator() {
		// Removing through this iterator works, as it is the list's own.
		return mItems.iterator();
	}

	@Override
	public int size() {
		return mItems.size();
	}
}
