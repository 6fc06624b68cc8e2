/*
 * Callback interface that receives an Event through onEvent.
 */
package com.alterel.model;

public interface EventListener {
	public void onEvent(Event evt); 
}
