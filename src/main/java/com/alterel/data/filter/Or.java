/*
 * Combines two filters, passing data when either passes, and prints as a prefix-form expression.
 */
package com.alterel.data.filter;

public class Or<T> implements IFilter<T> {

	IFilter<T> mL;
	IFilter<T> mR;
	
	public Or(IFilter<T> l,IFilter<T> r)
	{
		mL = l;
		mR = r;
	}
	
	@Override
	public boolean onFilter(T data) {
		// Short-circuits, so the right filter is not consulted once the left passes.
		return mL.onFilter(data) || mR.onFilter(data);
	}
	
	@Override
	public String toString() {
	    return String.format("(OR %s %s)", mL.toString(), mR.toString());
	}
}
