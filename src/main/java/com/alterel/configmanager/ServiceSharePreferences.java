/*
 * Service-process preference file built on AbsSharedPreferences, holding a location-result marker
 * and the last locker screen-off time. It is served by a lazily created singleton whose
 * constructor throws unless SPRuntimeCheck.IsServiceProcess() is true.
 */
package com.alterel.configmanager;

import com.alterel.check.SPRuntimeCheck;
import com.telbenex.basesdk.sp.context.ContextHolder;

public class ServiceSharePreferences extends AbsSharedPreferences {

	private ServiceSharePreferences() {
		super(ContextHolder.getContext());
		if(!SPRuntimeCheck.IsServiceProcess()){
			throw new RuntimeException("Must run in COVER Thread");
		}
	}

	public static ServiceSharePreferences getInstance(){
		return SingletonHolder.instance;
	}

	private static class SingletonHolder{
		private final static ServiceSharePreferences instance = new ServiceSharePreferences();
	}

	@Override
	String getSpName() {
		return SP_NAME;
	}



	/**
	 * 获取定位结果次数
     */
	public int isFirstLocationResult(){
		// Reads 0 until setLocationResultTimes runs, then 1; no other value is written under this
		// key here.
		return getIntValue(INFO_FIRST_LOCATION_RESULT,0);
	}

	public void setLocationResultTimes(){
		setIntValue(INFO_FIRST_LOCATION_RESULT,1);
	}

	/**
	 * 获取上次退出锁屏界面的时间(ms)
     */
	public long getLockerScreenOffMillis(){
		// -1 means no time has been recorded; otherwise the value is a System.currentTimeMillis()
		// value.
		return getLongValue(KEY_LOCKER_SCREEN_OFF_TIME_MILLISE, -1);
	}



	/**
	 * 退出锁屏界面的时刻记录下来
	 */
	public void setLockerScreenOffMillis(){
		setLongValue(KEY_LOCKER_SCREEN_OFF_TIME_MILLISE, System.currentTimeMillis());
	}

	private static final String SP_NAME = "_service_preferences";


	/**
	 * 上次退出锁屏界面的时间
	 */
	private static final String KEY_LOCKER_SCREEN_OFF_TIME_MILLISE = "key_locker_screen_off_time_millise";



	/**
	 * 存储定位结果是否返回过
	 */
	private static final String INFO_FIRST_LOCATION_RESULT = "info_location_result_first_time";


}
