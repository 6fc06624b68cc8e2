/*
 * Filter that rejects every input, whatever value it is given.
 */
package com.alterel.data.filter;

public class False<T> implements IFilter<T> {

	@Override
	public boolean onFilter(T data) {
		return false;
	}

}
