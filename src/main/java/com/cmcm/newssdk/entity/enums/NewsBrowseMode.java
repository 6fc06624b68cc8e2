/*
 * Names the ways an opened news item can be shown (native page, web page or card list), each tied
 * to an int code, and parcels a constant as its ordinal then its code.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description 回调传递浏览模式，有原生页面，WebView网页，新闻卡列表
 **/
public enum NewsBrowseMode implements Parcelable {
    NativePage(0),
    WebPage(1),
    NewsCardList(2);

    private int value = 0;

    private NewsBrowseMode(int value) {
        this.value = value;
    }

    final void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match NewsBrowseModeCreator, which reads the ordinal before the code.
        out.writeInt(this.ordinal());
        out.writeInt(this.value);
    }

    public static final Parcelable.Creator<NewsBrowseMode> CREATOR = new NewsBrowseModeCreator();


}
