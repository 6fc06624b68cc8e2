/*
 * Builds one JSON string that describes the device and the host app: SIM country and network
 * codes, a root flag, build brand, model and OS release, API level, screen density and pixel size,
 * storage and memory sizes, and whatever ErrorCollector reports. Any exception during collection
 * makes it return an empty string instead of partial JSON.
 */
package com.cmcm.dmc.sdk.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cmcm.dmc.sdk.util.DeviceUtils2;

import org.json.JSONObject;

public class DeviceInfo
{
    public DeviceInfo()
    { }

    public static String toJson(Context context)
    {
        try
        {
            JSONObject json = new JSONObject();
            // ErrorCollector.collect is called before any field is gathered; its result is read
            // back by getError when the "error" field is written.
            ErrorCollector.getInstance().collect();
            json.put("sdk_type", 1);
            String[] mccMnc = DeviceUtils2.getMccMnc(context);
            // mccMnc must hold at least two entries; a shorter array throws, and the catch returns
            // "".
            json.put("mcc", mccMnc[0]);
            json.put("mnc", mccMnc[1]);
            json.put("root", DeviceUtils2.isRooted());
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("devicebirthday", DeviceUtils2.getDeviceBirthday() / 1000L);
            json.put("osver", Build.VERSION.RELEASE);
            json.put("hostapk", context.getPackageName());
            json.put("hostver", DeviceUtils2.getHostVersion(context));
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
            json.put("xdpi", metrics.xdpi);
            json.put("ydpi", metrics.ydpi);
            json.put("widthPixels", metrics.widthPixels);
            json.put("heightPixels", metrics.heightPixels);
            json.put("apilevel", Build.VERSION.SDK_INT);
            json.put("error", ErrorCollector.getInstance().getError());
            json.put("rom_mem", DeviceUtils2.getRomMemory());
            json.put("ram_mem", DeviceUtils2.getRamMemory(context));
            return json.toString();
        }
        catch (Exception exception)
        {
            return "";
        }
    }
}
