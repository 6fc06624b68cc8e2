/*
 * Marks a running process when any of its packages has account status 0 from AccountScanner: it
 * copies the previous result's suggestion and strategy, then sets suggestion 0, strategy 1 and an
 * "Accout" advice with status 0.
 */
package com.alterel.boostengine.process.filter;

import android.content.Context;

import com.alterel.activitymanagerhelper.RunningAppProcessInfo;
import com.alterel.boostengine.process.ProcessAdvInfo;
import com.alterel.util.AccountScanner;

/**
 * @desc 按包的帐户状态标记进程（状态为 0 时给出 "Accout" 结果）
 *
 */
public class ProcAccountFilter extends ProcBaseFilter {
	private AccountScanner mAccountScanner = null;

	public ProcAccountFilter(Context ctx) {
		super(ctx);
		mAccountScanner = new AccountScanner(ctx);
	}

	@Override
	public FilterResult filter(RunningAppProcessInfo info, FilterResult preFilterResult) {
		FilterResult result = new FilterResult(preFilterResult);
		
		// A null package list returns the copied result unchanged, so no advice is attached.
		if (info.pkgList == null) {
			return result;
		}

		for (String pkgName : info.pkgList) {
			if (mAccountScanner.getPackageAccountStatus(pkgName) == 0) {
				result.cleanSuggest = 0;
				result.cleanStrategy = 1;
				
				result.advResult = new ProcessAdvInfo();
				result.advResult.description = "Accout";
				result.advResult.status = 0;
				
				// The first matching package decides the result, and later packages are not
				// checked.
				break;
			}
		}

		return result;
	}
}
