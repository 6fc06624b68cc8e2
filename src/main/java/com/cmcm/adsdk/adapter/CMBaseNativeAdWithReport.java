/*
 * Base ad carrying a report package name and placement id, taken from extras or set directly,
 * which returns both joined when a report string is requested.
 */
package com.cmcm.adsdk.adapter;

import com.cmcm.adsdk.base.CMBaseNativeAd;

import java.util.Map;

/**
 * 带上报需要的mReportPlacementID和mReportPkgName的基类
 */
public abstract class CMBaseNativeAdWithReport extends CMBaseNativeAd {


	public String mReportPkgName;// 上报用的fill资源包名
	public String mReportPlacementID;// 上报用的fill资源id

	public void setReportPlacementIDandReportPkgName(Map<String, Object> extras) {
		if (extras == null) {
			return;
		}
		// An absent key resets its field to null, while null extras leave both fields as they
		// were.
		if (extras.containsKey("report_pkg_name")) {
			this.mReportPkgName = (String) extras.get("report_pkg_name");
		} else {
			this.mReportPkgName = null;
		}
		if (extras.containsKey("placementid")) {
			this.mReportPlacementID = (String) extras.get("placementid");
		} else {
			this.mReportPlacementID = null;
		}

	}


	/**
	 * 供上报用
	 */
	public String getReportPlacementID() {
		return mReportPlacementID;
	}
	
	public void setReportPlacementID(String mReportPlacementID) {
		this.mReportPlacementID = mReportPlacementID;
	}

	
	/**
	 * 供上报用
	 */
	public String getReportPkgName() {
		return mReportPkgName;
	}
	
	public void setReportPkgName(String mReportPkgName) {
		this.mReportPkgName = mReportPkgName;
	}

	@Override
	public String getRawString(int requestType) {
		// Request type -1 yields the two values joined by a comma, so "p" and "123" give "p,123".
		// If either is null, the source is returned instead, and other types use the parent's
		// result.
		if (requestType == -1) { // 返回上报用的包名和placementid
			if (mReportPkgName != null && mReportPlacementID != null) {
				return mReportPkgName + "," + mReportPlacementID;
			} else {
				return super.getSource();
			}
		}
		return super.getRawString(requestType);
	}


}
