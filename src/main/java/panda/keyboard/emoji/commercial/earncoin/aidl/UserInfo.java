package panda.keyboard.emoji.commercial.earncoin.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's earn-coin account as the rewards server reports it: coin balance and its cash value.
 * The field order in writeToParcel and in the Parcel constructor must stay identical.
 */
public class UserInfo implements Parcelable {

    public int coins;
    public float cash;
    public String currency;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        this.coins = in.readInt();
        this.cash = in.readFloat();
        this.currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.coins);
        dest.writeFloat(this.cash);
        dest.writeString(this.currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
