/*
 * Caches, per WhatsApp conversation title, the first notification action that accepts remote
 * input, plus the avatar bitmap carried in the car extensions, so a later reply can look both up
 * by title. addReplyAction is the only writer of the action map. The isSupportReply overloads
 * narrow a message to its package and title and then check that map, and getReplyAction(String)
 * hands back the cached action. One shared instance holds all three collections. A separate set
 * records summary-message keys on Android 7.0 and later.
 */
package com.alterel.cover.data.message;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alterel.cover.data.message.model.KMessage;
import com.alterel.cover.data.message.model.KWhatsAppMessage;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 仅用于保存WhatsApp的Action，以便回复的时候使用
 */

public final class KWhatsappReplyActionManager {
    private static final String TAG = "KWhatsappReplyActionManager";

    /**
     * WhatsApp的回复action集合，以标题为key
     */
    private Map<String, NotificationCompat.Action> mWhatsappActions = new LinkedHashMap<>();

    /**
     * WhatsApp的大图标，以标题为key
     */
    private Map<String,Bitmap> mWhatsAppAvatars = new HashMap<>();

    /**
     * Android 7.0及以上WhatsApp合并消息的key
     */
    private Set<String> mWhatsappSumMsgKeySetN = new HashSet<>();

    /**
     * Private so that callers go through get().
     */
    private KWhatsappReplyActionManager() {
    }

    public static KWhatsappReplyActionManager get() {
        return Holder.mIns;
    }

    /**
     * The JVM initializes this nested class once, on the first call to get(), so mIns is created
     * lazily and only once.
     */
    private static class Holder {
        private static final KWhatsappReplyActionManager mIns = new KWhatsappReplyActionManager();
    }

    /**
     * Derives the conversation title from the android.title extra and stores the avatar and the
     * first reply-capable wearable action under it. It returns early on a null message, below API
     * 19, on a missing or empty title, or when no action has remote inputs. A later call with the
     * same title replaces the stored action.
     */
    public void addReplyAction(KWhatsAppMessage msg) {
        if (msg == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        Notification rawNotification = msg.getContentNotification().getRawNotification();
        Bundle extras = rawNotification.extras;

        // A title containing " @ " keeps only the trimmed segment after the first separator, so
        // "Alice @ Family" becomes "Family"; any other title is trimmed as a whole.
        String title = null;
        if (extras != null && extras.keySet().size() > 0) {
            CharSequence titleText = extras.getCharSequence("android.title");
            String androidTitle = titleText == null ? null : titleText.toString();
            if (!TextUtils.isEmpty(androidTitle)) {
                if (androidTitle.contains(" @ ")) {
                    String[] titles = androidTitle.split(" @ ");
                    title = titles[1].trim();
                } else {
                    title = androidTitle.trim();
                }
            }
        }
        Logger2.info(TAG, "title = " + title);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The avatar is saved before the action lookup, so it is kept even when the notification
        // offers no reply action.
        saveAvatarIfNeed(title, extras);

        // Actions are read through the wearable extender of the raw notification, not from its
        // ordinary action list.
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender(rawNotification);
        List<NotificationCompat.Action> actions = extender.getActions();
        NotificationCompat.Action action = getReplyAction(actions);
        Logger2.info(TAG, "action = " + action);
        if (action == null) {
            return;
        }
        mWhatsappActions.put(title, action);
        Logger2.info(TAG, "action cache size = " + mWhatsappActions.size());
        }

        /**
         * Returns the first action that has remote inputs, or null.
         */
        public static final NotificationCompat.Action getReplyAction(List<NotificationCompat.Action> list) {
                // Null actions, and actions whose remote-input array is null or empty, are
                // skipped; a null or empty list yields null.
                if (list != null && !list.isEmpty()) {
                  for (NotificationCompat.Action action : list) {
                        if (action == null ||
                                action.getRemoteInputs() == null ||
                                action.getRemoteInputs().length <= 0) {
                              continue;
                          }
                        return action;
                  }
            }
            return null;
    }

    /**
     * Stores the Bitmap found under large_icon inside the android.car.EXTENSIONS bundle; a missing
     * bundle or a value of another type leaves the map unchanged.
     */
    private void saveAvatarIfNeed(String title,Bundle extras){
        if(TextUtils.isEmpty(title)||extras==null){
            return;
        }
        Bundle carExtensions = extras.getBundle("android.car.EXTENSIONS");
        if(carExtensions!=null){
            Object mValue =carExtensions.get("large_icon");
            if(mValue instanceof  Bitmap){
                mWhatsAppAvatars.put(title,(Bitmap)(mValue));
            }
        }
    }

    /**
     * Returns null when no avatar was recorded for the title.
     */
    public Bitmap getAvatar(String title){
        return  mWhatsAppAvatars.get(title);
    }

    /**
     * Core of the public overloads: true only when a reply action was cached under this exact
     * title.
     */
    private boolean isSupportReply(String title) {
        return  !TextUtils.isEmpty(title)
                && mWhatsappActions.containsKey(title);
    }

    /**
     * The package must be com.whatsapp, compared ignoring case, before the title is checked.
     */
    public boolean isSupportReply(String packageName, String title) {
        if (!"com.whatsapp".equalsIgnoreCase(packageName)) {
            return false;
        }
        return isSupportReply(title);
    }

    public boolean isSupportReply(KMessage message) {
        return message!=null
                && isSupportReply(message.getPackageName(),message.getTitle());
    }

    /**
     * Returns the action cached by addReplyAction for this title, or null.
     */
    public NotificationCompat.Action getReplyAction(String title){
        return  mWhatsappActions.get(title);
    }

    /**
     * For com.whatsapp this drops only the avatar stored for the title; the cached reply action
     * stays in mWhatsappActions, and other packages change nothing.
     */
    public void removeReplyActionIfNeed(String packageName, String title) {
        if ("com.whatsapp".equalsIgnoreCase(packageName)) {
            mWhatsAppAvatars.remove(title);
            if (mWhatsAppAvatars.size() == 0) {
                mWhatsAppAvatars.clear();
            }
            return;
        }
    }

    /**
     * Clears only the avatar map; cached actions and summary keys are kept.
     */
    public void removeAllReplyActions(){
        mWhatsAppAvatars.clear();
    }

    /**
     * Records the key only on Android 7.0 (API 24) and later and only when it is non-empty; the
     * set ignores duplicates.
     */
    public void addMsgNKeyIfNeed(String key){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N
           ||TextUtils.isEmpty(key)){
          return;
        }
        mWhatsappSumMsgKeySetN.add(key);
        Logger2.info("xabc","添加了一个总消息的tag ："+key);
    }

    /**
     * Returns the backing set itself, so any change a caller makes is seen here too.
     */
    public Set<String> getMsgNKeySet(){
        return mWhatsappSumMsgKeySetN;
    }
}
