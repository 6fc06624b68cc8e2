/*
 * Predicate over data items; returns true when an item passes.
 */
package com.alterel.data.filter;

public interface IFilter<T> {
	
	public boolean onFilter(T data);

}
