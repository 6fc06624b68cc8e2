package com.telbenex.launcher.insertpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

/**
 * One start page to show: its type (4001/4002 weather, 4003-4005 greeting, 4006 daily wallpaper,
 * 4007 image page, 5003 horoscope), its background image and the time window of the config it
 * came from.
 */
public class InsertDataBean implements Parcelable {

    public int type;
    public String thumbUrl;
    private String startTimeStr = "";
    private String endTimeStr = "";
    /** The key of the config this page came from; stored once the page is shown. */
    private String configKey;

    public InsertDataBean() {
    }

    public InsertDataBean(InsertConfigBean config) {
        type = config.subClassId;
        startTimeStr = config.getStartTime();
        endTimeStr = config.getEndTime();
        configKey = config.getFakeHashCode();
    }

    protected InsertDataBean(Parcel in) {
        type = in.readInt();
        thumbUrl = in.readString();
        startTimeStr = in.readString();
        endTimeStr = in.readString();
        configKey = in.readString();
    }

    public static final Creator<InsertDataBean> CREATOR = new Creator<InsertDataBean>() {
        @Override
        public InsertDataBean createFromParcel(Parcel in) {
            return new InsertDataBean(in);
        }

        @Override
        public InsertDataBean[] newArray(int size) {
            return new InsertDataBean[size];
        }
    };

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    /** The key of the config this page came from. */
    public String getFakeHashCode() {
        return configKey;
    }

    /** Copies what the page came from (type, image, window, config) from another bean. */
    public void copyFrom(InsertDataBean other) {
        type = other.type;
        thumbUrl = other.thumbUrl;
        startTimeStr = other.startTimeStr;
        endTimeStr = other.endTimeStr;
        configKey = other.configKey;
    }

    /** Marks the config as shown, so InsertConfigBean.isEffective leaves it out from now on. */
    public void saveShowState() {
        if (configKey != null) {
            CommonPrefs.getInstance().setLastShownBeanHash(configKey);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(thumbUrl);
        dest.writeString(startTimeStr);
        dest.writeString(endTimeStr);
        dest.writeString(configKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
