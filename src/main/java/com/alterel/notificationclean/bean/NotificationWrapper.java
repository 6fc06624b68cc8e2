/*
 * Captures a posted notification as a snapshot for listing: package, id, tag, click intent, title,
 * description, large-icon bitmap and capture time. Title and description are taken from the
 * notification's RemoteViews text, falling back to its extras and ticker. The
 * StatusBarNotification constructor also fills content through NotificationMessageLibInterface;
 * the other constructor skips that and leaves pintent null. compareTo orders snapshots newest
 * first, and getKey identifies a notification by package, id and tag.
 */
package com.alterel.notificationclean.bean;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alterel.cover.data.message.NotificationMessageLibInterface;
import com.alterel.cover.data.message.model.KAbstractNotificationMessage;
import com.alterel.notificationclean.utils.NotificationAppUtils;
import com.alterel.ui.msgdistrub.util.BitmapUtil;
import com.alterel.cover.data.message.impl.ReflectHelper;
import com.alterel.cover.data.message.impl.StringUtils;
import com.cmcm.util.intent.AppUtils;
import com.example.administrator.thereallockernd.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class NotificationWrapper implements Comparable<NotificationWrapper> {
    public String pkg;
    public String tag;
    public int id;
    public Bitmap bitmap;
    public Notification notification;
    public long time;
    public CharSequence title;
    public String content;
    public CharSequence des;
    /**
     * Set when the content view contains a setProgress action; the RemoteViews texts are then
     * discarded.
     */
    public boolean mbIsProgress = false;
    public PendingIntent pintent;
    /**
     * Matches a whole string that is a 24-hour clock time. "09:05" and "23:59" match, while
     * "24:00" and "at 12:30" do not, because String.matches requires the full text to match.
     */
    private static final String REP_TIME = "([01][0-9]|[2][0-3]):[0-5][0-9]$";
    private StatusBarNotification sbn;
    private static final int BITMAP_SIZE_THRESHOLD = 25600;

    /**
     * pintent is set before buildNotificationWrapper runs, because that method reads it for the
     * isXiaoMiSpecial icon lookup.
     */
    @TargetApi(value = 18)
    public NotificationWrapper(StatusBarNotification sbn) {
        this.sbn = sbn;
        pkg = sbn.getPackageName();
        notification = sbn.getNotification();
        id = sbn.getId();
        tag = sbn.getTag();
        if (notification != null) {
            pintent = notification.contentIntent;
        }
        buildNotificationWrapper();
        buildTitleAndContentWrapper();
    }

    public NotificationWrapper(String pkg, Notification n, String tag, int id) {
        this.pkg = pkg;
        this.notification = n;
        this.tag = tag;
        this.id = id;
        buildNotificationWrapper();
    }

    /**
     * Requires a non-null notification, since its contentView is read directly. The title comes
     * from the first RemoteViews text, else EXTRA_TITLE; the description comes from the second
     * text, else tickerText.
     */
    @TargetApi(value = 23)
    private void buildNotificationWrapper() {
        List<String> strs = getRemoteViewTexts(notification.contentView);
        Bundle extras = notification.extras;
        if (strs.size() > 0) {
            title = strs.get(0);
        } else {
            if (extras != null) {
                Object o = extras.get(Notification.EXTRA_TITLE);
                if (o != null) {
                    title = o.toString();
                }
            }
        }
        if (strs.size() > 1) {
            des = strs.get(1);
        } else
            des = notification.tickerText;
        // A description equal to the title is dropped. The comparison runs before trimming, so "Hi
        // " and "Hi" are both kept.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des) && title.equals(des))
            des = null;

        // The literal text "null", in any letter case, is treated as having no title; the same
        // applies to the description below.
        if (!TextUtils.isEmpty(title) && title.toString().equalsIgnoreCase("null")) {
            title = null;
        }
        if (!TextUtils.isEmpty(des) && des.toString().equalsIgnoreCase("null")) {
            des = null;
        }
        if (!TextUtils.isEmpty(title)) {
            title = title.toString().trim();
        }
        if (!TextUtils.isEmpty(des)) {
            des = des.toString().trim();
        }

        // For packages matched by isXiaoMiSpecial, the icon is the app icon of the package read
        // from pintent. Otherwise the EXTRA_LARGE_ICON extra is used, either as a Bitmap or, from
        // API 23, as an Icon drawn to a bitmap. If neither applies, notification.largeIcon is the
        // fallback.
        if (NotificationAppUtils.isXiaoMiSpecial(pkg)) {
            if (pintent != null) {
                String miPkgName = NotificationAppUtils.getPackageNameForXiaoMi(pintent);
                if (!TextUtils.isEmpty(miPkgName)) {
                    bitmap = BitmapUtil.getBitmapFromDrawable(AppUtils.getAppIcon(AppContextHolder.getContext(), miPkgName));
                }
            }
        } else {
            Object tmp = null;
            if (extras != null) {
                tmp = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                if (tmp instanceof Bitmap) {
                    bitmap = (Bitmap) tmp;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (tmp instanceof Icon) {
                            Icon icon = (Icon) tmp;
                            bitmap = BitmapUtil.getBitmapFromDrawable(icon.loadDrawable(AppContextHolder.getContext()));
                        }
                    }
                }
            }
            if (bitmap == null) {
                bitmap = notification.largeIcon;
            }
        }
        // The capture time, not the notification's own when value, is what compareTo orders by.
        time = System.currentTimeMillis();
    }

    /**
     * Only the first message built from sbn supplies content; when no messages are built, content
     * stays null.
     */
    private void buildTitleAndContentWrapper() {
        List<KAbstractNotificationMessage> lstMsg = NotificationMessageLibInterface.buildMessage(sbn, false);
        if (lstMsg != null && lstMsg.size() > 0) {
            KAbstractNotificationMessage tempMsg = lstMsg.get(0);
            content = tempMsg.getContent();
        }
    }


    /**
     * Newest first. A null other sorts after this, and one without a notification sorts after one
     * with a notification. Equal capture times compare as 0.
     */
    @Override
    public int compareTo(NotificationWrapper another) {
        if (another == null)
            return -1;
        if ((this.notification == null) != (another.notification == null))
            return this.notification == null ? 1 : -1;
        // With times 2000 and 1000, the 2000 snapshot compares as -1 and sorts first.
        return (this.time > another.time ? -1 : (this.time < another.time ? 1 : 0));
    }

    /**
     * Reads the RemoteViews mActions list, and each action's methodName, viewId and value, by
     * reflection. It collects up to two non-empty setText texts in order, skipping pure clock
     * times. A setProgress action seen before the scan stops empties the result. A runtime
     * exception ends the scan, and whatever was collected so far is returned.
     */
    private List<String> getRemoteViewTexts(RemoteViews views) {
        List<String> result = new ArrayList<String>();
        if (views == null)
            return result;
        try {
            List<Object> lstActions = (List<Object>) ReflectHelper.getFieldValue(views, "mActions");
            if (lstActions == null)
                return result;
            for (Object action : lstActions) {
                String methodName = StringUtils.nullStrToEmpty(ReflectHelper.getFieldValue(action, "methodName"));
                if ("setProgress".equals(methodName)) {
                    mbIsProgress = true;
                    result.clear();
                    return result;
                }
                if ("setText".equals(methodName)) {
                    Integer viewId = null;
                    try {
                        viewId = (Integer) ReflectHelper.getFieldValue(action, "viewId");
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                    }
                    // Actions whose viewId is missing, or is not an Integer, are skipped.
                    if (viewId == null)
                        continue;
                    // The two-text limit is checked only at the next setText, so a setProgress
                    // between them can still clear both texts.
                    if (result.size() >= 2)
                        return result;
                    String text = StringUtils.nullStrToEmpty(ReflectHelper.getFieldValue(action, "value"));
                    if (!TextUtils.isEmpty(text) && !text.matches(REP_TIME)) {
                        result.add(text);
                    }
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void log(String tag, String msg) {
    }


    /**
     * Joins package, id and tag with "|"; a null tag appears as the text "null", for example
     * "a.b|7|null".
     */
    public String getKey() {
        return pkg + "|" + id + "|" + tag;
    }
}
