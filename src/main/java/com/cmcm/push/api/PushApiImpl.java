/*
 * Implements PushApi by forwarding to singletons. PushManager starts and stops registration,
 * DownloadManager holds task registration and the cache folder, and MessageDbHelper stores
 * records. Each method that takes a context returns early when the context is null, giving
 * nothing, 0, false or null. getFilePath builds the final file path; DownloadManager adds ".tmp"
 * to it while downloading and renames the file to it on success.
 */
package com.cmcm.push.api;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.push.MessageDbHelper;
import com.cmcm.push.PushManager;
import com.cmcm.push.api.PushMessage.MessageType;
import com.cmcm.push.download.DownloadManager;

import java.io.File;

public class PushApiImpl implements PushApi {

	/**
	 * The debug flag lives only in this instance, so a different PushApi object reports its own
	 * value to PushLogger.
	 */
	private boolean debugEnabled = false;
	
	@Override
	public void dispatch(Context context, PushOptions options) {
		if(context == null || options == null){
			return;
		}
		PushManager dm = PushManager.getInstance();
		dm.init(context, options);
		dm.checkAndRegister();
	}

	@Override
	public void reset() {
		PushManager dm = PushManager.getInstance();
		dm.unregister();
	}

	@Override
	public void registerTask(Context context, PushTask task,
			MessageType msgType, int channelId) {
		if(context == null){
			return;
		}
		DownloadManager dm = DownloadManager.getInstance(context);
		if(dm != null){
			dm.registerTask(task, msgType, channelId);
		}
	}

	@Override
	public void showNotification(Context context, PushTask task, int channelId) {
		// A notification is registered the same way as any other task, under TYPE_Notify.
		this.registerTask(context, task, MessageType.TYPE_Notify, channelId);
	}

	@Override
	public int queryCount(Context context, int longId) {
		if(context == null){
			return 0;
		}
		// The id is passed to deleteMessage, so this call removes the stored message and returns
		// whatever that method reports.
		return MessageDbHelper.getInstance(context).deleteMessage(longId);
	}

	@Override
	public boolean putValue(Context context, int pushVersion, String pushKey) {
		if(context == null){
			return false;
		}
		return MessageDbHelper.getInstance(context).saveCommonAction(pushVersion, pushKey);
	}

	@Override
	public String getFilePath(Context context, String taskName, int msgId) {
		if(context == null){
			return null;
		}
		// A blank task name or a non-positive id gives no path, because both become path segments.
		if(TextUtils.isEmpty(taskName) || msgId <= 0){
			return null;
		}
		DownloadManager dm = DownloadManager.getInstance(context);
		if(dm == null){
			return null;
		}
		String cachePath = dm.getCachePath(context);
		if(cachePath == null){
			return null;
		}
		// 构造存放路径
		String destPath = cachePath + taskName;
		// cachePath already ends with a separator, so a cache ".../commonmsg/", task "news" and id
		// 7 give ".../commonmsg/news/7".
		return destPath + File.separator + msgId;
	}


	@Override
	public void setDebug(boolean isDebug) {
		debugEnabled = isDebug;
	}

	@Override
	public boolean isDebug() {
		return debugEnabled;
	}

}
