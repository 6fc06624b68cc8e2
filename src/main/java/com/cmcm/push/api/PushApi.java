/*
 * Declares the push entry points: starting and resetting registration, registering tasks by
 * message type and channel, storing and removing message records, building download file paths,
 * and a debug flag that the logger reads.
 */
package com.cmcm.push.api;

import android.content.Context;

import com.cmcm.push.api.PushMessage.MessageType;

public interface PushApi {
	public void dispatch(Context context, PushOptions options);
	
	public void reset();
	
	public void registerTask(Context context, PushTask task, MessageType type, int channelId);
	
	public boolean putValue(Context context, int pushVersion, String pushKey);
	
	public int queryCount(Context context, int longId);
	
	public String getFilePath(Context context, String taskName, int msgId);
	
	public void showNotification(Context context, PushTask task, int channelId);
	
	public void setDebug(boolean isDebug);
	
	public boolean isDebug();
}
