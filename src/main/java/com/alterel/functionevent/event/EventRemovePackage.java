/*
 * Event for an uninstalled app that holds the package name and an optional app name; toString
 * shows only the package name.
 */
package com.alterel.functionevent.event;

import com.alterel.model.Event;

/**
 * @brief 用户将某个APP卸载事件
 */

public class EventRemovePackage extends Event {
	String 						mPackageName = null;
	/**
	 * Stays empty with the one-argument constructor, so getAppName returns "" rather than null on
	 * that path.
	 */
	String						mAppName = "";
	
	public EventRemovePackage(String pkgName) {
		mPackageName = pkgName;
	}

	public EventRemovePackage(String pkgName,String apppname) {
		mPackageName = pkgName;
		mAppName = apppname;
	}
	
	public String getRemovePackage() {
		return mPackageName;
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	@Override
	public String toString() {
		return String.format("(%s :pn %s)",getClass().getSimpleName(),mPackageName);
	}
}
