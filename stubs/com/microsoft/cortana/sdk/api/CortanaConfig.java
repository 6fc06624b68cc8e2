// Stand-in for the Cortana SDK's CortanaConfig (sign-in and voice service, not rebuilt): the language and app name.
package com.microsoft.cortana.sdk.api;

public class CortanaConfig {
    public enum CortanaLanguage { EN_US, EN_GB, EN_AU, EN_CA, EN_IN }

    private final CortanaLanguage language;
    private final String appName;

    public CortanaConfig(CortanaLanguage language, String appName) {
        this.language = language;
        this.appName = appName;
    }

    public CortanaLanguage getLanguage() {
        return language;
    }

    public String getAppName() {
        return appName;
    }
}
