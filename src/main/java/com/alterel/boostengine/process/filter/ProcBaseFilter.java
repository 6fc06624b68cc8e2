/*
 * Base for process filters, where each filter takes a process and the previous filter's result and
 * returns a new FilterResult.
 */
package com.alterel.boostengine.process.filter;

import android.content.Context;

import com.alterel.activitymanagerhelper.RunningAppProcessInfo;
import com.alterel.boostengine.process.ProcessAdvInfo;

public abstract class ProcBaseFilter {
	public static class FilterResult {
		public int cleanSuggest;
		public int cleanStrategy;
		public ProcessAdvInfo advResult;
		
		public FilterResult() {
			
		}
		
		/**
		 * Carries cleanSuggest and cleanStrategy forward but not advResult, so a filter's result
		 * has null advice unless that filter sets one.
		 */
		public FilterResult(FilterResult preResult) {
			this.cleanSuggest = preResult.cleanSuggest;
			this.cleanStrategy = preResult.cleanStrategy;
		}
	}
	
	/**
	 * Package-private so that subclasses such as ProcAdviceKeepFilter can pass it to IniManager.
	 */
	Context mContext = null;
	
	public ProcBaseFilter(Context ctx) {
		mContext = ctx;
	}
	
	public abstract FilterResult filter(RunningAppProcessInfo proc,FilterResult preFilterResult);
}
