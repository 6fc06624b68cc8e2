package com.alterel.ui.msgdistrub.entity;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in Latin letters (pinyin) so app names sort by their first letter.
 */
public class HanziToPinyin {
    private static HanziToPinyin sInstance;
    private Transliterator mTransliterator;

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    private HanziToPinyin() {
        try {
            mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Throwable e) {
            mTransliterator = null;
        }
    }

    /**
     * The name with its Chinese characters spelled out; other text is kept. "" for null.
     */
    public String getPinYin(String name) {
        if (name == null) {
            return "";
        }
        if (mTransliterator == null) {
            return name;
        }
        return mTransliterator.transliterate(name);
    }
}
