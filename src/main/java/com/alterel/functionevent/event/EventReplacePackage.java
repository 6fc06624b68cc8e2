/*
 * Event naming the package that replaced an installed app, stored at construction and exposed
 * through getPackageName and toString.
 */
package com.alterel.functionevent.event;

import com.alterel.model.Event;

/**
 * @brief 替换已安装的用户APP事件
 */

public class EventReplacePackage extends Event {
	String 							mPackageName = null;
	
	public EventReplacePackage(String pkgName) {
		mPackageName = pkgName;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	@Override
	public String toString() {
		return String.format("(%s :pn %s)",getClass().getSimpleName(),mPackageName);
	}
}
