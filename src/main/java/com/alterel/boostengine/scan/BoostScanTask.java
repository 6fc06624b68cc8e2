/*
 * Base for scan tasks that keep a context and a setting object of a BaseScanSetting subtype;
 * subclasses supply a type code and run scan, reporting start, progress and finish through the
 * callback.
 */
package com.alterel.boostengine.scan;

import android.content.Context;

public abstract class BoostScanTask <T extends BaseScanSetting> {
	protected Context mContext;
	protected T mSetting;

	public BoostScanTask(final Context mContext, final T mSetting) {
		this.mContext = mContext;
		this.mSetting = mSetting;
	}

	public abstract int getType();

	/**
	 * 任务开始
	 */
	public abstract void scan(IScanTaskCallback callback);

	/**
	 * 是否直接从数据管理器获取数据
	 */
	public boolean isUseDataManager() {
		return mSetting.isUseDataManager;
	}

	public interface IScanTaskCallback {
		public void onScanStart();

		public void onScanProgress(Object object);

		public void onScanFinish(Object object);
	}
}
