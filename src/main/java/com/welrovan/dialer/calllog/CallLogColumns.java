/*
 * Builds the column projection for call-log queries once, at class load: nine fixed columns
 * followed by the optional columns the running platform supports. It also records the position at
 * which each optional column ended up. An index of -1 means that column is not in fullProjection.
 */
package com.welrovan.dialer.calllog;

import android.os.Build;

import com.google.android.collect.Lists;
import com.welrovan.dialer.util.VersionChecks;

import java.util.List;

public final class CallLogColumns {
    /**
     * The fixed columns take indices 0 to 8, which readers use as literals: 0 _id ('_' + "id"), 1
     * number, 2 date, 3 duration, 4 type, 8 is_read.
     */
    private static final String[] projection = new String[]{
            '_' + "id",
            "number",
            "date",
            "duration",
            "type",
            "name",
            "numbertype",
            "numberlabel",
            "is_read"};
    public static final String[] fullProjection;
    public static int presentationIndex = -1;
    public static int countryIsoIndex = -1;
    public static int voicemailUriIndex = -1;
    public static int geocodedLocationIndex = -1;
    public static int lookupUriIndex = -1;
    public static int matchedNumberIndex = -1;
    public static int normalizedNumberIndex = -1;
    public static int photoIdIndex = -1;
    public static int formattedNumberIndex = -1;
    public static int photoUriIndex = -1;
    public static int postDialDigitsIndex = -1;
    public static int viaNumberIndex = -1;

    static {
        // Each optional index is size() - 1 right after its add, so it depends on which earlier
        // groups were added. With every group present, presentation is 9, countryiso 10,
        // geocoded_location 12, formatted_number 17, photo_uri 18, post_dial_digits 19 and
        // via_number 20; without presentation, each of the others shifts down by one.
        List<String> projectionList = Lists.newArrayList(projection);
        if (VersionChecks.isPresentationSupported()) {
            projectionList.add("presentation");
            presentationIndex = projectionList.size() - 1;
        }

        if (VersionChecks.isCountryIsoSupported()) {
            projectionList.add("countryiso");
            countryIsoIndex = projectionList.size() - 1;
            projectionList.add("voicemail_uri");
            voicemailUriIndex = projectionList.size() - 1;
            projectionList.add("geocoded_location");
            geocodedLocationIndex = projectionList.size() - 1;
            projectionList.add("lookup_uri");
            lookupUriIndex = projectionList.size() - 1;
            projectionList.add("matched_number");
            matchedNumberIndex = projectionList.size() - 1;
            projectionList.add("normalized_number");
            normalizedNumberIndex = projectionList.size() - 1;
            projectionList.add("photo_id");
            photoIdIndex = projectionList.size() - 1;
            projectionList.add("formatted_number");
            formattedNumberIndex = projectionList.size() - 1;
        }

        // photo_uri and the post-dial pair are gated directly by SDK level, not by VersionChecks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            projectionList.add("photo_uri");
            photoUriIndex = projectionList.size() - 1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            projectionList.add("post_dial_digits");
            postDialDigitsIndex = projectionList.size() - 1;
            projectionList.add("via_number");
            viaNumberIndex = projectionList.size() - 1;
        }

        fullProjection = projectionList.toArray(new String[projectionList.size()]);
    }
}
