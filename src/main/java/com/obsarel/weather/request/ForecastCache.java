/*
 * Saves and loads forecast response text as UTF-8 files under "weather_cache" in the app's files
 * folder, one file per location and part number. The file name comes from the location's postal
 * code, latitude and longitude, so locations with the same three values share files.
 */
package com.obsarel.weather.request;

import android.content.Context;

import com.obsarel.weather.request.model.ILocationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The last forecast responses of each location, kept as files so the weather shows before the
 * next fetch. Part 0 is the own backend's whole response; for weather.com, 1 daily, 2 hourly,
 * 3 current conditions.
 */
public class ForecastCache {

    private static File file(Context context, ILocationData l, int part) {
        File dir = new File(context.getFilesDir(), "weather_cache");
        // Any character other than a letter, digit, "_", "." or "-" becomes "_": postal code "SW1A
        // 1AA" at 51.5, -0.1 with part 2 is stored as "SW1A_1AA_51.5_-0.1_2.json".
        String key = (l.getPostalCode() + "_" + l.getLatitude() + "_" + l.getLongitude()).replaceAll("[^A-Za-z0-9_.-]", "_");
        return new File(dir, key + "_" + part + ".json");
    }

    public static void save(Context context, ILocationData l, String response) throws IOException {
        save(context, l, response, 0);
    }

    public static void save(Context context, ILocationData l, String response, int part) throws IOException {
        File f = file(context, l, part);
        File dir = f.getParentFile();
        // The folder is created on the first save; if that fails, an IOException reaches the
        // caller.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // An existing file for the same location and part is overwritten.
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(response.getBytes("UTF-8"));
        }
    }

    /** The saved response, or null. */
    public static String load(Context context, ILocationData l, int part) {
        File f = file(context, l, part);
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so this loops until the buffer is full
            // or the stream ends early.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            // Any read failure is reported the same as no saved response.
            return null;
        }
    }
}
