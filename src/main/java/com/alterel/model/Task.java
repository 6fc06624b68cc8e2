package com.alterel.model;

/**
 * A unit of work whose result is an Event.
 */
public abstract class Task {
	public abstract Event process();
}
