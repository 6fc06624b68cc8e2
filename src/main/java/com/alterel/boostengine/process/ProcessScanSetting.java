package com.alterel.boostengine.process;

import com.alterel.boostengine.scan.BaseScanSetting;

/**
 * Settings of the process scan task.
 */
public class ProcessScanSetting extends BaseScanSetting {
	/** Read each process's memory (PSS) while scanning. */
	public boolean getMemory = false;
}
