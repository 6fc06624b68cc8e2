/*
 * Contract for starting, stopping and locating per-ad file downloads, optionally restricted to
 * Wi-Fi.
 */
package com.alterel.down;

import com.alterel.ui.app.market.Ad;

import java.io.File;

public interface IDownLoader {
	public void startDown(Ad ad,String url,String filePath,boolean isWifiOnly);
	
	public void stopDown(Ad ad);
	
	public File isDowned(Ad ad,String filePath);
}
