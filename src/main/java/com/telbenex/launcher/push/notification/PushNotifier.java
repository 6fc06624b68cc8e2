/*
 * Turns an incoming push message into a system notification, a queued dialog file and broadcasts.
 * When the notification flag is "1", handlePush first fetches the icon and expanded-background
 * images with Volley, then hands whichever bitmaps arrived to postNotification. postNotification
 * picks the title, icons, click and delete intents and the notification id by channel, posts the
 * notification and schedules its cancel through NotificationCanceller. It also queues dialog JSON
 * in pendingDialogs, which a worker thread writes to files. A static counter supplies fresh
 * notification ids to every instance.
 */
package com.telbenex.launcher.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cmcm.launcher.utils.ChannelNameUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.push.api.PushMessage;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.business.sdk.wrapper.VolleyHelper;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.push.PushManager;
import com.telbenex.launcher.push.PushPrefs;
import com.telbenex.launcher.weather.DataFileWriter;
import com.telbenex.support.app.NotificationBuilder;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier
{
    /**
     * Shared by all instances. It starts at 50002, above the fixed ids 50000 and 50001 that
     * postNotification reuses for show_type "1", so counter ids start clear of them.
     */
    public static int notificationIdCounter = 50002;
    /**
     * Receives the posted id and end time of COMMON notifications that carry an endtime, so it can
     * cancel them later.
     */
    private NotificationCanceller scheduler;
    /**
     * Maps the key from PushConfig.getDialogKey to the dialog JSON. postNotification fills it and
     * the worker task empties it, and both synchronize on the map itself.
     */
    private HashMap<String, String> pendingDialogs = new HashMap<String, String>();
    /**
     * Holds the last vercode passed to notifyUpgradeVersion.
     */
    private int upgradeVersion = 0;
    private Context context;

    public PushNotifier(Context context)
    {
        scheduler = new NotificationCanceller(context);
        this.context = context;
    }

    /**
     * The four image branches cover which of the two URLs are present. Each path ends in exactly
     * one postNotification call, made either directly or from a Volley callback.
     */
    public void handlePush(final PushMessage msg)
    {
        final Context context = this.context;

        // Only notification messages download their images first;
        // everything else goes straight to postNotification.
        if (msg.getParam("notification") != null && msg.getParam("notification").equals("1"))
        {
            String iconUrl = msg.getParam("icon_url");
            String expandBgUrl = msg.getParam("expand_noti_bg_url");

            // get bitmap
            if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(expandBgUrl))
            {
                showPush(context, msg);
            }
            else if (!TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(expandBgUrl))
            {
                ImageRequest request = new ImageRequest(iconUrl, new Response.Listener<Bitmap>()
                {
                    @Override
                    public void onResponse(Bitmap bitmap)
                    {
                        postNotification(context, msg, bitmap, null);
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        showPush(context, msg);
                    }
                });
                VolleyHelper.getRequestQueue(context).add(request);
            }
            else if (TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(expandBgUrl))
            {
                ImageRequest request = new ImageRequest(expandBgUrl, new Response.Listener<Bitmap>()
                {
                    @Override
                    public void onResponse(Bitmap bitmap)
                    {
                        postNotification(context, msg, null, bitmap);
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        showPush(context, msg);
                    }
                });
                VolleyHelper.getRequestQueue(context).add(request);
            }
            else
            {
                // When both URLs are present, the icon is fetched first and the background is
                // requested from either icon callback, so the two requests run one after the
                // other. For example, if the icon fails and the background succeeds, the result is
                // postNotification(null, background); if both fail, showPush is called.
                ImageRequest request = new ImageRequest(iconUrl, new Response.Listener<Bitmap>()
                {
                    @Override
                    public void onResponse(final Bitmap iconBitmap)
                    {
                        ImageRequest expandBgGetter = new ImageRequest(expandBgUrl, new Response.Listener<Bitmap>()
                        {
                            @Override
                            public void onResponse(Bitmap bitmap)
                            {
                                postNotification(context, msg, iconBitmap, bitmap);
                            }
                        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError volleyError)
                            {
                                postNotification(context, msg, iconBitmap, null);
                            }
                        });
                        VolleyHelper.getRequestQueue(PushNotifier.this.context).add(expandBgGetter);
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        ImageRequest expandBgGetter = new ImageRequest(expandBgUrl, new Response.Listener<Bitmap>()
                        {
                            @Override
                            public void onResponse(Bitmap bitmap)
                            {
                                postNotification(context, msg, null, bitmap);
                            }
                        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError volleyError)
                            {
                                showPush(context, msg);
                            }
                        });
                        VolleyHelper.getRequestQueue(PushNotifier.this.context).add(expandBgGetter);
                    }
                });
                VolleyHelper.getRequestQueue(context).add(request);
            }
        }
        else
        {
            postNotification(context, msg, null, null);
        }

    }

    /**
     * Posts with no bitmaps. It is used when no image was requested or every fetch failed.
     */
    public void showPush(Context context, final PushMessage msg)
    {
        postNotification(context, msg, null, null);
    }

    /**
     * The notification part runs only when the flag is "1" and UpgradeSettings allows push
     * notifications. The dialog, upgrade-version and unread-badge parts below run whatever that
     * gate decides, so a message can queue a dialog without ever posting a notification.
     */
    public void postNotification(Context context, final PushMessage msg, Bitmap iconBtp, Bitmap bigBtp)
    {
        NotificationBuilder builder = new NotificationBuilder(context);
        PushAppUtils.applyPriority(builder, msg.getParam("notification_priority"));
        Resources r = context.getResources();
        String notificationFlag;
        String title;
        String subtitle;
        // showNoti turns false once a required value is missing and then gates every later
        // notification step; the dialog part further down may set it again.
        boolean showNoti = true;
        int channelId = msg.getChannelId();
        notificationFlag = msg.getParam("notification");
        if (!TextUtils.isEmpty(notificationFlag) && notificationFlag.equals("1") && UpgradeSettings.getInstance().isPushShowNotification())
        {
            // For a missing title or subtitle, COMMON drops the notification, UPGRADE falls back
            // to string resources, and any other channel keeps the empty value.
            title = msg.getParam("title");
            subtitle = msg.getParam("subtitle");

            // check
            if (TextUtils.isEmpty(title))
            {
                // non-specified title is allowed for upgrade push message
                if (channelId == PushManager.PushType.COMMON.getValue())
                {
                    showNoti = false;
                }
                else if (channelId == PushManager.PushType.UPGRADE.getValue())
                {
                    if (r != null)
                    {
                        title = r.getString(R.string.push_update_notification_title);
                    }
                }
            }

            // Checked only while showNoti still holds, so a COMMON message missing both values
            // stops at the title check.
            if (showNoti && TextUtils.isEmpty(subtitle))
            {
                // non-specified content is allowed for upgrade push message
                if (channelId == PushManager.PushType.COMMON.getValue())
                {
                    showNoti = false;
                }
                else if (channelId == PushManager.PushType.UPGRADE.getValue())
                {
                    if (r != null)
                    {
                        subtitle = r.getString(R.string.push_update_notification_content);
                    }
                }
            }

            // build notification
            if (showNoti)
            {
                // set common attributes
                builder.setAutoCancel(true);
                builder.setContentTitle(title);
                builder.setContentText(subtitle);
                // Without a downloaded icon, a bundled drawable is chosen by channel, and other
                // channels get no large icon at all.
                if (iconBtp == null)
                {
                    if (channelId == PushManager.PushType.COMMON.getValue())
                    {
                        iconBtp = BitmapFactory.decodeResource(r, R.drawable.push_default);
                        builder.setLargeIcon(iconBtp);
                    }
                    else if (channelId == PushManager.PushType.UPGRADE.getValue())
                    {
                        iconBtp = BitmapFactory.decodeResource(r, R.drawable.upgrade);
                        builder.setLargeIcon(iconBtp);
                    }
                }
                else
                {
                    builder.setLargeIcon(iconBtp);
                }
                builder.setSmallIcon(R.drawable.push_default_small);

                // check require data
                PendingIntent pendingIntent = null;
                // open_type "b" opens url with ACTION_VIEW, and "c" needs the store package
                // installed and a url. Any other value leaves pendingIntent null, so the
                // notification is posted with no content intent.
                String openType = msg.getParam("open_type");
                // Drawn before any branch and used as the request code of every PendingIntent for
                // this notification. Distinct codes keep FLAG_UPDATE_CURRENT from rewriting the
                // extras of an earlier notification's intents.
                int notiId = PushNotifier.nextNotificationId();

                // open type handler
                if ("b".equals(openType))
                {
                    String openUrl = msg.getParam("url");

                    // check
                    if (TextUtils.isEmpty(openUrl))
                    {
                        showNoti = false;
                    }

                    // build
                    if (showNoti)
                    {
                        Intent urlClickIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                        pendingIntent = PendingIntent.getActivity(context, notiId, urlClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                }
                else if ("c".equals(openType))
                {
                    String marketUrl = msg.getParam("url");

                    // check
                    if (!PushAppUtils.isVendingInstalled(context) || TextUtils.isEmpty(marketUrl))
                    {
                        showNoti = false;
                    }

                    // build
                    if (showNoti)
                    {
                        // UPGRADE clicks go through a broadcast carrying pushid and url so a
                        // receiver can handle them. Other channels open the url directly in the
                        // fixed store activity.
                        if (channelId == PushManager.PushType.UPGRADE.getValue())
                        {
                            Intent actionClick = new Intent("com.telbenex.launcher.notifycation_upgrade_click");
                            actionClick.putExtra("pushid", msg.getParam("pushid"));
                            actionClick.putExtra("url", marketUrl);
                            pendingIntent = PendingIntent.getBroadcast(context, notiId, actionClick, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        else
                        {
                            Intent marketLinkClickIntent = new Intent("com.android.vending");
                            marketLinkClickIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                            marketLinkClickIntent.setData(Uri.parse(marketUrl));
                            pendingIntent = PendingIntent.getActivity(context, notiId, marketLinkClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                    }
                }

                // show notification
                if (showNoti)
                {
                    int id;
                    // set intent, action type
                    if (pendingIntent != null)
                    {
                        builder.setContentIntent(pendingIntent);

                        // deal for delete button
                        if (channelId == PushManager.PushType.UPGRADE.getValue())
                        {
                            // upgrade delete button
                            Intent actionDelete = new Intent("com.telbenex.launcher.notifycation_upgrade_remove");
                            actionDelete.putExtra("pushid", msg.getParam("pushid"));
                            // Uses the same request code as the click broadcast but a different
                            // action, so the two PendingIntents stay distinct.
                            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, notiId, actionDelete, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setDeleteIntent(deletePendingIntent);
                        }
                    }

                    // notification id
                    String showType = msg.getParam("show_type");
                    // show_type "1" reuses a fixed id per channel, so a newer message replaces the
                    // older one; otherwise a fresh id is drawn and the notifications stack. For
                    // example, two COMMON messages with show_type "1" both post as id 50000, and
                    // only the second stays visible.
                    if ("1".equals(showType))
                    {
                        if (channelId == PushManager.PushType.COMMON.getValue())
                        {
                            id = 50000;
                        }
                        else if (channelId == PushManager.PushType.UPGRADE.getValue())
                        {
                            id = 50001;
                        }
                        else
                        {
                            id = PushNotifier.nextNotificationId();
                        }
                    }
                    else
                    {
                        id = PushNotifier.nextNotificationId();
                    }

                    // upgrade attributes
                    if (channelId == PushManager.PushType.UPGRADE.getValue())
                    {
                        // The big picture and the action button appear only when the background
                        // image was downloaded. The button broadcast carries the posted id so its
                        // receiver can address this notification.
                        if (bigBtp != null)
                        {
                            Intent boostButtonIntent = new Intent("com.telbenex.launcher.notifycation_upgrade_button");
                            boostButtonIntent.putExtra("pushid", msg.getParam("pushid"));
                            boostButtonIntent.putExtra("url", msg.getParam("url"));
                            boostButtonIntent.putExtra("noti_id", id);
                            PendingIntent boostPendingIntent = PendingIntent.getBroadcast(context, notiId, boostButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // BigPictureStyle is applied only from Jelly Bean on; on older
                            // versions the button is still added.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            {
                                android.support.v4.app.NotificationCompat.BigPictureStyle bigPicStyle = new android.support.v4.app.NotificationCompat.BigPictureStyle();
                                bigPicStyle.bigPicture(bigBtp);
                                builder.setStyle(bigPicStyle);
                            }
                            builder.addAction(0, r.getString(R.string.push_upgrade_now), boostPendingIntent);
                        }

                        // A show event is reported for every UPGRADE notification that is posted,
                        // with or without the picture.
                        UserBehaviorIpcManager.getInstance()
                                .report(false, "launcher_gcm_show", "class", "3", "clktime", String.valueOf(System.currentTimeMillis()), "pushid", msg.getParam("pushid"));
                    }

                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);

                    // notify
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // From Android O a notification must name a channel. Channel "1" is created on
                    // each post, which the platform accepts for an existing id, and it is set on
                    // the builder before build().
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        String channeId = "1";
                        NotificationChannel notifyChannel = new NotificationChannel(channeId,
                                ChannelNameUtils.getChannelName(context), NotificationManager.IMPORTANCE_DEFAULT);
                        notifyChannel.enableVibration(true);
                        notifyChannel.enableLights(true);

                        if (builder != null) {
                            builder.setChannelId(channeId);
                        }
                        if (mNotificationManager != null) {
                            mNotificationManager.createNotificationChannel(notifyChannel);
                        }

                    }

                    // Must come after every builder call; later changes to the builder would not
                    // reach noti.
                    Notification noti = builder.build();

                    // Adds the default sound, vibration and lights on top of whatever the builder
                    // set.
                    noti.defaults |= Notification.DEFAULT_ALL;

                    // Tag "clear" together with id forms the key, so a later notify with the same
                    // tag and id replaces this notification.
                    mNotificationManager.notify("clear", id, noti);

                    String endTime = msg.getParam("endtime");
                    // Only COMMON notifications with an endtime get a scheduled cancel. The value
                    // is read as a long timestamp and handed, together with the id, to
                    // NotificationCanceller.
                    if (!TextUtils.isEmpty(endTime) && channelId == PushManager.PushType.COMMON.getValue())
                    {
                        long endTs = Long.parseLong(endTime);
                        scheduler.schedule(id, endTs);
                    }
                }
            }
        }

        // follow the dialog path
        String dialog = msg.getParam("dialog");
        // dialog "1" queues a dialog. COMMON needs both dialog_title and content, while other
        // channels may omit them because buildDialogJson fills in defaults.
        if (!TextUtils.isEmpty(dialog) && dialog.equals("1"))
        {
            title = msg.getParam("dialog_title");
            String content = msg.getParam("content");

            if (msg.getChannelId() == PushManager.PushType.COMMON.getValue()
                    && (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)))
            {
                showNoti = false;
            }
            else
            {
                showNoti = true;
            }

            if (showNoti)
            {
                long now = System.currentTimeMillis();
                boolean isUpgrade = (channelId == PushManager.PushType.UPGRADE.getValue());
                // A null key skips queuing; otherwise the key also becomes the file name the
                // worker writes.
                String key = PushConfig.getDialogKey("dialog", now, isUpgrade);
                if (key != null)
                {
                    String type = "";
                    if (channelId == PushManager.PushType.UPGRADE.getValue())
                    {
                        type = "upgrade";
                    }
                    else if (channelId == PushManager.PushType.COMMON.getValue())
                    {
                        type = "common";
                    }
                    String value = buildDialogJson(msg, type, r, isUpgrade);

                    // Locks against the worker task, which reads and clears the same map.
                    synchronized (pendingDialogs)
                    {
                        pendingDialogs.put(key, value);
                    }
                }
            }
        }

        // A dialog value other than "1" on UPGRADE removes the saved upgrade popup through
        // PushConfig.
        if (!TextUtils.isEmpty(dialog) && !dialog.equals("1"))
        {
            if (channelId == PushManager.PushType.UPGRADE.getValue())
            {
                PushConfig.removeUpgradePopup();
            }
        }

        // notify upgrade version msg
        if (showNoti && channelId == PushManager.PushType.UPGRADE.getValue())
        {
            // showNoti here reflects the last check that ran: the dialog check if dialog was "1",
            // else the notification checks, else its initial true. vercode is parsed as an int and
            // broadcast.
            String vercode = msg.getParam("vercode");
            notifyUpgradeVersion(context, Integer.parseInt(vercode));
        }

        // notify the unread push msg
        String icon_corner = msg.getParam("icon_corner");
        // icon_corner "1" is honoured only on UPGRADE, where it sends the unread-push broadcast.
        if (!TextUtils.isEmpty(icon_corner) && icon_corner.equals("1")
                && channelId == PushManager.PushType.UPGRADE.getValue())
        {
            notifyUnreadPush(context);
        }

        // write the pending dialogs on a worker thread
        if (!pendingDialogs.isEmpty())
        {
            // Runs on ThreadManager queue 2. Because the map is shared, one task may write entries
            // queued by several messages, and PushConfig.prepareDialogs runs before any write.
            ThreadManager.post(2, new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (pendingDialogs)
                    {
                        PushConfig.prepareDialogs();
                        for (String key : pendingDialogs.keySet())
                        {
                            String jsonData = pendingDialogs.get(key);
                            try
                            {
                                // An upgrade-popup key first removes the existing upgrade popup,
                                // so the new file takes its place.
                                if (key != null && key.contains("upgradepopup"))
                                {
                                    PushConfig.removeUpgradePopup();
                                }
                                DataFileWriter.write(jsonData, key);
                                // Only this continue skips the break below, so the loop stops only
                                // after an IOException.
                                continue;
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            // stop at the first failed write
                            break;
                        }
                        pendingDialogs.clear();
                        // If send failed, we also clear the message queue.
                    }
                }
            }); // end of run
        }

    }

    /**
     * Fills missing text fields with string-resource defaults, adds endtime for common dialogs,
     * and adds the upgrade fields for upgrade dialogs, with dialog_show_count reset to 0. For
     * upgrade dialogs it also stores the unoperated time and banner URL in the push preferences.
     * It returns null when a JSONObject put throws.
     */
    private String buildDialogJson(PushMessage msg, String type, Resources r, boolean isUpgrade)
    {
        JSONObject jo = new JSONObject();
        try
        {
            String title = msg.getParam("dialog_title");
            String content = msg.getParam("content");
            String left_button = msg.getParam("left_button");
            String right_button = msg.getParam("right_button");
            if (TextUtils.isEmpty(title))
            {
                title = r.getString(R.string.push_update_dialog_title);
            }
            if (TextUtils.isEmpty(content))
            {
                content = r.getString(R.string.push_update_dialog_content);
            }
            if (TextUtils.isEmpty(left_button))
            {
                left_button = r.getString(R.string.push_dialog_negative_btn);
            }
            if (TextUtils.isEmpty(right_button))
            {
                right_button = r.getString(R.string.push_update_dialog_positive_btn);
            }
            jo.put("dialog_type", type);
            jo.put("dialog_icon_url", msg.getParam("dialog_icon_url"));
            jo.put("dialog_title", title);
            jo.put("content", content);
            jo.put("left_button", left_button);
            jo.put("right_button", right_button);
            jo.put("right_button_type", msg.getParam("right_button_type"));
            jo.put("dialog_url", msg.getParam("dialog_url"));
            if ("common".equals(type))
            {
                jo.put("endtime", msg.getParam("endtime"));
            }
            if ("upgrade".equals(type))
            {
                jo.put("force_upgrade", msg.getParam("force_upgrade"));
                jo.put("dialog_banner_picurl", msg.getParam("dialog_banner_picurl"));
                jo.put("dialog_show_interval", Integer.valueOf(msg.getParam("dialog_show_interval")));
                jo.put("dialog_show_unoprea_time", Integer.valueOf(msg.getParam("dialog_show_unoprea_time")));
                jo.put("vercode", msg.getParam("vercode"));
                jo.put("pushid", msg.getParam("pushid"));
                if(isUpgrade)
                {
                    jo.put("dialog_show_count", 0);
                }
                String cache_key = PushPrefs.PREFS_NAME;
                // MODE_MULTI_PROCESS lets other processes that read these prefs see the values,
                // and apply() commits them asynchronously.
                SharedPreferences sf = LauncherHolder.getInstance().getContext().getSharedPreferences(cache_key, Context.MODE_MULTI_PROCESS);
                android.content.SharedPreferences.Editor editor = sf.edit();
                editor.putInt(PushPrefs.KEY_DIALOG_SHOW_UNOPREA_TIME, Integer.valueOf(msg.getParam("dialog_show_unoprea_time")));
                editor.putString(PushPrefs.KEY_DIALOG_BANNER_PIC_URL, msg.getParam("dialog_banner_picurl"));
                editor.apply();
            }
        }
        catch (JSONException e)
        {
            return null;
        }
        return jo.toString();
    }

    /**
     * Remembers vercode and broadcasts it under the upgrade-version action.
     */
    private void notifyUpgradeVersion(Context context, int vercode)
    {
        upgradeVersion = vercode;

        Intent intent = new Intent("action_notify_upgrate_version_msg");
        intent.putExtra("upgrate_version", vercode);
        context.sendBroadcast(intent);
    }

    private void notifyUnreadPush(Context context)
    {
        Intent intent = new Intent("action_notify_unread_push_msg");
        context.sendBroadcast(intent);
    }

    /**
     * Returns the current value and then advances the counter, so the first call gives 50002 and
     * the next gives 50003.
     */
    public static int nextNotificationId()
    {
        return notificationIdCounter++;
    }
}
