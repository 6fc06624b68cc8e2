/*
 * Suggests keeping a process when any package has ini mark 1 or its lowercased name contains a
 * keyword. It returns at the first match, attaching "AdviceKeep" advice with status 1.
 */
package com.alterel.boostengine.process.filter;

import android.content.Context;

import com.alterel.activitymanagerhelper.RunningAppProcessInfo;
import com.alterel.boostengine.process.ProcessAdvInfo;
import com.alterel.util.IniManager;

import java.util.Locale;

/**
 * @desc ini 标记为 1 或包名含关键字的进程建议保留
 * 
 */
public class ProcAdviceKeepFilter extends ProcBaseFilter {
	private String[] mKeywordPkgs = { "contact", "clock", "weather" };

	public ProcAdviceKeepFilter(Context ctx) {
		super(ctx);
	}

	@Override
	public FilterResult filter(RunningAppProcessInfo info,
			FilterResult preFilterResult) {
		FilterResult result = new FilterResult(preFilterResult);

		if (info.pkgList == null) {
			return result;
		}

		for (String pkg : info.pkgList) {
			// For each package the ini mark is checked before the keywords, and packages are tried
			// in list order.
			if (IniManager.getInstance(mContext).getIniMark(pkg) == 1) {
				// Only a suggestion of 0 is raised to 1; a nonzero earlier suggestion, such as 2,
				// is left as it was.
				if (result.cleanSuggest == 0) {
					result.cleanSuggest = 1;
					
				}
				
				result.advResult = new ProcessAdvInfo();
				result.advResult.description = "AdviceKeep";
				result.advResult.status = 1;
				
				return result;
			}
			for (String key : mKeywordPkgs) {
				// Locale.US keeps the lowercasing independent of the device locale, so
				// "com.example.Weather" becomes "com.example.weather" and matches "weather".
				if (pkg.toLowerCase(Locale.US).contains(key)) {
					if (result.cleanSuggest == 0) {
						result.cleanSuggest = 1;
					}
					
					result.advResult = new ProcessAdvInfo();
					result.advResult.description = "AdviceKeep";
					result.advResult.status = 1;
					
					return result;
				}
			}
		}
		return result;
	}
}
