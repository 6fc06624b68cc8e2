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

    /**
     * Builds a JSON summary of the device and host app. Any exception while collecting returns an
     * empty string, never a partial object.
     */
    public static String toJson(Context context)
    {
        try
        {
            JSONObject jsonobject = new JSONObject();
            // collect() runs before any field is read and getError() after all of them, so the
            // "error" value covers this whole pass.
            ErrorCollector.getInstance().collect();
            jsonobject.put("sdk_type", 1);
            String[] mccMnc = DeviceUtils2.getMccMnc(context);
            jsonobject.put("mcc", mccMnc[0]);
            jsonobject.put("mnc", mccMnc[1]);
            jsonobject.put("root", DeviceUtils2.isRooted());
            jsonobject.put("brand", Build.BRAND);
            jsonobject.put("model", Build.MODEL);
            // The birthday is divided by 1000, so a value of 1500 becomes 1 and any remainder is
            // dropped.
            jsonobject.put("devicebirthday", DeviceUtils2.getDeviceBirthday() / 1000L);
            jsonobject.put("osver", Build.VERSION.RELEASE);
            jsonobject.put("hostapk", context.getPackageName());
            jsonobject.put("hostver", DeviceUtils2.getHostVersion(context));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displaymetrics);
            jsonobject.put("xdpi", displaymetrics.xdpi);
            jsonobject.put("ydpi", displaymetrics.ydpi);
            jsonobject.put("widthPixels", displaymetrics.widthPixels);
            jsonobject.put("heightPixels", displaymetrics.heightPixels);
            jsonobject.put("apilevel", Build.VERSION.SDK_INT);
            jsonobject.put("error", ErrorCollector.getInstance().getError());
            jsonobject.put("rom_mem", DeviceUtils2.getRomMemory());
            jsonobject.put("ram_mem", DeviceUtils2.getRamMemory(context));
            return jsonobject.toString();
        }
        catch (Exception exception)
        {
            return "";
        }
    }
}
