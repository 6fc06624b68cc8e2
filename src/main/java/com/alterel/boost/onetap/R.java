package com.alterel.boost.onetap;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alterel.boost.onetap.utils.OnetapCommons;

public class R {
    /**
     * Resource names of the onetap module, resolved to ids at runtime by name.
     */
    public static final String cm_onetap_recommend_cm_subtitle = "cm_onetap_recommend_cm_subtitle";
    public static final String cm_onetap_recommend_arrow = "cm_onetap_recommend_arrow";
    public static final String cm_onetap_recommend_cm_title2 = "cm_onetap_recommend_cm_title2";
    public static final String cm_onetap_recommend_cm_title = "cm_onetap_recommend_cm_title";
    public static final String cm_onetap_icon_small_size = "cm_onetap_icon_small_size";
    public static final String cm_onetap_icon_size = "cm_onetap_icon_size";
    public static final String cm_onetap_symbol_size = "cm_onetap_symbol_size";
    public static final String cm_onetap_text_size = "cm_onetap_text_size";
    public static final String cm_onetap_animtext = "cm_onetap_animtext";
    public static final String cm_onetap_color_bg = "cm_onetap_color_bg";
    public static final String cm_onetap_clean_view = "cm_onetap_clean_view";
    public static final String cm_onetap_result_view = "cm_onetap_result_view";
    public static final String cm_onetap_clean_result_text = "cm_onetap_clean_result_text";
    public static final String cm_onetap_stroke_size = "cm_onetap_stroke_size";
    public static final String cm_onetap_white = "cm_onetap_white";
    public static final String cm_onetap_transparent = "cm_onetap_transparent";
    public static final String cm_onetap_black = "cm_onetap_black";
    public static final String cm_onetap_cm_icon = "cm_onetap_cm_icon";

    public static final String cm_oneap_result_container = "cm_oneap_result_container";
    public static final String cm_oneap_result_title = "cm_oneap_result_title";
    public static final String cm_oneap_result_subtitle = "cm_oneap_result_subtitle";
    public static final String cm_oneap_result_left_icon = "cm_oneap_result_left_icon";
    public static final String cm_oneap_result_right_icon = "cm_oneap_result_right_icon";
    public static final String cm_onetap_clean_result_layout = "cm_onetap_clean_result_layout";
    public static final String cm_onetap_no_clean_text = "cm_onetap_no_clean_text";
    public static final String cm_onetap_activity_onetap_clean = "cm_onetap_activity_onetap_clean";

    public static final String cm_onetap_main_icon;

    static {
        cm_onetap_main_icon = OnetapCommons.getMainIconName();
    }

    /**
     * Looks up an id resource by name.
     *
     * @return id, or 0 if not found
     */
    public static int getId(final String name) {
        return getIdByName(name, "id");
    }

    public static int getString(final String name) {
        return getIdByName(name, "string");
    }

    public static int getColor(final String name) {
        return getIdByName(name, "color");
    }

    public static int getDrawable(final String name) {
        return getIdByName(name, "drawable");
    }

    public static int getLayout(final String name) {
        return getIdByName(name, "layout");
    }

    public static int getStyle(final String name) {
        return getIdByName(name, "style");
    }

    public static int getDimen(final String name) {
        return getIdByName(name, "dimen");
    }

    private static int getIdByName(final String name, final String type) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return 0;
        }

        Context context = OnetapCommons.getGlobalContext();
        if (context == null) {
            return 0;
        }

        Resources res = context.getResources();
        if (res == null) {
            return 0;
        }

        try {
            return res.getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
        }
        return 0;
    }
}
