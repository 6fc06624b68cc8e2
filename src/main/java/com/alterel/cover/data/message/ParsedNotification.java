/*
 * Wraps one Notification and turns it into text maps keyed by view id, plus ParsedPendingIntent
 * wrappers for the parsers. Each text map is built on its first call and then cached in a field,
 * so later changes to the notification are not seen. A map is filled from the setText actions of
 * the notification's RemoteViews when the view exists. Otherwise it is filled from extras, stored
 * under framework view ids that are looked up by reflection. Content, delete and action intents
 * are all wrapped, but only action intents keep their Action.
 */
package com.alterel.cover.data.message;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alterel.cover.data.message.impl.ReflectHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The texts, intents and actions of a Notification. View texts are keyed by the framework's view
 * ids (title, text, big_text, inbox_text0 ...): read from the notification's own RemoteViews when
 * it has them, else from the extras the platform would put into those views.
 */
public class ParsedNotification {
    private final Notification mNotification;
    private final int mFlags;
    /**
     * Stays null until the first getter call. LinkedHashMap keeps insertion order, so the title
     * comes before the lines that follow it.
     */
    private Map<Integer, String> mContentViewTexts;
    private Map<Integer, String> mBigContentViewTexts;

    public ParsedNotification(Notification notification, int flags) {
        mNotification = notification;
        mFlags = flags;
    }

    public Notification getRawNotification() {
        return mNotification;
    }

    public Bundle getExtras() {
        return mNotification.extras;
    }

    public String getTickerText() {
        return mNotification.tickerText == null ? "" : mNotification.tickerText.toString();
    }

    public ParsedPendingIntent getContentIntent() {
        // Content and delete intents carry no action, so getNotificationAction returns null for
        // them.
        return mNotification.contentIntent == null ? null : new ParsedPendingIntent(mNotification.contentIntent, null);
    }

    public ParsedPendingIntent getDeleteIntent() {
        return mNotification.deleteIntent == null ? null : new ParsedPendingIntent(mNotification.deleteIntent, null);
    }

    public List<ParsedPendingIntent> getNotificationActions() {
        List<ParsedPendingIntent> list = new ArrayList<ParsedPendingIntent>();
        // Null actions are skipped, so list positions can differ from the notification's own
        // action indexes.
        for (int i = 0; i < NotificationCompat.getActionCount(mNotification); i++) {
            NotificationCompat.Action action = NotificationCompat.getAction(mNotification, i);
            if (action != null) {
                list.add(new ParsedPendingIntent(action.getActionIntent(), action));
            }
        }
        return list;
    }

