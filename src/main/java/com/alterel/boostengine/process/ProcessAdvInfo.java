package com.alterel.boostengine.process;

/**
 * Why a filter advised on a process: its description and status.
 */
public class ProcessAdvInfo {
	public String description;
	public int status;
}
