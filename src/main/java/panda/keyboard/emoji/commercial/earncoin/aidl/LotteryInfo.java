/*
 * Carries today's lottery draw count and limit across processes as two ints.
 */
package panda.keyboard.emoji.commercial.earncoin.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Today's lottery draws: done and allowed.
 */
public class LotteryInfo implements Parcelable {

    public int times;
    public int limit;

    public LotteryInfo() {
    }

    /**
     * It reads times then limit, the order writeToParcel writes them in. If one side's order
     * changes, the two values are swapped silently and nothing fails.
     */
    protected LotteryInfo(Parcel in) {
        this.times = in.readInt();
        this.limit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.times);
        dest.writeInt(this.limit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stub and Proxy use CREATOR to rebuild the value after reading the leading flag of 1.
     */
    public static final Creator<LotteryInfo> CREATOR = new Creator<LotteryInfo>() {
        @Override
        public LotteryInfo createFromParcel(Parcel source) {
            return new LotteryInfo(source);
        }

        @Override
        public LotteryInfo[] newArray(int size) {
            return new LotteryInfo[size];
        }
    };
}
