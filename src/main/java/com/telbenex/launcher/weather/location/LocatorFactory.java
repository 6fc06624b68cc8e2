package com.telbenex.launcher.weather.location;

import android.content.Context;

/**
 * The chain of locators the weather loader walks: the device's providers, then the IP lookup.
 */
public class LocatorFactory {

    private static final LocatorFactory INSTANCE = new LocatorFactory();

    public static LocatorFactory getInstance() {
        return INSTANCE;
    }

    public Locator createLocator(Context context) {
        PrimaryLocator primary = new PrimaryLocator();
        primary.attach(context);
        IpLocationProvider ip = new IpLocationProvider();
        ip.attach(context);
        primary.setNext(ip);
        return primary;
    }
}
