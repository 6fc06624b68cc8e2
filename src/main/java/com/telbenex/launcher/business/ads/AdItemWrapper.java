/*
 * Adapts a market Ad to the BusinessItem interface. Text fields (title, description, picture,
 * background, button text, package) pass straight through to the Ad. View registration, the ad
 * object and the type name go to the NativeAd2 held by a LauncherAd, and for other Ads they do
 * nothing or return null. Availability prefers the native ad's expiry when one exists. The
 * reusable flag is fixed at construction and returned unchanged.
 */
package com.telbenex.launcher.business.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alterel.ui.app.market.Ad;
import com.cmcm.adsdk.nativead.CMNativeAd;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.launcher.util.AdTypeChecker;

public class AdItemWrapper extends BusinessItem {
	private Ad ad;
	private boolean reusable;

	public AdItemWrapper(Ad ad, boolean reusable) {
		this.ad = ad;
		this.reusable = reusable;
	}

	@Override
	public String getTitle() {
		return ad.getTitle();
	}

	@Override
	public String getDesc() {
		return ad.getDesc();
	}

	@Override
	public String getPicUrl() {
		return ad.getPicUrl();
	}

	@Override
	public String getBackground() {
		return ad.getBackground();
	}

	@Override
	public String getButtonText() {
		return ad.getButtonTxt();
	}

	@Override
	public String getPkg() {
		return ad.getPkg();
	}

	@Override
	public void registerViewForInteraction(View view) {
		if (ad instanceof LauncherAd) {
			NativeAd2 nativeAd = ((LauncherAd) ad).getNativeAd();
			if (nativeAd != null) {
				nativeAd.registerViewForInteraction(view);
			}
		}
	}

	@Override
	public void unregisterView() {
		if (ad instanceof LauncherAd) {
			NativeAd2 nativeAd = ((LauncherAd) ad).getNativeAd();
			if (nativeAd != null) {
				nativeAd.unregisterView();
			}
		}
	}

	@Override
	public boolean isAvailable() {
		// A LauncherAd with a native ad is available until that ad expires, and the Ad's own flag
		// is ignored; every other case uses isAvailAble().
		if (ad instanceof LauncherAd) {
			NativeAd2 nativeAd = ((LauncherAd) ad).getNativeAd();
			if (nativeAd != null) {
				return !nativeAd.hasExpired();
			}
		}
		return ad.isAvailAble();
	}

	@Override
	public boolean isOperationOrCollectionAd() {
		return ad.isOperationOrCollectionAd();
	}

	@Override
	public boolean isReusable() {
		return reusable;
	}

	@Override
	public boolean isAbPackage() {
		// True only for a non-empty package starting with "ab": "abc.app" passes, while "com.ab"
		// and null fail.
		String pkg = ad.getPkg();
		return !TextUtils.isEmpty(pkg) && pkg.startsWith("ab");
	}

	@Override
	public void setReuseAd() {
		if (ad instanceof LauncherAd) {
			NativeAd2 nativeAd = ((LauncherAd) ad).getNativeAd();
			if (nativeAd != null) {
				if (nativeAd instanceof NativeAd2) {
					((CMNativeAd) nativeAd).setReUseAd();
				}
			}
		}
	}

	@Override
	public Object getAdObject() {
		if (ad instanceof LauncherAd) {
			NativeAd2 nativeAd = ((LauncherAd) ad).getNativeAd();
			if (nativeAd != null) {
				return nativeAd.getAdObject();
			}
		}
		return null;
	}

	@Override
	public int getAdType() {
		// Expects the wrapped ad to be a LauncherAd, since the cast is unconditional.
		return AdTypeChecker.getAdType(((LauncherAd) this.ad).getNativeAd());
	}

	@Override
	public View createAdChoicesView(Context context) {
		NativeAd2 nativeAd = ((LauncherAd) ad).getNativeAd();

		// Only Facebook native ads get an AdChoicesView, built from the underlying Facebook
		// NativeAd object; every other ad type yields null.
		boolean isFb = AdTypeChecker.isFacebookAd(nativeAd);
		if (isFb) {
			return new AdChoicesView(context, (NativeAd) nativeAd.getAdObject(), true);
		}
		return null;
	}

	@Override
	public String getAdTypeName() {
		NativeAd2 nativeAd = (this.ad instanceof LauncherAd) ? ((LauncherAd) this.ad).getNativeAd() : null;
		if (nativeAd != null) {
			return nativeAd.getAdTypeName();
		}
		return null;
	}
}
