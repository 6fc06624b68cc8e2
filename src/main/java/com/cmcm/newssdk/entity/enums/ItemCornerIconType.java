/*
 * Lists the corner badge kinds a news item can carry, each tied to an int code, and lets a
 * constant travel in a Parcel as its ordinal followed by its code.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description 新闻条目右上角的角标图标类型，有 热，推荐
 **/
public enum ItemCornerIconType implements Parcelable {
    Null(0),
    Hot(1),
    Recommend(2);

    private int value = 0;

    private ItemCornerIconType(int value) {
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
        // The ordinal goes first and the code second, which is the order ItemCornerIconTypeCreator
        // reads them back in.
        out.writeInt(this.ordinal());
        out.writeInt(this.value);
    }

    public static final Parcelable.Creator<ItemCornerIconType> CREATOR = new ItemCornerIconTypeCreator();


}
