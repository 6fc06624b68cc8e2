/*
 * Event carrying the package name of a newly installed app; toString shows the simple class name
 * and that name.
 */
package com.alterel.functionevent.event;

import com.alterel.model.Event;

/**
 * @brief 安装新的APP事件
 */
public class EventAddPackage extends Event {
	String 							mPackageName = null;
	
	public EventAddPackage(String pkgName) {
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
