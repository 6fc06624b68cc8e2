/*
 * Builds and posts, or cancels, a permanent status-bar reminder that sums up the notifications
 * held in NotificationDataManager's arrested lists. List 1 drives the clean reminder and list 2
 * the digest/guide one. cancelOrSend and cancelOrSendAll read a list's size and either call
 * forceSendNotifications or cancel the matching notification id. forceSendNotifications builds a
 * RemoteViews through buildArrestedViews: collectAppInfos picks up to four distinct apps, and the
 * image slots, title and button are filled from them. It then attaches a PendingIntent from
 * GuideStateUtils, hands everything to PermanentNotificationWrapper and reports the act.
 * Cancelling uses the same ids, 36 and 525, that the send path assigns.
 */
package com.tornenia;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alterel.notification.normal.NotificationModel;
import com.alterel.notification.normal.NotificationSetting;
import com.alterel.notificationclean.PermanentNotificationWrapper;
import com.alterel.notificationclean.constants.NotificationBlackConstants;
import com.alterel.notificationclean.utils.NotificationAppUtils;
import com.alterel.report.noti_act_reporter;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.alterel.ui.msgdistrub.util.BitmapUtil;
import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.util.intent.ActivityUtils;
import com.example.administrator.thereallockernd.AppContextHolder;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.push.notification.PushAppUtils;
import com.tornenia.guide.GuideStateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CleanNotificationReminder {
    private static CleanNotificationReminder instance;

    private CleanNotificationReminder() {
    }

    /**
     * Created lazily on first use; the second null check inside the class lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static CleanNotificationReminder getInstance() {
        if (instance == null) {
            synchronized (CleanNotificationReminder.class) {
                if (instance == null) {
                    instance = new CleanNotificationReminder();
                }
            }
        }
        return instance;
    }

    /**
     * Types 1 and 2 each look only at their own arrested list: a non-empty list re-sends that
     * reminder and an empty one cancels it. Type 0 cancels both without reading either list, and
     * any other value only logs.
     */
    public void cancelOrSend(int type) {
        Logger2.error("sqsqsqsqsq111", "cancelOrSendNotifications...type:" + type);
        if (type == 1) {
            int size = NotificationDataManager.getInst().getArrestedListSize(1);
            Logger2.error("sqsqsqsqsq111", "CleanNotificationReminder.....90..size:" + size);
            if (size > 0) {
                forceSendNotifications(1);
            } else {
                cancelCleanNotification();
            }
        } else if (type == 2) {
            int size1 = NotificationDataManager.getInst().getArrestedListSize(2);
            Logger2.error("sqsqsqsqsq111", "CleanNotificationReminder.....96..size:" + size1);
            if (size1 > 0) {
                forceSendNotifications(2);
            } else {
                cancelGuideNotification();
            }
        } else if (type == 0) {
            cancelCleanNotification();
            cancelGuideNotification();
            Logger2.error("sqsqsqsqsq111", "CleanNotificationReminder.....110..");
        }
    }

    /**
     * Applies the same per-list decision as cancelOrSend to list 1 and then list 2; e.g. sizes 3
     * and 0 re-send the clean reminder (id 36) and cancel the guide one (id 525).
     */
    public void cancelOrSendAll() {
        int size = NotificationDataManager.getInst().getArrestedListSize(1);
        Logger2.error("sqsqsqsqsq111", "cancelOrSendNotificationsAll.....115..:" + size);
        if (size > 0) {
            forceSendNotifications(1);
        } else {
            cancelCleanNotification();
        }
        int size1 = NotificationDataManager.getInst().getArrestedListSize(2);
        if (size1 > 0) {
            forceSendNotifications(2);
        } else {
            cancelGuideNotification();
        }
    }

    /**
     * Only the clean reminder is cancelled, which also fires the clean_notification_action
     * broadcast; the guide notification stays.
     */
    public void cancelBugFixNotification() {
        Logger2.error("sqsqsqsqsq111", "cancelBugFixNotification.....131.");
        cancelCleanNotification();
    }

    private void forceSendNotifications(int arrested_list_type) {
        Logger2.error("sqsqsqsqsq111", "forceSendNotifications.....176.");
        Logger2.error("sqsqsqsqsq", "forceSendNotifications...line 201");
        // When the package checked by PushAppUtils.isAlteRelInstalled is present, nothing is
        // posted and no act is reported.
        if (PushAppUtils.isAlteRelInstalled(LauncherApplication.getAppContext())) {
            return;
        }
        Logger2.error("sqsqsqsqsq", "forceSendNotifications...line 206");
        RemoteViews remoteViews = buildRemoteViews(arrested_list_type);
        // A null view means the arrested list itself was null, so nothing is sent; an empty list
        // still produces a view.
        if (remoteViews == null) {
            return;
        }
        Logger2.error("sqsqsqsqsq", "forceSendNotifications...line 212");
        NotificationSetting settings = new NotificationSetting();
        settings.mIntentType = 1;
        // 525: guide notification id, 36: clean notification id
        if (arrested_list_type == 2) {
            settings.mNotifyId = 525;
        } else {
            settings.mNotifyId = 36;
        }

        NotificationModel notificationModel = new NotificationModel();
        // The list type goes into the guide intent and is reused as the PendingIntent request
        // code, so types 1 and 2 get separate PendingIntents and FLAG_UPDATE_CURRENT only
        // refreshes extras within one type.
        Intent clickIntent = GuideStateUtils.getGuideIntent(NotificationBlackConstants.FROM_BAR, arrested_list_type);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationModel.mIntent = clickIntent;
        PendingIntent pendingIntent = PendingIntent.getActivity(LauncherApplication.getInstance()
                .getApplicationContext(), arrested_list_type, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On API 19 the PendingIntent just fetched is cancelled and a new one created with the
        // same request code, so the posted notification never holds a token left over from an
        // earlier send.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            pendingIntent.cancel();
            pendingIntent = PendingIntent.getActivity(LauncherApplication.getInstance()
                    .getApplicationContext(), arrested_list_type, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notificationModel.mPendingIntent = pendingIntent;

        PermanentNotificationWrapper.getIns().send(settings, notificationModel, remoteViews);
        // The report follows the send call, so each send that gets past the checks above leads to
        // one report.
        reportNotificationAct();
    }

    /**
     * Reports act type "2" with the first act time read from the NotificationCleanManager settings
     * and the whole days since that time.
     */
    private void reportNotificationAct() {
        noti_act_reporter reporter = new noti_act_reporter();
        long firstTime = com.e.controller.NotificationCleanManager.getInstance().getSettings().getFirstActTime();
        // The day count is kept whole, so 130 days is reported as 130.
        int existTime = ActivityUtils.daysSince(firstTime);
        // A first act time of 0 counts as never recorded, so the day count is forced to 0 instead
        // of whatever daysSince returns for 0.
        if (firstTime == 0) {
            existTime = 0;
        }
        reporter.setAct_type(String.valueOf(2));
        reporter.setFirst_act_time("" + firstTime);
        reporter.setExist_days("" + existTime);
        reporter.report();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private RemoteViews buildRemoteViews(int arrested_list_type) {
        return buildArrestedViews(arrested_list_type);
    }

    /**
     * The arrested list is copied into a new ArrayList, so the index loop and collectAppInfos work
     * on this copy; any type other than 1 goes to the digest layout.
     */
    private RemoteViews buildArrestedViews(int arrested_list_type) {
        List<CMNotifyBean> arrestedList = NotificationDataManager.getInst().getAllArrestedList
                (arrested_list_type);
        if (arrestedList == null){
            return null;
        }

        List<CMNotifyBean> cmNotifyBeanList = new ArrayList<CMNotifyBean>();
        cmNotifyBeanList.addAll(arrestedList);

        if (arrested_list_type != 1) {
            return buildDigestViews(cmNotifyBeanList);
        } else {
            // 正常构造通知栏扫描通知的view
            RemoteViews notificationView = new
                    RemoteViews(AppContextHolder.getContext().getPackageName(),
                    R.layout.notification_layout_clean_notification_new);
            // More than five held notifications switch the logo to the red drawable; five or fewer
            // keep the layout's own logo.
            if (cmNotifyBeanList.size() > 5) {
                notificationView.setImageViewResource(R.id.notification_clean_reminder_layout_logo,
                        com.welrovan.dialer.R.drawable.nc_notification_logo_red);
            }
            // appInfos is indexed by distinct app, while this loop walks list positions, so slot i
            // shows the i-th distinct app's icon. Only positions 0 to 2 set a slot (img1 to img3);
            // position 3 changes nothing here, and a null bean leaves that slot as the layout has
            // it.
            NotifyAppInfo[] appInfos = collectAppInfos(cmNotifyBeanList);
            long size = cmNotifyBeanList.size();
            for (int i = 0; i < 4 && i < size; i++) {
                CMNotifyBean cmNotifyBean = cmNotifyBeanList.get(i);
                if (cmNotifyBean == null) {
                    continue;
                }
                NotifyAppInfo notifyAppInfo = appInfos[i];
                if (i == 0) {
                    if (notifyAppInfo != null && notifyAppInfo.icon != null) {
                        notificationView.setImageViewBitmap(R.id.notification_clean_reminder_layout_img1, notifyAppInfo.icon);
                        notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img1, View.VISIBLE);
                    } else {
                        notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img1, View.GONE);
                    }
                } else if (i == 1) {
                    if (notifyAppInfo != null && notifyAppInfo.icon != null) {
                        notificationView.setImageViewBitmap(R.id.notification_clean_reminder_layout_img2, notifyAppInfo.icon);
                        notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img2, View.VISIBLE);
                    } else {
                        notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img2, View.GONE);
                    }
                } else if (i == 2) {
                    if (notifyAppInfo != null && notifyAppInfo.icon != null) {
                        notificationView.setImageViewBitmap(R.id.notification_clean_reminder_layout_img3, notifyAppInfo.icon);
                        notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img3, View.VISIBLE);
                    } else {
                        notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img3, View.GONE);
                    }
                }
            }
            // Runs after the per-slot loop, so a single-app result can still hide img2 and img3
            // that the loop just showed.
            updateViews(appInfos, notificationView);
            // The title uses the _r2 string when exactly one notification is held and _r1
            // otherwise, formats the list size into it and renders it as HTML; e.g. size 7 gives
            // the _r1 string with 7.
            notificationView.setTextViewText(R.id.notification_clean_layout_reminder_title, Html.fromHtml(size == 1 ?
                    AppContextHolder.getContext().getString(com.welrovan.dialer.R.string
                            .nc_message_disturb_x_notifications_new_r2, size) : AppContextHolder.getContext().getString(com.welrovan.dialer.R.string
                    .nc_message_disturb_x_notifications_new_r1, size)));
            // The clean variant shows its button text; the digest variant hides the same view.
            notificationView.setTextViewText(R.id.notification_clean_layout_reminder_logo, AppContextHolder.getContext()
                    .getString(com.welrovan.dialer.R.string.nc_notification_disturb_button_clean));
            notificationView.setViewVisibility(R.id.notification_clean_layout_reminder_logo, View.VISIBLE);
            return notificationView;
        }
    }

    /**
     * Digest counterpart of the clean layout: it always uses the blue digest logo, fills the same
     * three image slots and fourth-app marker, picks the digest title strings by the same size ==
     * 1 rule, and hides the button.
     */
    private RemoteViews buildDigestViews(List<CMNotifyBean> cmNotifyBeanList) {
        RemoteViews notificationView;
        notificationView = new RemoteViews(AppContextHolder.getContext()
                .getPackageName(), R.layout.notification_layout_clean_notification_new);
        notificationView.setImageViewResource(R.id.notification_clean_reminder_layout_logo, com.welrovan.dialer.R.drawable
                .nc_notification_digest_logo_blue);
        NotifyAppInfo[] appInfos = collectAppInfos(cmNotifyBeanList);
        long size = cmNotifyBeanList.size();
        for (int i = 0; i < 4 && i < size; i++) {
            CMNotifyBean cmNotifyBean;
            cmNotifyBean = cmNotifyBeanList.get(i);
            if (cmNotifyBean == null) {
                continue;
            }
            NotifyAppInfo notifyAppInfo = appInfos[i];
            if (i == 0) {
                if (notifyAppInfo != null && notifyAppInfo.icon != null) {
                    notificationView.setImageViewBitmap(R.id.notification_clean_reminder_layout_img1, notifyAppInfo.icon);
                    notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img1, View.VISIBLE);
                } else {
                    notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img1, View.GONE);
                }
            } else if (i == 1) {
                if (notifyAppInfo != null && notifyAppInfo.icon != null) {
                    notificationView.setImageViewBitmap(R.id.notification_clean_reminder_layout_img2, notifyAppInfo.icon);
                    notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img2, View.VISIBLE);
                } else {
                    notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img2, View.GONE);
                }
            } else if (i == 2) {
                if (notifyAppInfo != null && notifyAppInfo.icon != null) {
                    notificationView.setImageViewBitmap(R.id.notification_clean_reminder_layout_img3, notifyAppInfo.icon);
                    notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img3, View.VISIBLE);
                } else {
                    notificationView.setViewVisibility(R.id.notification_clean_reminder_layout_img3, View.GONE);
                }
            }
        }
        updateViews(appInfos, notificationView);
        notificationView.setTextViewText(R.id.notification_clean_layout_reminder_title, Html.fromHtml(size == 1 ?
                AppContextHolder.getContext().getString(com.welrovan.dialer.R.string
                        .nc_message_digest_x_notifications_new_r2, size) : AppContextHolder.getContext().getString(com.welrovan.dialer.R.string
                .nc_message_digest_x_notifications_new_r1, size)));
        notificationView.setViewVisibility(R.id.notification_clean_layout_reminder_logo, View.GONE);
        return notificationView;
    }

    /**
     * Updates the fourth app image and, when only one app has an icon, shows its name.
     */
    private void updateViews(NotifyAppInfo[] appInfos, RemoteViews remoteViews) {
        updateFifthImage(appInfos, remoteViews);
        updateAppName(appInfos, remoteViews);
    }

    /**
     * Counts entries with a non-null icon and keeps the name of the last one found. Exactly one
     * such entry hides img2, img3 and img5 and shows that app's name, leaving img1 as the caller
     * set it. A null or empty array, or any other count such as two icons, hides the name text;
     * the do/while(false) lets each early break fall through to that hide.
     */
    private void updateAppName(NotifyAppInfo[] appInfos, RemoteViews remoteViews) {
        do {
            if (appInfos == null) {
                break;
            }
            if (!(appInfos.length > 0)) {
                break;
            }
            // count the apps that have an icon
            int validCount = 0;
            String appName = "";
            for (NotifyAppInfo appInfo : appInfos) {
                if (appInfo != null && appInfo.icon != null) {
                    ++validCount;
                    appName = appInfo.appName;
                }
            }
            if (validCount == 1) {
                //hide all imgs only app name is shown
                remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img2, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img3, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img5, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_app_name_text, View.VISIBLE);
                remoteViews.setTextViewText(R.id.notification_app_name_text, appName);
                return;
            }
        } while (false);

        remoteViews.setViewVisibility(R.id.notification_app_name_text, View.GONE);
    }

    /**
     * img5 is the fourth-app marker: only its visibility is set, never a bitmap, and it shows only
     * when slot index 3 has an icon.
     */
    private void updateFifthImage(NotifyAppInfo[] appInfos, RemoteViews remoteViews) {
        if (appInfos != null && appInfos.length >= 4) {
            NotifyAppInfo info = appInfos[3];
            if (info != null && info.icon != null) {
                remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img5, View.VISIBLE);
                return;
            }
        }
        remoteViews.setViewVisibility(R.id.notification_clean_reminder_layout_img5, View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private NotifyAppInfo[] collectAppInfos(List<CMNotifyBean> cmNotifyBeanList) {
        // Returns a fixed four-slot array filled from index 0 with one entry per distinct package,
        // in list order; unused slots stay null, so callers null-check every slot.
        NotifyAppInfo[] notifyAppInfo = new NotifyAppInfo[4];//最多取4个 图标
        Set<String> packages = new HashSet<String>();
        if (cmNotifyBeanList != null && cmNotifyBeanList.size() > 0) {
            long size = cmNotifyBeanList.size();
            int index = 0;
            for (int i = 0; i < size; i++) {
                CMNotifyBean cmNotifyBean = cmNotifyBeanList.get(i);
                if (cmNotifyBean == null) {
                    continue;
                }
                String packageName = "";
                // For packages flagged by NotificationAppUtils.isXiaoMiSpecial, the package name
                // is read from the bean's pintent instead of its pkg field.
                if (NotificationAppUtils.isXiaoMiSpecial(cmNotifyBean.pkg)) {
                    packageName = NotificationAppUtils.getPackageNameForXiaoMi(cmNotifyBean.pintent);
                } else {
                    packageName = String.valueOf(cmNotifyBean.pkg);
                }
                // Empty names and packages already collected are skipped, so repeated
                // notifications from one app take a single slot; e.g. packages A, A, B give slots
                // [A, B, null, null].
                if (!TextUtils.isEmpty(packageName)) {
                    if (!packages.contains(packageName)) {
                        NotifyAppInfo info = new NotifyAppInfo();
                        Context context = AppContextHolder.getContext();
                        // The launcher's own package, compared on the raw pkg field, gets its icon
                        // from getAppIconBitmap. Other packages, or a null result, use getAppIcon
                        // converted through BitmapUtil.get565BitmapFromDrawable, so icon can still
                        // end up null.
                        if (cmNotifyBean.pkg.equals(context.getPackageName())) {
                            info.icon = NotificationAppUtils.getAppIconBitmap(context, context.getPackageName());
                        }
                        if (info.icon == null) {
                            info.icon = BitmapUtil.get565BitmapFromDrawable(NotificationAppUtils.getAppIcon(context, packageName));
                        }
                        info.appName = NotificationAppUtils.getAppName(context, packageName);
                        notifyAppInfo[index] = info;
                        if (notifyAppInfo[index] != null) {
                            packages.add(packageName);
                            index++;
                        }
                    }
                }
                // The scan stops as soon as four distinct apps are collected, so a long list is
                // not read to the end.
                if (index == 4) {
                    break;
                }
            }
        }
        return notifyAppInfo;
    }

    /**
     * Cancels id 36 and then sends the action clean_notification_action as a broadcast from the
     * application context.
     */
    public void cancelCleanNotification() {
        PermanentNotificationWrapper.getIns().cancel(36);
        Intent clean_notification_action = new Intent("clean_notification_action");
        LauncherApplication.getAppContext().sendBroadcast(clean_notification_action);
    }

    /**
     * Cancels only id 525; unlike the clean reminder, no broadcast follows.
     */
    public void cancelGuideNotification() {
        PermanentNotificationWrapper.getIns().cancel(525);
    }

    /**
     * 通知栏用来展示app图logo
     */
    private static class NotifyAppInfo {
        private String appName;
        private Bitmap icon;
    }
}
