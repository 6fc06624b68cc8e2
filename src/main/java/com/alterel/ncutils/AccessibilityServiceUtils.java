/*
 * Reports whether the system accessibility switch is on and an enabled accessibility service
 * belongs to this app's package. It reads two secure settings through the application context held
 * by AppContextHolder. The public no-argument method passes a null service to a private check,
 * which can also match one named service class.
 */
package com.alterel.ncutils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.cover.data.message.impl.StringUtils;
import com.example.administrator.thereallockernd.AppContextHolder;

public class AccessibilityServiceUtils {
    private static final String TAG = "AccessibilityServiceUtils";

    /**
     * Passes no service class, so any enabled service of this package counts.
     */
    public static boolean isAccessibilitySettingsOn() {
        return isAccessibilitySettingsOn(AppContextHolder.getContext(), null);
    }

    @SuppressWarnings("rawtypes")
    private static boolean isAccessibilitySettingsOn(Context context, Class service) {
        boolean isEnable = false;
        // With a null service the key is "package/", so a prefix match accepts any service of the
        // package; otherwise it is the full "package/class" entry, e.g. "com.x/com.x.S".
        final String containerName = context.getPackageName() + "/" + (service == null ? "" : service.getName());

        // A missing setting leaves 0, which is treated as off.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }

        // Enabled services are stored as one colon-separated string of component names.
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        // Only the value 1 counts as on; any other value returns false without reading the service
        // list.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext()
                            .getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
            } else {
                return isEnable;
            }
        }else{
            return isEnable;
        }


        StringBuilder builder = new StringBuilder();
        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            // Matching ignores case: a prefix test for a null service, a whole-string test
            // otherwise.
            if (service == null
                    ? componentNameString.regionMatches(true, 0, containerName, 0, containerName.length())
                    : componentNameString.equalsIgnoreCase(containerName)) {
                isEnable = true;
                break;
            }else{
                builder.append(":");
                // Keeps only the package part before the slash, e.g. "a.b/a.b.S" gives "a.b"; an
                // entry without a slash is kept whole.
                int index = componentNameString.indexOf("/");
                if(index != -1){
                    builder.append(componentNameString.substring(0,index));
                }else{
                    builder.append(componentNameString);
                }
                builder.append(":");
            }
        }

        if(isEnable == false){
            String str = builder.toString();
            StringUtils.isEmpty(str);
        }
        // Stays false when the list ends without a match, including when the list is empty.
        return isEnable;
    }


}
