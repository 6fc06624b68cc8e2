/*
 * Filter that accepts every input, whatever value it is given.
 */
package com.alterel.data.filter;

public class True<T> implements IFilter<T> {

	@Override
	public boolean onFilter(T data) {
		return true;
	}

}
