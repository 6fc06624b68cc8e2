/*
 * Runs crash-related network work through an IntentService. Its static starters build explicit
 * intents carrying an action and use the Context from MyCrashHandler's registered dependence to
 * start it. onHandleIntent dispatches by action. A report opens the given URL on a separate thread
 * and waits for the response code. Both upload actions call DumpUploader.startUploadDumpFiles. A
 * static flag records whether the last attempt failed.
 */
package com.alterel.base.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class CrashReportService extends IntentService {

	public static final String ACTION_REPORT_CRASH = "com.alterel.crash.report";
    public static final String ACTION_UPLOAD_DUMP = "com.alterel.crash.upload";
    public static final String ACTION_UPLOAD_DUMP_FAILED = "com.alterel.crash.upload.failed";
	public static final String EXTRA_URL = "extra_url";


	
	public CrashReportService() {
		super("CrashReportService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored.
		if(intent == null){
			return;
		}
		if(ACTION_REPORT_CRASH.equals(intent.getAction())){
			final String strUrl = intent.getStringExtra(EXTRA_URL);
			// Requests with a missing or empty URL are dropped. Otherwise the request runs on its
			// own thread named CrashReportSvc, not the service's worker thread.
			if(!TextUtils.isEmpty(strUrl)){
				new Thread(new Runnable() {
					@Override
					public void run() {
						reportCrash(strUrl);
					}
				}, "CrashReportSvc").start();
			}
		}else if (ACTION_UPLOAD_DUMP.equals(intent.getAction())) {
			DumpUploader.getInstance().startUploadDumpFiles();
		}else if (ACTION_UPLOAD_DUMP_FAILED.equals(intent.getAction())) {
			DumpUploader.getInstance().startUploadDumpFiles();
		}

	}
	
	/**
	 * getResponseCode sends the default GET request and blocks for the status, with 30-second
	 * connect and read limits. The response body is ignored, and exceptions are only printed. The
	 * connection is released in finally on every path.
	 */
	private void reportCrash(String strUrl){
		HttpURLConnection conn = null;
        try{

            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            if(conn == null){
            	return;
            }
            if (conn == null) {
                return;                
            }
            conn.getResponseCode();
            
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	if(conn != null) conn.disconnect();
        }
	}
	public static void start_Report(String strUrl){
		// Relies on MyCrashHandler already holding a dependence, which CrashHandlerSDK.init
		// installs. An exception from startService is printed, not rethrown.
		Context context = MyCrashHandler.getBaseDependence().getContext();
		Intent intent = new Intent();
	    intent.setClass(context, CrashReportService.class);
	    intent.setAction(ACTION_REPORT_CRASH);
	    intent.putExtra(EXTRA_URL, strUrl);
	    try{
	    	context.startService(intent);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	public static void start_Upload_Dump(){
		Context context = MyCrashHandler.getBaseDependence().getContext();
		Intent intent = new Intent();
	    intent.setClass(context, CrashReportService.class);
	    intent.setAction(ACTION_UPLOAD_DUMP);
	    try{
	    	context.startService(intent);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	public static void start_Upload_Dump_Failed(){
		Context context = MyCrashHandler.getBaseDependence().getContext();
		Intent intent = new Intent();
		intent.setClass(context, CrashReportService.class);
		intent.setAction(ACTION_UPLOAD_DUMP_FAILED);
		try{
			context.startService(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Held only in memory for this process, starts false, and is not persisted between runs.
	 */
	static boolean shasfailed=false;


	public static void setLastFailed(boolean b)
	{
		shasfailed=b;
	}
	public static boolean isLastFailed()
	{
		return shasfailed;
	}
    
}
