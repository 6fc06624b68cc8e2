/*
 * Holds boost scan options: an integer task type, a fast-scan flag, and extra settings keyed by
 * integer.
 */
package com.alterel.boostengine.scan;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class BoostScanSetting {
	/**
	 * 任务类型
	 */
	public int taskType = 0;
	/**
	 * 是否为急速强力加速 default = false
	 */
	public boolean isFastScan = false;

	/**
	 * 设置集合
	 */
	public Map<Integer, Object> mSettings = new ArrayMap<Integer, Object>();
}
