/*
 * Reads ItemShowType constants back from a Parcel in the ordinal-then-code order that
 * writeToParcel uses.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemShowTypeCreator implements Parcelable.Creator<ItemShowType> {
    public ItemShowType parseFromParcel(Parcel in) {
        // An ordinal below 0 or above 8 throws here, and the code read next overwrites the
        // constant's stored value.
        ItemShowType  type = ItemShowType.values()[in.readInt()];
        type.setValue(in.readInt());
        return type;
    }

    public ItemShowType[] newTypedArray(int size) {
        return new ItemShowType[size];
    }

    @Override
    public ItemShowType createFromParcel(Parcel in) {
        return parseFromParcel(in);
    }

    @Override
    public ItemShowType[] newArray(int size) {
        return newTypedArray(size);
    }
}
