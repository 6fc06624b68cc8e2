package com.alterel.boostengine.scan;

/**
 * Settings base type; BoostScanTask reads isUseDataManager from it.
 */
public class BaseScanSetting {
	/**
	 * 是否直接从数据管理器获取数据 default = false.
	 */
	public boolean isUseDataManager = false;
}
