/*
 * Rebuilds an ItemCornerIconType from a Parcel written by its writeToParcel, and sizes arrays for
 * bulk reads.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemCornerIconTypeCreator implements Parcelable.Creator<ItemCornerIconType> {
    public ItemCornerIconType parseFromParcel(Parcel in) {
        // The first int indexes values(), so an ordinal outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException; the second int is then stored as that shared constant's
        // code.
        ItemCornerIconType  type = ItemCornerIconType.values()[in.readInt()];
        type.setValue(in.readInt());
        return type;
    }

    public ItemCornerIconType[] newTypedArray(int size) {
        return new ItemCornerIconType[size];
    }

    @Override
    public ItemCornerIconType createFromParcel(Parcel in) {
        return parseFromParcel(in);
    }

    @Override
    public ItemCornerIconType[] newArray(int size) {
        return newTypedArray(size);
    }
}
