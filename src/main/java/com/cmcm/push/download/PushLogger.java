/*
 * Writes messages to the Android log under the tag "ComMsg", but only while the PushApi held by
 * PushManager has debug turned on.
 */
package com.cmcm.push.download;

import android.util.Log;

import com.cmcm.push.PushManager;
import com.cmcm.push.api.PushApi;

public class PushLogger {
	private static PushLogger instance = null;
	long createTime = 0;
	private PushLogger(){
		// Stores the creation time in seconds since the epoch.
		createTime = System.currentTimeMillis()/1000;
	}
	
	public static PushLogger getInstance(){
		if(instance == null){
			instance = new PushLogger();
		}
		return instance;
	}
	
	public void log(String msg){
		PushManager pushManager = PushManager.getInstance();
		if(pushManager == null){
			return;
		}
		PushApi pushApi = pushManager.getConfig();
		// Logging is off when no config is set, so messages written before dispatch has run are
		// dropped.
		if(pushApi == null || !pushApi.isDebug()){
			return;
		}
		Log.d("ComMsg", msg);
	}
}
