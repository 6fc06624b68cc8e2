/*
 * Holds the tip a news page may carry and lets it be sent inside a Parcel. writeToParcel writes
 * the display text, the type and the URL, in that order, and the Parcel constructor reads them
 * back in the same order. CREATOR is the object the Parcelable contract uses to rebuild an
 * instance from a Parcel.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tip a news page may carry: the text shown, its kind and the page it opens.
 */
public class ArticleResponseDataTips implements Parcelable {

    /**
     * The Parcelable contract requires a public static field with this exact name.
     */
    public static final Creator<ArticleResponseDataTips> CREATOR = new ArticleResponseDataTipsCreator();

    private String displayInfo;
    private int type;
    private String openUrl;

    public ArticleResponseDataTips() {
    }

    /**
     * The read order must match writeToParcel field for field; changing one of them means changing
     * the other.
     */
    ArticleResponseDataTips(Parcel parcel) {
        displayInfo = parcel.readString();
        type = parcel.readInt();
        openUrl = parcel.readString();
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayInfo);
        dest.writeInt(type);
        dest.writeString(openUrl);
    }
}
