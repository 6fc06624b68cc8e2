/*
 * Lists the layouts a news item can be drawn in, each with an int code equal to its ordinal, and
 * parcels a constant as its ordinal then its code; ItemTypeResolver picks one of these for each
 * item.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description 新闻条目的展示样式，有 文字型，小图型，三图型，大图型，视频型，段子型
 **/
public enum ItemShowType implements Parcelable {
    Text(0),
    SinglePic(1),
    MultiPic(2),
    OneBigPic(3),
    Video(4),
    Duanzi(5),
    VideoList(6),
    VideoSmall(7),
    VideoBig(8);

    private int value = 0;

    private ItemShowType(int value) {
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
        // The ordinal must come before the code, because ItemShowTypeCreator reads them in that
        // order.
        out.writeInt(this.ordinal());
        out.writeInt(this.value);
    }

    public static final Parcelable.Creator<ItemShowType> CREATOR = new ItemShowTypeCreator();


}
