/*
 * Carries the details of one call log entry and passes them between components as a Parcelable.
 * Most fields are public and set directly by callers. The context constructor fills only the
 * number fields and computes displayNumber once from them. writeToParcel and the Parcel
 * constructor handle the same fields in the same order. numberLabel, namePrimary, nameAlternative,
 * formattedNumber and dataUsage are not written, so they come back null after a round trip.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welrovan.dialer.util.CallDescriptions;

import java.util.Arrays;

public class PhoneCallDetails implements Parcelable {
    /**
     * Parcel uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<PhoneCallDetails> CREATOR = new Creator<PhoneCallDetails>() {
        @Override
        public PhoneCallDetails createFromParcel(Parcel in) {
            return new PhoneCallDetails(in);
        }

        @Override
        public PhoneCallDetails[] newArray(int size) {
            return new PhoneCallDetails[size];
        }
    };
    public String postDialDigits;
    public String viaNumber;
    public CharSequence number;
    public int numberPresentation;
    public CharSequence numberLabel;
    public int numberType;
    public long date;
    public long duration;
    public Uri contactUri;
    public Uri photoUri;
    public int nameDisplayOrder;
    public CharSequence namePrimary;
    public CharSequence nameAlternative;
    public int[] callTypes;
    public int features;
    /**
     * Defaults to true and is carried through parcelling as a single byte.
     */
    public boolean isRead = true;
    public CharSequence formattedNumber;
    public String countryIso;
    public String geocode;
    public String transcription;
    /**
     * Computed once in the context constructor; later changes to number do not refresh it.
     */
    public String displayNumber;
    public Long dataUsage;
    public int sourceType;
    public String objectId;
    public long contactUserType;
    public int extras;

    /**
     * postDialDigits must be non-null, since it is converted with toString.
     */
    public PhoneCallDetails(Context context, CharSequence number, int numberPresentation, CharSequence formattedNumber, CharSequence postDialDigits) {
        this.number = number;
        this.numberPresentation = numberPresentation;
        this.formattedNumber = formattedNumber;
        CharSequence firstPart = postDialDigits;
        this.postDialDigits = firstPart.toString();
        this.displayNumber = CallDescriptions.describe(context, this.number, this.numberPresentation, this.formattedNumber, this.postDialDigits).toString();
    }

    /**
     * The read order must match writeToParcel field for field; moving one line in either method
     * shifts every later value into the wrong field.
     */
    protected PhoneCallDetails(Parcel in) {
        isRead = true;
        this.postDialDigits = in.readString();
        this.viaNumber = in.readString();
        this.numberPresentation = in.readInt();
        this.countryIso = in.readString();
        this.geocode = in.readString();
        this.callTypes = in.createIntArray();
        this.date = in.readLong();
        this.duration = in.readLong();
        this.nameDisplayOrder = in.readInt();
        this.numberType = in.readInt();
        this.contactUri = in.readParcelable(Uri.class.getClassLoader());
        this.photoUri = in.readParcelable(Uri.class.getClassLoader());
        this.sourceType = in.readInt();
        this.objectId = in.readString();
        this.features = in.readInt();
        this.transcription = in.readString();
        this.displayNumber = in.readString();
        this.contactUserType = in.readLong();
        this.extras = in.readInt();
        this.isRead = in.readByte() != 0;
        // number was written as a String, so it comes back as a String whatever CharSequence type
        // was set before.
        this.number = in.readString();
    }

    /**
     * Returns namePrimary when nameDisplayOrder is 1 or nameAlternative is empty. For example,
     * order 2 with a non-empty alternative returns the alternative. After unparcelling both names
     * are null, so this returns null.
     */
    public CharSequence getDisplayName() {
        return this.nameDisplayOrder == 1 || TextUtils.isEmpty(this.nameAlternative) ? this.namePrimary : this.nameAlternative;
    }

    public String getNumberString() {
        // Null and empty numbers both give an empty string.
        return TextUtils.isEmpty(this.number) ? "" : this.number.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.postDialDigits);
        dest.writeString(this.viaNumber);
        dest.writeInt(this.numberPresentation);
        dest.writeString(this.countryIso);
        dest.writeString(this.geocode);
        // writeIntArray records the array length and also handles a null array, which
        // createIntArray reads back.
        dest.writeIntArray(this.callTypes);
        dest.writeLong(this.date);
        dest.writeLong(this.duration);
        dest.writeInt(this.nameDisplayOrder);
        dest.writeInt(this.numberType);
        dest.writeParcelable(this.contactUri, flags);
        dest.writeParcelable(this.photoUri, flags);
        dest.writeInt(this.sourceType);
        dest.writeString(this.objectId);
        dest.writeInt(this.features);
        dest.writeString(this.transcription);
        dest.writeString(this.displayNumber);
        dest.writeLong(this.contactUserType);
        dest.writeInt(this.extras);
        dest.writeByte((byte) (this.isRead ? 1 : 0));
        // Converting to String lets any CharSequence type go through writeString.
        dest.writeString(this.number == null ? null : this.number.toString());
    }

    @Override
    public String toString() {
        return "PhoneCallDetails{" +
                ", callTypes=" + Arrays.toString(callTypes) +
                ", contactUri=" + contactUri +
                ", contactUserType=" + contactUserType +
                ", countryIso='" + countryIso + '\'' +
                ", dataUsage=" + dataUsage +
                ", date=" + date +
                ", displayNumber='" + displayNumber + '\'' +
                ", duration=" + duration +
                ", features=" + features +
                ", formattedNumber=" + formattedNumber +
                ", geocode='" + geocode + '\'' +
                ", isRead=" + isRead +
                ", nameAlternative=" + nameAlternative +
                ", nameDisplayOrder=" + nameDisplayOrder +
                ", namePrimary=" + namePrimary +
                ", number=" + number +
                ", numberLabel=" + numberLabel +
                ", numberPresentation=" + numberPresentation +
                ", numberType=" + numberType +
                ", objectId='" + objectId + '\'' +
                ", photoUri=" + photoUri +
                ", postDialDigits='" + postDialDigits + '\'' +
                ", sourceType=" + sourceType +
                ", transcription='" + transcription + '\'' +
                ", viaNumber='" + viaNumber + '\'' +
                '}';
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }


}
