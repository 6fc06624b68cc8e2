package com.alterel.boostengine.process;

import java.util.ArrayList;
import java.util.List;

/**
 * One running package found by the process scan, with the memory its processes hold.
 */
public class ProcessModel {
	/** Kept out of the user's view and never cleaned (system packages). */
	public boolean mIsHide = false;

	private String mPkgName;
	private long mMemory;
	private boolean mChecked;
	private int mCleanSuggest;
	private ProcessAdvInfo mAdvInfo;
	private final List<Integer> mPids = new ArrayList<Integer>();

	public ProcessModel(String pkgName) {
		mPkgName = pkgName;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public long getMemory() {
		return mMemory;
	}

	public void setMemory(long memory) {
		mMemory = memory;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	public int getCleanSuggest() {
		return mCleanSuggest;
	}

	public void setCleanSuggest(int cleanSuggest) {
		mCleanSuggest = cleanSuggest;
	}

	public ProcessAdvInfo getAdvInfo() {
		return mAdvInfo;
	}

	public void setAdvInfo(ProcessAdvInfo advInfo) {
		mAdvInfo = advInfo;
	}

	public List<Integer> getPids() {
		return mPids;
	}
}
