/*
 * Models the ladder reply and moves it across processes by hand, as ret, then a 0 or 1 flag for
 * data, then the countdown, the read count and a count-prefixed list of rungs.
 */
package panda.keyboard.emoji.commercial.earncoin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the rewards server's reading ladder (/tasks/getLadderInfo): ret 1 on success, the
 * seconds until the ladder starts again, the reads counted so far and the rungs.
 */
public class RewardModel implements Parcelable {
    public int ret;
    public DataModel data;

    public static class DataModel {
        public long countDown;
        public int currentCount;
        public List<LaddersInfoModel> laddersInfo;

        /** One rung: the coins it pays once targetTimes reads are reached, and whether it is claimable or claimed. */
        public static class LaddersInfoModel {
            public int coins;
            public int targetTimes;
            public boolean receivable;
            public boolean received;
        }
    }

    public RewardModel() {
    }

    /**
     * The reads mirror writeToParcel field by field. For example, one rung is ret, 1, countDown as
     * a long, currentCount, 1, then coins, targetTimes, receivable and received as four ints.
     */
    protected RewardModel(Parcel in) {
        ret = in.readInt();
        if (in.readInt() == 1) {
            data = new DataModel();
            data.countDown = in.readLong();
            data.currentCount = in.readInt();
            int size = in.readInt();
            // The list is created even when size is 0, so a null laddersInfo comes back as an
            // empty list after a round trip.
            data.laddersInfo = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                DataModel.LaddersInfoModel ladder = new DataModel.LaddersInfoModel();
                ladder.coins = in.readInt();
                ladder.targetTimes = in.readInt();
                // Only the exact int 1 reads as true, matching the 1 or 0 that writeToParcel
                // writes.
                ladder.receivable = in.readInt() == 1;
                ladder.received = in.readInt() == 1;
                data.laddersInfo.add(ladder);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ret);
        // With a 0 flag, nothing more is written and the reader leaves data null.
        dest.writeInt(data == null ? 0 : 1);
        if (data != null) {
            dest.writeLong(data.countDown);
            dest.writeInt(data.currentCount);
            // A null list is written as size 0 so the reader's loop runs zero times.
            int size = data.laddersInfo == null ? 0 : data.laddersInfo.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                DataModel.LaddersInfoModel ladder = data.laddersInfo.get(i);
                dest.writeInt(ladder.coins);
                dest.writeInt(ladder.targetTimes);
                dest.writeInt(ladder.receivable ? 1 : 0);
                dest.writeInt(ladder.received ? 1 : 0);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardModel> CREATOR = new Creator<RewardModel>() {
        @Override
        public RewardModel createFromParcel(Parcel in) {
            return new RewardModel(in);
        }

        @Override
        public RewardModel[] newArray(int size) {
            return new RewardModel[size];
        }
    };
}
