/*
 * Describes one earn-coin task as it travels across processes through the IEarnManager binder.
 * writeToParcel and the Parcel constructor serialize the public fields in one fixed order. The
 * numeric type field drives the derived values: the icon and title resources, the per-type limit
 * read from CommercialManager, and, together with level and rate, the reward text. Equality is by
 * tid alone, because equals and hashCode both work on toString, which prints only tid.
 */
package panda.keyboard.emoji.commercial.earncoin.aidl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.utils.AmountFormatter;
import panda.keyboard.emoji.commercial.utils.RichTextHelper;

public class EarnTask implements Parcelable {

    public int tid;
    public String title;
    /**
     * Task kind code. getIconRes, getTitleRes and getLimit each give a specific result only for
     * some of the values 1 to 8; other values fall to their defaults.
     */
    public int type;
    public int rate;
    public long duration;
    public int sortOrder;
    /**
     * Parcelled with the task but not read by getLimit(), which takes its value from
     * CommercialManager according to type.
     */
    public long limit;
    public int level;
    public int progress;
    public long timestamp;

    /**
     * Checked by isAvailable so that type 6 tasks, which have no title resource, can still be
     * shown once completed.
     */
    public boolean completed;

    public String extra;

    public EarnTask() {
    }

    // Icon resource for the task type, 0 if none
    public int getIconRes() {
        // Types 1 and 7 share the theme icon. Types 2 and 6, and any unknown type, return 0.
        int iconRes = 0;
        switch (type) {
            case 1:
                iconRes = R.drawable.icon_task_theme;
                break;
            case 3:
                iconRes = R.drawable.icon_task_video;
                break;
            case 4:
                iconRes = R.drawable.icon_task_news;
                break;
            case 5:
                iconRes = R.drawable.icon_task_roulette;
                break;
            case 7:
                iconRes = R.drawable.icon_task_theme;
                break;
            case 8:
                iconRes = R.drawable.icon_task_knife;
                break;
            default:
                break;
        }
        return iconRes;
    }

    // Title string resource for the task type, 0 if none
    public int getTitleRes() {
        int titleRes = 0;
        switch (type) {
            case 1:
                titleRes = R.string.ad_task_diy_theme;
                break;
            case 2:
                titleRes = R.string.ad_task_change_theme;
                break;
            case 3:
                titleRes = R.string.ad_task_watch_video;
                break;
            case 4:
                titleRes = R.string.news_reward_title;
                break;
            case 5:
                titleRes = R.string.ad_task_wheel;
                break;
            case 7:
                titleRes = R.string.ad_task_apply_theme;
                break;
            case 8:
                titleRes = R.string.ad_task_game;
                break;
            default:
                break;
        }
        return titleRes;
    }

    public Spannable getRewardText(Context context) {
        // A non-positive level counts as 1, so the credit is never below rate when rate is
        // positive. For example, level 0 with rate 50 gives 50, and level 3 with rate 50 gives
        // 150.
        int level = this.level;
        if (level <= 0) {
            level = 1;
        }
        int credit = level * rate;
        return RichTextHelper.buildSpannable(context, R.string.ad_earn_up_one_day, AmountFormatter.format((float) credit),
                1.3F, -71347);
    }

    /**
     * For types 3 to 8, CommercialManager.getInstance() must be non-null. Types 1 and 2, and any
     * unknown type, fall back to 1000.
     */
    public int getLimit() {
        switch (type) {
            case 3:
                return CommercialManager.getInstance().getVideoLimit();
            case 4:
                return CommercialManager.getInstance().getNewsLimit();
            case 5:
                return CommercialManager.getInstance().getLotteryLimit();
            case 6:
                return CommercialManager.getInstance().getGiftLimit();
            case 7:
                return CommercialManager.getInstance().getApplyThemeLimit();
            case 8:
                return CommercialManager.getInstance().getGameLimit();
            default:
                return 1000;
        }
    }

    @Override
    public String toString() {
        // Only tid is included, so equals and hashCode treat two tasks with the same tid as the
        // same task whatever their other fields hold.
        return "EarnTask{" + "tid=" + tid + '}';
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EarnTask)) {
            return false;
        }
        // Compares the tid-only string forms. For example, two tasks with tid 7 but different
        // progress are equal.
        return obj.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tid);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.rate);
        dest.writeLong(this.duration);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.limit);
        dest.writeInt(this.level);
        dest.writeInt(this.progress);
        dest.writeLong(this.timestamp);
        // The boolean is stored as a byte. The constructor reads any non-zero byte back as true.
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra);
    }

    protected EarnTask(Parcel in) {
        this.tid = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.rate = in.readInt();
        this.duration = in.readLong();
        this.sortOrder = in.readInt();
        this.limit = in.readLong();
        this.level = in.readInt();
        this.progress = in.readInt();
        this.timestamp = in.readLong();
        this.completed = in.readByte() != 0;
        this.extra = in.readString();
    }

    /**
     * Parcelable requires this so that EarnTask values and arrays can be rebuilt from a Parcel on
     * the receiving side of the binder.
     */
    public static final Creator<EarnTask> CREATOR = new Creator<EarnTask>() {
        @Override
        public EarnTask createFromParcel(Parcel source) {
            return new EarnTask(source);
        }

        @Override
        public EarnTask[] newArray(int size) {
            return new EarnTask[size];
        }
    };

    public boolean isAvailable(Context context) {
        // Type 6 has no title resource, so it counts only once completed. Any other type needs a
        // title resource and non-empty reward text. Because of short-circuiting, getRewardText
        // runs only when getTitleRes is non-zero.
        return (type == 6 && completed)
                || (getTitleRes() != 0 && !TextUtils.isEmpty(getRewardText(context)));
    }
}
