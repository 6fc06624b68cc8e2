package com.cmcm.catalog.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An installed app's catalog entry: its package, the category it belongs in (its folder) and
 * which source decided that. Folder type codes are the category names a folder is reported
 * under, in report-code order.
 */
public class AppEntry {

    public static final String CATEGORY_SOCIAL = "SOCIAL";
    public static final String CATEGORY_COMMUNICATION = "COMMUNICATION";
    public static final String CATEGORY_GAME = "GAME";
    public static final String CATEGORY_MUSIC = "MUSIC";
    public static final String CATEGORY_PHOTOGRAPHY = "PHOTOGRAPHY";
    public static final String CATEGORY_SYSTEM = "SYSTEM";
    public static final String CATEGORY_TOOLS = "TOOLS";
    public static final String CATEGORY_NEWS = "NEWS";
    public static final String CATEGORY_SHOPPING = "SHOPPING";
    public static final String CATEGORY_TRAVEL = "TRAVEL";
    public static final String CATEGORY_FINANCE = "FINANCE";
    public static final String CATEGORY_EDUCATION = "EDUCATION";
    public static final String CATEGORY_ENTERTAINMENT = "ENTERTAINMENT";
    public static final String CATEGORY_LIFESTYLE = "LIFESTYLE";
    public static final String CATEGORY_THEME = "THEME";
    /** A folder the user made. */
    public static final String CUSTOM_CATEGORY = "CUSTOM";
    /** Apps no source could place. */
    public static final String MISC_CATEGORY = "MISC";
    public static final String DEFAULT_CATEGORY = MISC_CATEGORY;

    public static final String FOLDER_TYPE_CODE_0 = CATEGORY_SOCIAL;
    public static final String FOLDER_TYPE_CODE_1 = CATEGORY_COMMUNICATION;
    public static final String FOLDER_TYPE_CODE_2 = CATEGORY_GAME;
    public static final String FOLDER_TYPE_CODE_3 = CATEGORY_MUSIC;
    public static final String FOLDER_TYPE_CODE_4 = CATEGORY_PHOTOGRAPHY;
    public static final String FOLDER_TYPE_CODE_5 = CATEGORY_SYSTEM;
    public static final String FOLDER_TYPE_CODE_6 = CATEGORY_TOOLS;
    public static final String FOLDER_TYPE_CODE_7 = CATEGORY_NEWS;
    public static final String FOLDER_TYPE_CODE_8 = CATEGORY_SHOPPING;
    public static final String FOLDER_TYPE_CODE_9 = CATEGORY_TRAVEL;
    public static final String FOLDER_TYPE_CODE_10 = CATEGORY_FINANCE;
    public static final String FOLDER_TYPE_CODE_11 = CATEGORY_EDUCATION;
    public static final String FOLDER_TYPE_CODE_12 = CATEGORY_ENTERTAINMENT;
    public static final String FOLDER_TYPE_CODE_13 = CATEGORY_LIFESTYLE;
    public static final String FOLDER_TYPE_CODE_14 = CATEGORY_THEME;
    public static final String FOLDER_TYPE_CODE_200 = CUSTOM_CATEGORY;
    /** Folders of this type are not reported. */
    public static final String FOLDER_TYPE_NO_REPORT = "NO_REPORT";

    /** The order folders of the categories are sorted in. */
    public static final List<String> categoryOrder = Collections.unmodifiableList(Arrays.asList(
            CATEGORY_SOCIAL, CATEGORY_COMMUNICATION, CATEGORY_GAME, CATEGORY_MUSIC, CATEGORY_PHOTOGRAPHY,
            CATEGORY_SYSTEM, CATEGORY_TOOLS, CATEGORY_NEWS, CATEGORY_SHOPPING, CATEGORY_TRAVEL,
            CATEGORY_FINANCE, CATEGORY_EDUCATION, CATEGORY_ENTERTAINMENT, CATEGORY_LIFESTYLE,
            CATEGORY_THEME, MISC_CATEGORY));

    /** The catalog service the app lists are asked from. */
    public static final String APPS_URL = "https://catalog.service.example/s/";

    /** Sources of an entry's category. */
    public static final int SOURCE_UNKNOWN = 0;
    /** The app's own category on the device (the loader sets 1). */
    public static final int SOURCE_LOCAL = 1;
    /** A theme package (the loader sets 2). */
    public static final int SOURCE_THEME = 2;

    private String packageName;
    private String category = DEFAULT_CATEGORY;
    private int source = SOURCE_UNKNOWN;

    public static AppEntry create(String packageName) {
        AppEntry entry = new AppEntry();
        entry.packageName = packageName;
        return entry;
    }

    public AppEntry withCategory(String category) {
        if (category != null) {
            this.category = category;
        }
        return this;
    }

    public String getCategory() {
        return category;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Whether a category from this source may still be corrected by the package-name rules:
     * only guesses from the local index or an unknown source.
     */
    public static boolean isRefinable(int source) {
        return source == SOURCE_UNKNOWN || source == SOURCE_LOCAL;
    }
}
