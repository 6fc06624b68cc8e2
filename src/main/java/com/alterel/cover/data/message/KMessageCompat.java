package com.alterel.cover.data.message;

import android.text.TextUtils;

import com.alterel.cover.data.message.model.KAbstractNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the parsers that rebuild chat messages from an expanded notification's lines: they
 * keep the message lines, compare them with the lines seen last time, and mark senders and groups.
 */
public final class KMessageCompat {

    private KMessageCompat() {
    }

    /**
     * Every message first gets the chance to rebuild itself from its expanded lines; parsers that
     * don't do so decline (rebuildCompat returns false).
     */
    public static boolean shouldBuildCompat(KAbstractNotificationMessage message) {
        return message != null && !message.isNotMessage();
    }

    /**
     * The message lines of an expanded view: its first entry (the header title) and blank lines
     * left out.
     */
    public static List<String> getUsefulContent(List<String> texts) {
        List<String> result = new ArrayList<String>();
        if (texts == null) {
            return result;
        }
        for (int i = 1; i < texts.size(); i++) {
            String text = texts.get(i);
            if (text != null && !TextUtils.isEmpty(text.trim())) {
                result.add(text);
            }
        }
        return result;
    }

    public static List<String> trimList(List<String> list) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (String s : list) {
                result.add(s == null ? "" : s.trim());
            }
        }
        return result;
    }

    /**
     * Full-width punctuation to its ASCII form, e.g. "Ann：hi" to "Ann: hi".
     */
    public static List<String> replace(List<String> list) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (String s : list) {
                result.add(s == null ? null : s.replace("\uff1a", ": ").replace("\uff0c", ", ")
                        .replace("\u3000", " ").replace(":  ", ": "));
            }
        }
        return result;
    }

    /**
     * The lines of current that weren't there last time. When current continues last, only its
     * tail is new; otherwise every line not in last is.
     */
    public static List<String> getOffset(List<String> last, List<String> current) {
        List<String> result = new ArrayList<String>();
        if (current == null) {
            return result;
        }
        if (last == null || last.isEmpty()) {
            result.addAll(current);
            return result;
        }
        if (current.size() >= last.size() && current.subList(0, last.size()).equals(last)) {
            result.addAll(current.subList(last.size(), current.size()));
            return result;
        }
        for (String s : current) {
            if (!last.contains(s)) {
                result.add(s);
            }
        }
        return result;
    }

    public static List<String> addPrefix(List<String> list, String prefix) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (String s : list) {
                result.add(prefix + s);
            }
        }
        return result;
    }

    /**
     * Puts the group flag after each line's sender: with split ": " and flag " @ Team",
     * "Ann: hi" becomes "Ann @ Team: hi". Lines without a sender are left as they are.
     */
    public static List<String> addGroupFlag(List<String> list, String split, String groupFlag) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (String s : list) {
                int index = s.indexOf(split);
                result.add(index > 0 ? s.substring(0, index) + groupFlag + s.substring(index) : s);
            }
        }
        return result;
    }
}
