package com.telbenex.launcher.customitem;

import android.content.Context;
import android.content.Intent;

import com.telbenex.launcher.ThemeResolver;

import java.lang.reflect.Constructor;
import java.net.URISyntaxException;

/**
 * Builds the launcher's own item that an intent URI names in its custome_class_name extra, with the intent and
 * its icon bound. A URI that does not parse, or names a class that is not a concrete custom item, gives null.
 */
public class CustomItemFactory {

    public static BaseShortcutInfo create(Context context, String uri, ThemeResolver resolver) {
        Intent intent;
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return null;
        }
        String className = intent.getStringExtra("custome_class_name");
        if (className == null) {
            return null;
        }
        BaseShortcutInfo info;
        try {
            Class<?> cls = Class.forName(className);
            if (!BaseShortcutInfo.class.isAssignableFrom(cls)) {
                return null;
            }
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            info = (BaseShortcutInfo) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        info.bindIntent(context, intent, resolver);
        return info;
    }
}
