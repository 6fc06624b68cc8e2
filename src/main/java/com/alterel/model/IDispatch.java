/*
 * Callback that turns an element into an Event. DispatchTask.process() calls it and returns its
 * result.
 */
package com.alterel.model;

public interface IDispatch<T> {
	public Event onDispatch(T elem);
}
