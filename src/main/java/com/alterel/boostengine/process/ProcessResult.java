package com.alterel.boostengine.process;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the process scan task.
 */
public class ProcessResult {
	private final List<ProcessModel> mData = new ArrayList<ProcessModel>();

	public List<ProcessModel> getData() {
		return mData;
	}
}
