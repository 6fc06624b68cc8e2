/*
 * Task that defers a call: process() hands the stored element to the stored IDispatch and returns
 * the Event it produces.
 */
package com.alterel.model;

public class DispatchTask<T> extends Task {
	protected T 			 mElem = null;
	protected IDispatch<T>  mCall = null;
	public DispatchTask(T elem,IDispatch<T> asyncfun) {
		mElem = elem;
		mCall = asyncfun;
	}

	@Override
	public Event process() {
		return mCall.onDispatch(mElem);
	}
}