    /**
     * An action takes a typed reply (it has remote inputs).
     */
    public boolean hasReplyAction() {
        // Notification.Action.getRemoteInputs exists only from API 20 (KITKAT_WATCH), hence this
        // guard before calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH || mNotification.actions == null) {
            return false;
        }
        for (Notification.Action action : mNotification.actions) {
            if (action != null && action.getRemoteInputs() != null && action.getRemoteInputs().length > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isProgressBar() {
        Bundle extras = getExtras();
        // A determinate bar needs a positive max; for example, max 100 with progress 0 still
        // counts as a progress bar.
        return extras != null && (extras.getInt(Notification.EXTRA_PROGRESS_MAX, 0) > 0
                || extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE, false));
    }

    public Map<Integer, String> getContentViewTexts() {
        if (mContentViewTexts == null) {
            mContentViewTexts = new LinkedHashMap<Integer, String>();
            // When the RemoteViews exist but hold no setText actions, the map stays empty and the
            // extras fallback is not used.
            if (!readRemoteViews(mNotification.contentView, mContentViewTexts)) {
                Bundle extras = getExtras();
                if (extras != null) {
                    put(mContentViewTexts, "title", extras.getCharSequence(Notification.EXTRA_TITLE));
                    put(mContentViewTexts, "text", extras.getCharSequence(Notification.EXTRA_TEXT));
                    put(mContentViewTexts, "text2", extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
                    put(mContentViewTexts, "info", extras.getCharSequence(Notification.EXTRA_INFO_TEXT));
                }
            }
        }
        return mContentViewTexts;
    }

    /**
     * The expanded view: its title, then the big text, the inbox lines or the conversation's
     * messages ("sender: text" where the sender isn't the title).
     */
    public Map<Integer, String> getBigContentViewTexts() {
        if (mBigContentViewTexts == null) {
            mBigContentViewTexts = new LinkedHashMap<Integer, String>();
            if (!readRemoteViews(mNotification.bigContentView, mBigContentViewTexts)) {
                Bundle extras = getExtras();
                if (extras != null) {
                    CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                    Parcelable[] messages = extras.getParcelableArray(Notification.EXTRA_MESSAGES);
                    CharSequence bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                    // If none of the three expanded styles is present, the map stays empty, even
                    // when the notification has a title.
                    if (lines == null && messages == null && bigText == null) {
                        return mBigContentViewTexts;
                    }
                    // Prefers the expanded title and falls back to the normal one.
                    CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
                    if (title == null) {
                        title = extras.getCharSequence(Notification.EXTRA_TITLE);
                    }
                    put(mBigContentViewTexts, "title", title);
                    put(mBigContentViewTexts, "big_text", bigText);
                    List<String> rows = new ArrayList<String>();
                    // Inbox lines take priority over messages; the big text is stored alongside
                    // either of them.
                    if (lines != null) {
                        for (CharSequence line : lines) {
                            rows.add(String.valueOf(line));
                        }
                    } else if (messages != null) {
                        for (Parcelable p : messages) {
                            if (p instanceof Bundle) {
                                // Message bundles use the keys text and sender, and entries
                                // without text are dropped. With title Ann: sender Ann and text hi
                                // gives "hi", while sender Bob gives "Bob: hi".
                                CharSequence text = ((Bundle) p).getCharSequence("text");
                                CharSequence sender = ((Bundle) p).getCharSequence("sender");
                                if (text == null) {
                                    continue;
                                }
                                rows.add(sender == null || TextUtils.equals(sender, title)
                                        ? text.toString() : sender + ": " + text);
                            }
                        }
                    }
                    // Rows are stored under inbox_text0, inbox_text1 and so on. If an id cannot be
                    // found, row i uses the key -1000 - i (row 2 gets -1002), so rows don't
                    // overwrite each other.
                    for (int i = 0; i < rows.size(); i++) {
                        int id = internalId("inbox_text" + i);
                        mBigContentViewTexts.put(id >= 0 ? id : -1000 - i, rows.get(i));
                    }
                }
            }
        }
        return mBigContentViewTexts;
    }

    /**
     * Removes the bitmaps from the bundle and the bundles inside it, so they can be freed.
     */
    public void releaseBitmapInBundleDeep(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Loops over a copy of the keys, because entries are removed during the loop.
        for (String key : new ArrayList<String>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (value instanceof Bitmap) {
                bundle.remove(key);
            } else if (value instanceof Bundle) {
                // Recurses into nested bundles only; bitmaps held in arrays or other containers
                // stay in place.
                releaseBitmapInBundleDeep((Bundle) value);
            }
        }
    }

    private static void put(Map<Integer, String> map, String idName, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // internalId can return -1, so names that fail to resolve share that key and the last
            // write wins.
            map.put(internalId(idName), text.toString());
        }
    }

    private static int internalId(String name) {
        try {
            // Reads the id from the hidden com.android.internal.R$id class; any failure (missing
            // class or field, or denied access) gives -1.
            return (Integer) Class.forName("com.android.internal.R$id").getDeclaredField(name).get(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Collects the texts that the RemoteViews' setText actions put into its views; false when
     * there are no RemoteViews.
     */
    @SuppressWarnings("unchecked")
    private static boolean readRemoteViews(RemoteViews views, Map<Integer, String> out) {
        if (views == null) {
            return false;
        }
        // mActions is the hidden list of recorded view operations. A null list still returns true,
        // so the caller does not fall back to extras.
        List<Object> actions = (List<Object>) ReflectHelper.getFieldValue(views, "mActions");
        if (actions == null) {
            return true;
        }
        for (Object action : actions) {
            // Only actions whose methodName is setText are read; any other action, or one without
            // that field, is skipped.
            if (!"setText".equals(ReflectHelper.getFieldValue(action, "methodName"))) {
                continue;
            }
            Object viewId = ReflectHelper.getFieldValue(action, "viewId");
            Object value = ReflectHelper.getFieldValue(action, "value");
            // A later setText on the same view id overwrites the earlier text.
            if (viewId instanceof Integer && value != null && !TextUtils.isEmpty(value.toString())) {
                out.put((Integer) viewId, value.toString());
            }
        }
        return true;
    }
}
