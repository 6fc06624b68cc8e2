/*
 * Base event carrying a source tag, a description and a Notifiers target. Subclasses add their own
 * payload fields.
 */
package com.alterel.model;

public class Event {
	/**
	 * Starts empty so isFrom works without setFrom. After setFrom(null), though, isFrom throws a
	 * NullPointerException because it calls equals on this field.
	 */
	private String 		mFrom = "";
	private String		mDesc = "";
	private Notifiers   mEventTo = null;
	
	public Event() {
		
	}
	
	public Event(String from) {
		setFrom( from );
	}
	
	public Event(String from,String desc) {
		setFrom( from );
		setDesc( desc );
	}

	public void setDesc(String desc) {
		mDesc = desc;
	}
	public String getDesc() {
		return mDesc;
	}
	
	public void setFrom(String from) {
		mFrom = from;
	}
	/**
	 * Matching is exact and case-sensitive through String.equals.
	 */
	public boolean isFrom(String when) {
		return mFrom.equals(when);
	}
	
	public void setTo(Notifiers toWhom) {
		mEventTo = toWhom;
	}
	
	public Notifiers getNotifiers() {
		return mEventTo;
	}
	
	public String getFrom() {
		return mFrom;
	}
	
	/**
	 * Includes hashCode so different instances of one class usually print differently. A null
	 * target prints as "null".
	 */
	@Override
	public String toString() {
		return String.format("(%s :desc '%s' :from '%s' %s)",
				getClass().getSimpleName() + "@" + hashCode(),
				getDesc(),
				getFrom(),
				getNotifiers() );
	}
}
