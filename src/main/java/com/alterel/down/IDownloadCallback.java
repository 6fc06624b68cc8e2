/*
 * Callback receiving the full path of a successfully downloaded file.
 */
package com.alterel.down;

public interface IDownloadCallback {
	  public void success(String path);//下载成功返回全路径
	}
