package com.cmcm.orion.picks.loader.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad server's reply (one object of its "ads" array, keys as the fields below). It
 * stays available for its cache time (seconds, one hour when the server gives none) from when it
 * was loaded, and counts as shown once its impression is reported.
 */
public class AdItem {

    /** Material type of ads that download an app. */
    public static final int MT_TYPE_DOWNLOAD = 8;

    private String posid;
    private String title;
    private String body;
    private String des;
    private String picUrl;
    private String coverImageUrl;
    private String altImageUrl;
    private String backgroundUrl;
    private String backgroundPath;
    private String buttonTxt;
    private String pkg;
    private String pkgUrl;
    private String pkgSize;
    private String downloadNum;
    private String clickUrl;
    private String deepLink;
    private String thirdImpUrl;
    private String clickTrackingUrl;
    private String html;
    private String extension;
    private String extPick;
    private List<String> extPics = new ArrayList<String>();
    private String mpa;
    private String source;
    private int adType;
    private int mtType;
    private int resType;
    private int appShowType;
    private int appId;
    private int priority;
    private int statusCode;
    private int openMode;
    private double rating;
    private long cacheTime;
    private long createTime;
    private boolean showed;

    public static AdItem fromJson(String posid, JSONObject json) {
        AdItem item = new AdItem();
        item.posid = json.optString("posid", posid);
        item.title = json.optString("title");
        item.body = json.optString("body");
        item.des = json.optString("des");
        item.picUrl = json.optString("pic_url");
        item.coverImageUrl = json.optString("cover_image_url");
        item.altImageUrl = json.optString("alt_image_url");
        item.backgroundUrl = json.optString("background_url");
        item.buttonTxt = json.optString("button_txt");
        item.pkg = json.optString("pkg");
        item.pkgUrl = json.optString("pkg_url");
        item.pkgSize = json.optString("pkg_size");
        item.downloadNum = json.optString("download_num");
        item.clickUrl = json.optString("click_url");
        item.deepLink = json.optString("deep_link");
        item.thirdImpUrl = json.optString("third_imp_url");
        item.clickTrackingUrl = json.optString("click_tracking_url");
        item.html = json.optString("html");
        item.extension = json.optString("extension");
        item.extPick = json.optString("ext_pick");
        JSONArray pics = json.optJSONArray("ext_pics");
        for (int i = 0; pics != null && i < pics.length(); i++) {
            item.extPics.add(pics.optString(i));
        }
        item.mpa = json.optString("mpa");
        item.source = json.optString("source");
        item.adType = json.optInt("ad_type");
        item.mtType = json.optInt("mt_type");
        item.resType = json.optInt("res_type");
        item.appShowType = json.optInt("app_show_type");
        item.appId = json.optInt("app_id");
        item.priority = json.optInt("priority");
        item.statusCode = json.optInt("status_code");
        item.openMode = json.optInt("open_mode");
        item.rating = json.optDouble("rating", 0);
        item.cacheTime = json.optLong("cache_time", 3600) * 1000L;
        item.createTime = System.currentTimeMillis();
        return item;
    }

    /** The placement the ad was loaded for. */
    public String getPosid() {
        return posid;
    }

    public String getPlacementId() {
        return posid;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /** The description of a download ad. */
    public String getDes() {
        return des;
    }

    /** The icon. */
    public String getPicUrl() {
        return picUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    /** The big image of a splash ad: its cover. */
    public String getMainImageUrl() {
        return coverImageUrl;
    }

    public String getAltImageUrl() {
        return altImageUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    /** The local file of the downloaded background. */
    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getButtonTxt() {
        return buttonTxt;
    }

    /** The advertised app's package. */
    public String getPkg() {
        return pkg;
    }

    public String getPkgName() {
        return pkg;
    }

    public String getPackageName() {
        return pkg;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getPkgSize() {
        return pkgSize;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public boolean isDeepLinkEnabled() {
        return !TextUtils.isEmpty(deepLink);
    }

    /** Open mode 1: the click URL opens in the user's browser. */
    public boolean isExternalBrowser() {
        return openMode == 1;
    }

    /** Open mode 2: the click URL opens in the SDK's own browser. */
    public boolean isInternalBrowser() {
        return openMode == 2;
    }

    public String getThirdImpUrl() {
        return thirdImpUrl;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public String getHtml() {
        return html;
    }

    public String getExtension() {
        return extension;
    }

    public String getExtPick() {
        return extPick;
    }

    public List<String> getExtPics() {
        return extPics;
    }

    public String getMpa() {
        return mpa;
    }

    public MpaModule getMpaModule() {
        return TextUtils.isEmpty(mpa) ? null : new MpaModule(mpa);
    }

    public String getSource() {
        return source;
    }

    public int getAdType() {
        return adType;
    }

    public int getMtType() {
        return mtType;
    }

    public boolean isDownloadType() {
        return mtType == MT_TYPE_DOWNLOAD;
    }

    public int getResType() {
        return resType;
    }

    public int getAppShowType() {
        return appShowType;
    }

    public int getAppId() {
        return appId;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public double getRating() {
        return rating;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Still within its cache time. */
    public boolean isAvailable() {
        return System.currentTimeMillis() - createTime < cacheTime;
    }

    public boolean isAvailAble() {
        return isAvailable();
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
