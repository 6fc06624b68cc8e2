/*
 * Resolves Android framework view ids by reflection. It uses them to pick title, text and inbox
 * lines out of a map from view id to text, and to turn an id back into its framework name. Ids
 * that cannot be read become -1. Static fields and blocks run in textual order, so the id
 * constants and INBOX_TEXTS are filled before sIdMap is populated; moving the second static block
 * above the sIdMap declaration would make it fail.
 */
package com.alterel.cover.data.message;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NotificationViewIdHelper {

    private static final int TITLE = getAndroidStaticIdValue("title");
    private static final int TEXT = getAndroidStaticIdValue("text");
    private static final int TEXT2 = getAndroidStaticIdValue("text2");
    private static final int INFO = getAndroidStaticIdValue("info");
    private static final int BIG_TEXT = getAndroidStaticIdValue("big_text");

    private static final String[] sIdList_Others = new String[] {
            "line1",
            "line3",
            "inbox_end_pad",
            "inbox_more",
            "content",
            "text1",
    };

    /**
     * Holds inbox_text0 through inbox_text6 in that order, which getInboxTexts relies on.
     */
    private static final int[] INBOX_TEXTS = new int[7];
    static {
        for (int i = 0; i < INBOX_TEXTS.length; ++i) {
            INBOX_TEXTS[i] = getAndroidStaticIdValue("inbox_text" + i);
        }
    }

    private static final SparseArray<String> sIdMap = new SparseArray<String>();

    // Looks up an id from the framework's internal R.id class; -1 if unavailable
    private static int getAndroidStaticIdValue(final String name) {
        // Any failure is printed and reported as -1. This covers a missing class or field, and a
        // null value that fails to unbox.
        try {
            return (Integer)
                    Class.forName("com.android.internal.R$id")
                    .getDeclaredField(name)
                    .get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    static {
        // These puts are not guarded like the loop below. Unresolved ids all use key -1, which is
        // removed once they are done.
        sIdMap.put(TITLE, "title");
        sIdMap.put(TEXT, "text");
        sIdMap.put(TEXT2, "text2");
        sIdMap.put(INFO, "info");
        sIdMap.put(BIG_TEXT, "big_text");
        for (int i = 0; i < INBOX_TEXTS.length; ++i) {
            sIdMap.put(INBOX_TEXTS[i], "inbox_text" + i);
        }
        sIdMap.remove(-1);

        // Unlike the puts above, these names are added only when their id resolved.
        for (final String idName : sIdList_Others) {
            final int idValue = getAndroidStaticIdValue(idName);
            if (idValue >= 0) {
                sIdMap.put(idValue, idName);
            }
        }
    }

    /**
     * Returns the framework name for a known id, otherwise the id as decimal text, so an unknown
     * id 12345 gives "12345".
     */
    public static String changeIdToText(int id) {
        return sIdMap.get(id, String.valueOf(id));
    }

    /**
     * If the framework id could not be read, these getters look up key -1.
     */
    public static String getTitle(Map<Integer, String> views) {
        return views.get(TITLE);
    }
    public static String getText(Map<Integer, String> views) {
        return views.get(TEXT);
    }
    public static String getText2(Map<Integer, String> views) {
        return views.get(TEXT2);
    }
    public static String getInfo(Map<Integer, String> views) {
        return views.get(INFO);
    }
    public static String getBigText(Map<Integer, String> views) {
        return views.get(BIG_TEXT);
    }

    public static List<String> getInboxTexts(Map<Integer, String> views) {
        List<String> list = new ArrayList<>();
        for (int v : INBOX_TEXTS) {
            if (views.containsKey(v)) {
                list.add(views.get(v));
            } else {
                break;
            }
        }
        return list;
    }
}
