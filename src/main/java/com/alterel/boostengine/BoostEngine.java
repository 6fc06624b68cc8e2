package com.alterel.boostengine;

/**
 * Task types of the boost engine; a BoostScanSetting holds one setting per task type.
 */
public class BoostEngine {
	/** Scan of running processes and their memory. */
	public static final int BOOST_TASK_MEM = 1;
}
