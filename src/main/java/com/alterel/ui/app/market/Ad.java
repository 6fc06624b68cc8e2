/*
 * Holds one market entry read from the server's JSON. createAd parses text, and fromJson reads
 * each field with a default, so a missing key never throws. Each nested sug_apps object becomes a
 * child Ad through the same method. installedStatus and the position are not in the JSON; callers
 * set them afterwards. The BuinessDataItem conversions carry the package, sug, resource type and
 * des onward.
 */
package com.alterel.ui.app.market;

import android.text.TextUtils;

import com.alterel.model.BuinessDataItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One app (or page) the market recommends, as the market server describes it in JSON.
 */
public class Ad {
    /** Set by MarketUtils.addInstalledStatus: 0 not installed, 1 installed, 2 an update. */
    public int installedStatus = 0;
    /** The advertised version, -1 when unknown. */
    public int versionCode = -1;

    private String pkg;
    private String title;
    private String desc;
    private String des;
    private String picUrl;
    private String pkgUrl;
    private String background;
    private String genre;
    private String buttonTxt;
    private String deepLink;
    private String thirdImpUrl;
    private String clickTrackingUrl;
    private String contextCode;
    private String nameSpace;
    private String pkgSize;
    private int appTag;
    private int resType;
    private int appShowType;
    private int mtType;
    private int sug;
    private int adStatus;
    private int posision;
    private boolean openInternal;
    private boolean openBrowser;
    private boolean detail;
    private long expireTime;
    private List<Ad> sugApps = new ArrayList<Ad>();

    /**
     * The ad in the JSON text, or null when the text isn't a JSON object.
     */
    public static Ad createAd(String json) {
        // Null or empty text returns null before any parsing; text that isn't a JSON object
        // returns null through the catch below.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static Ad fromJson(JSONObject o) {
        Ad ad = new Ad();
        // A missing key yields the "" default, so an ad built here has no null string fields.
        ad.pkg = o.optString("pkg", "");
        ad.title = o.optString("title", "");
        ad.desc = o.optString("desc", "");
        ad.des = o.optString("des", "");
        ad.picUrl = o.optString("pic_url", "");
        ad.pkgUrl = o.optString("pkg_url", "");
        ad.background = o.optString("background", "");
        ad.genre = o.optString("genre", "");
        ad.buttonTxt = o.optString("button_txt", "");
        ad.appTag = o.optInt("app_tag", 0);
        ad.deepLink = o.optString("deep_link", "");
        ad.thirdImpUrl = o.optString("third_imp_url", "");
        ad.clickTrackingUrl = o.optString("click_tracking_url", "");
        ad.contextCode = o.optString("context_code", "");
        ad.nameSpace = o.optString("name_space", "");
        ad.pkgSize = o.optString("pkg_size", "");
        // The server key is "res", which does not match the field's name.
        ad.resType = o.optInt("res", 0);
        ad.appShowType = o.optInt("app_show_type", 0);
        ad.mtType = o.optInt("mt_type", 0);
        ad.sug = o.optInt("sug", 0);
        ad.adStatus = o.optInt("status", 0);
        // A missing version_code gives -1, the same unknown value the field starts with.
        ad.versionCode = o.optInt("version_code", -1);
        // These three flags are true only when the value reads as the integer 1; 0, any other
        // number or a missing key gives false.
        ad.openInternal = o.optInt("open_internal", 0) == 1;
        ad.openBrowser = o.optInt("open_browser", 0) == 1;
        ad.detail = o.optInt("has_detail", 0) == 1;
        // expireTime is compared with System.currentTimeMillis() in isAvailAble, so it is read as
        // milliseconds since the epoch.
        ad.expireTime = o.optLong("expire_time", 0);
        // Each object in sug_apps is parsed by this same method, so suggested ads may hold their
        // own sug_apps. Array entries that aren't objects are skipped.
        JSONArray apps = o.optJSONArray("sug_apps");
        if (apps != null) {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                if (app != null) {
                    ad.sugApps.add(fromJson(app));
                }
            }
        }
        return ad;
    }

    public String getPkg() {
        return pkg;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDes() {
        return des;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getBackground() {
        return background;
    }

    public String getGenre() {
        return genre;
    }

    public String getButtonTxt() {
        return buttonTxt;
    }

    /**
     * 1 new, 2 hot, 0 none.
     */
    public int getAppTag() {
        return appTag;
    }

    public String getDeepLink() {
        return deepLink;
    }

    /**
     * True when deep_link is non-empty. For an ad from fromJson a missing key gives "", and so
     * false.
     */
    public boolean isDeepLink() {
        return !TextUtils.isEmpty(deepLink);
    }

    public String getThirdImpUrl() {
        return thirdImpUrl;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public String getContextCode() {
        return contextCode;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getpkg_size() {
        return pkgSize;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getAppShowType() {
        return appShowType;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getPosision() {
        return posision;
    }

    /**
     * The position is not read from JSON; it stays 0 until a caller sets it.
     */
    public void setPosision(int posision) {
        this.posision = posision;
    }

    public boolean isOpenInternal() {
        return openInternal;
    }

    public boolean isOpenBrowser() {
        return openBrowser;
    }

    public boolean hasDetail() {
        return detail;
    }

    /**
     * Only status 0 counts, so an installed app (1) or one with an update (2) is not "not
     * installed".
     */
    public boolean isNotInstalled() {
        return installedStatus == 0;
    }

    /**
     * An operation (mt_type 1) or collection (2) entry rather than a single app.
     */
    public boolean isOperationOrCollectionAd() {
        return mtType == 1 || mtType == 2;
    }

    /**
     * Not past its expiry time (0: never expires).
     */
    public boolean isAvailAble() {
        // Example: with expireTime 1000, a current time of 999 gives true and 1000 gives false.
        return expireTime == 0 || System.currentTimeMillis() < expireTime;
    }

    public List<Ad> getSugApps() {
        // The ad's own list is returned, so changes the caller makes show up in the ad.
        return sugApps;
    }

    public BuinessDataItem toBuinessDataItem() {
        // This overload leaves out the usage figures.
        return new BuinessDataItem(pkg, sug, resType, des);
    }

    /**
     * With the user's use of the ad's app: visits, seconds in it and daily opens.
     */
    public BuinessDataItem toBuinessDataItem(int appVisitCount, int sessionTimeSeconds, int dailyOpenTime) {
        // The constructor takes session seconds before the visit count, the reverse of this
        // method's parameter order.
        return new BuinessDataItem(pkg, sug, resType, des, sessionTimeSeconds, appVisitCount, dailyOpenTime);
    }
}
