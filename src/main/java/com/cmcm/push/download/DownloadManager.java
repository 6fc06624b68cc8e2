/*
 * Keeps one registry per process of PushTask handlers, keyed by message type and channel id, and
 * downloads a message's file into a folder for each task under the app data directory.
 * startDownload stores the message and task in fields and downloads to a ".tmp" path with an md5
 * check. The onStatus callback then renames the file to the final path from PushApi.getFilePath
 * and records the message through PushApi. startDownload clears both fields once download returns,
 * so onStatus only acts on results delivered before then.
 */
package com.cmcm.push.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.c.FileUtils;
import com.cmcm.d.Downloader;
import com.cmcm.d.FileDownloader;
import com.cmcm.push.ExtraPageAdapter;
import com.cmcm.push.PushKeys;
import com.cmcm.push.PushManager;
import com.cmcm.push.PushPrefs;
import com.cmcm.push.api.PushApi;
import com.cmcm.push.api.PushMessage;
import com.cmcm.push.api.PushMessage.MessageType;
import com.cmcm.push.api.PushTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager implements Downloader.Callback {
	private static DownloadManager instance = null;
	private final String folderName = "commonmsg";
	private String cachePath = null;
	private PushMessage message = null;
	private PushTask task = null;
	private Context context = null;
	/**
	 * Writes go through the synchronized registerTask; findTask reads this map without taking the
	 * lock.
	 */
	Map<MessageType, Map<Integer, PushTask>> downloadTasks = new HashMap<MessageType, Map<Integer,PushTask>>();

	
	/**
	 * The first task registered for a type and channel wins: a duplicate, a null argument or a
	 * channel id of 0 or less returns false and changes nothing.
	 */
	public synchronized boolean registerTask(PushTask task, MessageType type, int channelId){
		if(task == null || type == null || channelId <= 0){
			return false;
		}
		if(!downloadTasks.containsKey(type)){
			downloadTasks.put(type, new HashMap<Integer, PushTask>());
		}
		if(downloadTasks.get(type).containsKey(channelId)){
			return false;
		}
		downloadTasks.get(type).put(channelId, task);
		return true;
	}
	
	// 单例模式,文件存储在应用数据目录的commonmsg子目录下
	public static synchronized DownloadManager getInstance(Context context){
		// With no instance yet, a null context returns null; once created, later contexts are
		// ignored and the first one is kept.
		if(instance == null && context != null){
			instance = new DownloadManager(context);
		}
		return instance;
	}
	
	
	private void initCachePath(Context context){
		if(context == null){
			return;
		}
		PackageManager pm = context.getPackageManager();
		try {
			// Gives "<dataDir>/commonmsg/" with a trailing separator, which getFilePath depends
			// on. If the package lookup fails, cachePath stays null and getCachePath tries again
			// on its next call.
			cachePath = pm.getApplicationInfo(context.getPackageName(), 0).dataDir  + File.separator + folderName + File.separator;
			new File(cachePath).mkdirs();
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public String getCachePath(Context context){
		// 未初始化时补做初始化
		if(cachePath == null && context != null){
			initCachePath(context);
		}
		return cachePath;
	}
	
	public PushTask findTask(PushMessage.MessageType msgType, int channelId){
		if(msgType == null || channelId < 0){
			return null;
		}
		if(!downloadTasks.containsKey(msgType)){
			return null;
		}
		Map<Integer, PushTask> map = downloadTasks.get(msgType);
		// Channel 0 passes the check above, but registerTask never stores it, so it ends here with
		// null.
		if(!map.containsKey(channelId)){
			return null;
		}
		return map.get(channelId);
	}
	
	private DownloadManager(Context context){
		this.context = context;
		initCachePath(context);
	}

	@Override
	public void onStatus(int type, int code, int progress, Object data) {
  	  	// Results arriving after startDownload cleared these fields are ignored.
  	  	if(task == null || message == null){
  	  		return;
  	  	}
  	  	PushLogger logger = PushLogger.getInstance();

  	  	// 下载结果回调
  	  	if(type == 3){
  	  		// 下载成功,进行重命名
  	  		if(code == 1000){
  	  			logger.log("push download success.");
  	  			String tmpPath = buildDownloadPath(context, task.getName(), message.getMsgId());
  	  			String targetPath = null;
  	  			PushApi pushApi = PushManager.getInstance().getConfig();
  	  			if(pushApi != null){
  	  				targetPath = pushApi.getFilePath(context, task.getName(), message.getMsgId());
  	  			}
  	  			if(TextUtils.isEmpty(tmpPath) || TextUtils.isEmpty(targetPath)){
  	  				return;
  	  			}
  	  			try{
	  	  			File tmpFile = new File(tmpPath);
	  	  			File targetFile = new File(targetPath);
	  	  			if(tmpFile != null && targetFile != null){
	  	  				// The old target is deleted first so that the rename can replace a file
	  	  				// left by an earlier download of the same message.
	  	  				targetFile.delete();
	  	  				if(tmpFile.renameTo(targetFile)){
	  	  					logger.log("push file rename success.");
	  	  					PushPrefs pushPrefs = PushPrefs.getInstance(context);
	  	  					if(pushPrefs != null){
	  	  						// Success resets the last-attempt time that startDownload set.
	  	  						pushPrefs.putLong("push_last_download_try_ms", 0);
	  	  					}
	  	  					// Records the message id with its pushVersion param, then uses the
	  	  					// payload as a numeric id (-1 if unparsable) to remove that stored
	  	  					// message when it is positive.
	  	  					pushApi.putValue(context, message.getMsgId(), message.getParam(PushKeys.pushVersion));
	  	  					int longId = (int)ExtraPageAdapter.parseLong(message.getPayload(), -1);
	  	  					if(longId > 0){
	  	  						pushApi.queryCount(context, longId);
	  	  					}

	  	  				}
	  	  			}
  	  			}catch(Exception ex){
  	  				ex.printStackTrace();
  	  			}
  	  		}else{
  	  			// On any other result code, the partial ".tmp" file is removed so that a later
  	  			// attempt starts clean.
  	  			logger.log("push download fail, error code:" + code);
  	  			try{
  	  				String fileName = buildDownloadPath(context, task.getName(), message.getMsgId());
	  	  			if(!TextUtils.isEmpty(fileName)){
		  	  			File file = new File(fileName);
		  	  			if(file != null && file.isFile()){
		  	  				file.delete();
		  	  			}
	  	  			}
  	  			}catch (Exception ex) {
  	  				ex.printStackTrace();
				}
  	  		}
  	  	}
	}

	public synchronized boolean startDownload(PushMessage msg, PushTask task){
		// Both ids must be positive, because buildDownloadPath and getFilePath reject ids of 0 or
		// less.
		if(msg == null || msg.getChannelId() <= 0 || msg.getMsgId() <= 0){
			return false;
		}
		if(task == null){
			return false;
		}
		message = msg;
		this.task = task;
		PushLogger logger = PushLogger.getInstance();
		String url = msg.getParam(PushKeys.urlKey);
		String md5 = msg.getParam(PushKeys.md5Key);
		String path = buildDownloadPath(context, task.getName(), msg.getMsgId());
		// If the url, md5 or path is missing, the method logs and falls through to clear the
		// fields and return false.
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(path)){
			logger.log("download param error.");
			String payload = msg.getPayload();
			ExtraPageAdapter.parseLong(payload, -1);
			TextUtils.isEmpty(url);
		}else{
	  		logger.log("url:" + url);
			logger.log("md5:" + md5);
	  		logger.log("path:" + path);
	  		PushPrefs pushPrefs = PushPrefs.getInstance(context);
	  		if(pushPrefs != null){
	  			// Stores the attempt time, which a successful rename later resets to 0.
	  			pushPrefs.putLong("push_last_download_try_ms", System.currentTimeMillis());
	  		}
	  		FileDownloader downloader = new FileDownloader();
	  		// this is passed as the callback, so the result arrives in onStatus while message and
	  		// task are still set.
	  		boolean ret = downloader.download(url, path, this, md5);
	  		this.message = null;
			this.task = null;
	  		return ret;
		}
		this.message = null;
		this.task = null;
		return false;
	}
	
	// 构造下载路径文件名
	private String buildDownloadPath(Context context, String uName, int id){
		if(context == null){
			return null;
		}
		if(TextUtils.isEmpty(uName) || id <= 0){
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
		String destPath = cachePath + uName;
		if(TextUtils.isEmpty(destPath)){
			return null;
		}
		// The folder must exist before the downloader writes the temp file into it.
		FileUtils.createDir(destPath);
		
		PushApi pushApi = PushManager.getInstance().getConfig();
		String fileName = null;
		if(pushApi != null){
			fileName = pushApi.getFilePath(context, uName, id);
		}
		// With no PushApi config or no final path, there is no download path, and startDownload
		// then gives up.
		return TextUtils.isEmpty(fileName) ? null : fileName + ".tmp";
	}
	

}
