/*
 * Restores NewsBrowseMode constants from a Parcel and builds typed arrays; both public helpers
 * simply back the Creator methods.
 */
package com.cmcm.newssdk.entity.enums;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsBrowseModeCreator implements Parcelable.Creator<NewsBrowseMode> {
    public NewsBrowseMode parseFromParcel(Parcel in) {
        // Valid ordinals are 0 to 2; anything else throws before setValue runs.
        NewsBrowseMode  type = NewsBrowseMode.values()[in.readInt()];
        type.setValue(in.readInt());
        return type;
    }

    public NewsBrowseMode[] newTypedArray(int size) {
        return new NewsBrowseMode[size];
    }

    @Override
    public NewsBrowseMode createFromParcel(Parcel in) {
        return parseFromParcel(in);
    }

    @Override
    public NewsBrowseMode[] newArray(int size) {
        return newTypedArray(size);
    }
}
