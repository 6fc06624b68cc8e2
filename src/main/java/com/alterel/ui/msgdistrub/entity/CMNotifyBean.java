/*
 * Snapshot of one status bar notification, built from a CMStatusBarNotification through
 * NotificationWrapper and passed between processes as a Parcelable. Identity is the pkg|id|tag
 * key, which equals and hashCode use, so lists find a bean by that key alone. The bitmap is never
 * parcelled: saveCacheAndSetNUll hands the bean to NotifyCacheManager and drops the field, and
 * getBitmap later asks that cache instead.
 */
package com.alterel.ui.msgdistrub.entity;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.alterel.notificationclean.bean.NotificationWrapper;
import com.alterel.ui.msgdistrub.CMStatusBarNotification;
import com.alterel.ui.msgdistrub.NotifyCacheManager;

public class CMNotifyBean implements Parcelable {
    public int invalid;
    public Bitmap bitmap;
    public CharSequence pkg; // package name 包名
    public CharSequence tag;
    public int id;
    public CharSequence des;
    public CharSequence title; // title
    public int time; // time
    public PendingIntent pintent;
    public int type;
    public CharSequence content;

    public Bitmap getBitmap() {
        // Reads through NotifyCacheManager rather than the field, which is null once
        // saveCacheAndSetNUll has run.
        return NotifyCacheManager.getInst().getBitmap(this);
    }

    /**
     * The field is cleared whether or not addCache succeeds, so after a false return the bean
     * holds no bitmap of its own.
     */
    public boolean saveCacheAndSetNUll() {
        boolean isSuccess = NotifyCacheManager.getInst().addCache(this);
        bitmap = null;

        return isSuccess;
    }

    public String getKey() {
        // Null parts print as "null": pkg "a", id 5 and no tag give "a|5|null".
        return pkg + "|" + id + "|" + tag;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        // Two beans with the same key are equal even when their title, time, type or invalid
        // differ.
        if (o instanceof CMNotifyBean) {
            String key1 = getKey();
            String key2 = ((CMNotifyBean) o).getKey();
            if (key1.equals(key2)) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public CMNotifyBean() {
    }

    public CMNotifyBean(int type, CMStatusBarNotification noti) {
        // When get() returns null, every field keeps its default: the references stay null and the
        // ints stay 0.
        StatusBarNotification statusBar = noti.get();
        if (statusBar != null) {
            NotificationWrapper wrapper = new NotificationWrapper(statusBar);

            pkg = wrapper.pkg;
            tag = wrapper.tag;
            id = wrapper.id;
            des = wrapper.des;
            title = wrapper.title;
            // Divided by 1000 and truncated to int, so 1500000 becomes 1500.
            time = (int) (wrapper.time / 1000);
            pintent = wrapper.pintent;

            bitmap = wrapper.bitmap;
            this.type = type;
            content = wrapper.content;
            invalid = 0;
        }
    }

    public static final Parcelable.Creator<CMNotifyBean> CREATOR = new Parcelable.Creator<CMNotifyBean>() {
        public CMNotifyBean createFromParcel(Parcel in) {
            return new CMNotifyBean(in);
        }

        public CMNotifyBean[] newArray(int size) {
            return new CMNotifyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Each nullable field is preceded by a 1 or 0 presence int. This write order must match
        // the reads in the Parcel constructor exactly, and bitmap is never written.
        if (pkg != null) {
            dest.writeInt(1);
            TextUtils.writeToParcel(pkg, dest, flag);
        } else {
            dest.writeInt(0);
        }
        if (tag != null) {
            dest.writeInt(1);
            TextUtils.writeToParcel(tag, dest, flag);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(id);
        if (des != null) {
            dest.writeInt(1);
            TextUtils.writeToParcel(des, dest, flag);
        } else {
            dest.writeInt(0);
        }
        if (title != null) {
            dest.writeInt(1);
            TextUtils.writeToParcel(title, dest, flag);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(time);
        if (pintent != null) {
            dest.writeInt(1);
            // The PendingIntent is written with flags 0, not with the flag passed in.
            pintent.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(type);
        if (content != null) {
            dest.writeInt(1);
            TextUtils.writeToParcel(content, dest, flag);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(invalid);
    }

    @Override
    public String toString() {

        return "CMNotifyBean{" + "bitmap=" + bitmap + ", pkg=" + pkg + ", tag=" + tag + ", id=" + id + ", des=" + des + ", title=" + title
                + ", time=" + time + ", pintent=" + pintent + ", type=" + type + ", content=" + content + ", invalid=" + invalid + '}';
    }

    /**
     * Reads in the same order as writeToParcel. A field whose presence int is 0 stays null, and
     * bitmap always stays null.
     */
    public CMNotifyBean(Parcel in) {
        if ((in.readInt() != 0)) {
            this.pkg = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        }
        if ((in.readInt() != 0)) {
            this.tag = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        }
        this.id = in.readInt();
        if ((in.readInt() != 0)) {
            this.des = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        }
        if ((in.readInt() != 0)) {
            this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        }
        this.time = in.readInt();
        if ((in.readInt() != 0)) {
            this.pintent = PendingIntent.CREATOR.createFromParcel(in);
        }
        this.type = in.readInt();
        if ((in.readInt() != 0)) {
            this.content = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        }
        this.invalid = in.readInt();
    }

}
