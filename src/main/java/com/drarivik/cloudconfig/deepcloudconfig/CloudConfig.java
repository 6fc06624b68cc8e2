/*
 * Provides typed reads of the cloud config. Each getter looks the value up through
 * DeepCloudConfig.get and converts it, and falls back to the caller's default when the key is
 * missing or the value does not convert. The Value, Config and similarly named variants pass
 * straight through to the three base getters.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

/**
 * Reads settings of the cloud config by function id, section and key, with the caller's default
 * for anything missing or of another type.
 */
public class CloudConfig {

    public static String getString(int functionId, String section, String key, String def) {
        Object value = DeepCloudConfig.getInstance().get(functionId, section, key);
        // JSON null counts as missing; any other value is turned into text, so 3 gives "3" and a
        // nested object gives its JSON text.
        return value == null || value == org.json.JSONObject.NULL ? def : String.valueOf(value);
    }

    public static String getStringValue(int functionId, String section, String key, String def) {
        return getString(functionId, section, key, def);
    }

    public static String getValue(int functionId, String section, String key, String def) {
        return getString(functionId, section, key, def);
    }

    public static int getInt(int functionId, String section, String key, int def) {
        Object value = DeepCloudConfig.getInstance().get(functionId, section, key);
        if (value instanceof Number) {
            // Numbers are truncated: 2.9 gives 2.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Text such as " 42 " gives 42 after trimming, while "4.5" or "on" give the
                // default.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static int getIntValue(int functionId, String section, String key, int def) {
        return getInt(functionId, section, key, def);
    }

    public static int getConfigValue(int functionId, String section, String key, int def) {
        return getInt(functionId, section, key, def);
    }

    public static boolean getBoolean(int functionId, String section, String key, boolean def) {
        Object value = DeepCloudConfig.getInstance().get(functionId, section, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any number whose integer part is non-zero is true, so 0.5 gives false.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only "true" and "false" in any letter case, and "1" and "0", are recognised; "yes"
            // falls back to the default.
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return def;
    }

    public static boolean getBooleanValue(int functionId, String section, String key, boolean def) {
        return getBoolean(functionId, section, key, def);
    }

    public static boolean getBooleanConfig(int functionId, String section, String key, boolean def) {
        return getBoolean(functionId, section, key, def);
    }
}
