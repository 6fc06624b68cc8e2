/*
 * Converts a native ad's type-name prefix into a numeric code: "ab" gives 3, "fb" 1, "mp" 5 and
 * "vk" 4, any other or empty name gives 2, and a null ad gives -1.
 */
package com.telbenex.launcher.action;

import android.text.TextUtils;

import com.cmcm.adsdk.nativead.NativeAd2;

public class AdTypeMapper {
    public static int getAdTypeCode(NativeAd2 ad) {
        if (ad != null) {
            String typeName = ad.getAdTypeName();
            if (!TextUtils.isEmpty(typeName)) {
                // Prefixes are tested in order with startsWith, so "fb_native" gives 1.
                if (typeName.startsWith("ab")) {
                    return 3;
                } else if (typeName.startsWith("fb")) {
                    return 1;
                } else if (typeName.startsWith("mp")) {
                    return 5;
                } else if (typeName.startsWith("vk")) {
                    return 4;
                } else {
                    return 2;
                }
            } else {
                return 2;
            }
        } else {
            return -1;
        }
    }
}
