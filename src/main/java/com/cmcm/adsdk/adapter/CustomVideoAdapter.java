/*
 * Base for video ad adapters: it fixes the ad type to VIDEO and requires subclasses to set up
 * their video SDK in initVideoSDK from context and extras.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.adsdk.Const;
import com.cmcm.adsdk.nativead.ExtraPageAdapter;

import java.util.Map;

/**
 * 第三方视频广告的adapter
 */
public abstract class CustomVideoAdapter extends NativeloaderAdapter implements ExtraPageAdapter {
	@Override
	public Const.AdType getAdType() {
		return Const.AdType.VIDEO;
	}

	/**
	 * 初始化第三方视频SDK
	 */
	public abstract void initVideoSDK(@NonNull Context context, @NonNull Map<String, Object> extra);

}
