/*
 * Static helpers for reading calendar appointment JSON and the plain values inside it.
 * parseAppointments turns each element of the "appointments" array into a CalendarAppointment. The
 * field getters and the date parser support that conversion.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.text.TextUtils;

import com.telbenex.thirdsdk.cortana.model.calendar.CalendarAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CortanaJsonParser {

    /**
     * Empty or null input gives null. A missing "appointments" key or malformed JSON is printed
     * and yields the list built so far, which may be empty, so callers get either null or a list.
     */
    public static ArrayList<CortanaAppointment> parseAppointments(String jsonResult) {
        if (TextUtils.isEmpty(jsonResult)) {
            return null;
        }
        ArrayList<CortanaAppointment> results = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonResult);
            JSONArray items = json.getJSONArray("appointments");
            if (items != null) {
                final int count = items.length();
                for (int i = 0; i < count; i++) {
                    JSONObject appointmentJson = items.getJSONObject(i);
                    results.add(new CalendarAppointment().fromJson(appointmentJson));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Returns epoch milliseconds, read in the device's default time zone. Text that does not match
     * the pattern yields 0.
     */
    public static long parseDateTime(String datetime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return df.parse(datetime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Null arguments give null, while a missing field throws JSONException to the caller.
     */
    public static JSONArray getJsonArrayField(JSONObject jsonObject, String field)
            throws JSONException {
        if (jsonObject == null || field == null) {
            return null;
        }
        return jsonObject.getJSONArray(field);
    }

    /**
     * Null arguments give an empty string, while a missing field throws JSONException to the
     * caller.
     */
    public static String getJsonStringField(JSONObject jsonObject, String field)
            throws JSONException {
        String result = "";
        if (jsonObject == null || field == null) {
            return result;
        }

        result = jsonObject.getString(field);

        return result;
    }

    /**
     * The emptiness test uses the trimmed text, but the character is taken from the untrimmed
     * string. So "xyz" gives "x", and whitespace-only input gives "".
     */
    public static String getFirstChar(String str) {
        String intials = "";
        if (!TextUtils.isEmpty(str.trim())) {
            intials = str.substring(0, 1);
        }
        return intials;
    }
}
