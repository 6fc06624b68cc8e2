/*
 * Returns a greeting from the app's greeting resource array by index, clamping negative indexes
 * and wrapping indexes past the end.
 */
package com.telbenex.launcher.insertpage.model;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;

/**
 * 提供问候文案
 *
 */
public class GreetingProvider {
    private static GreetingProvider instance;
    private String[] greetings;

    private GreetingProvider() {
        ;
    }

    public static GreetingProvider getInstance() {
        if (instance == null) {
            instance = new GreetingProvider();
        }
        return instance;
    }

    /**
     * 问候文案
     *
     * @param index 索引
     */
    public String getGreeting(int index) {
        // Reloads the array on every call, which also sets the count that getGreetingCount and
        // wrapIndex use. Negative indexes become 0 and indexes past the end wrap: with 5
        // greetings, index 7 gives greetings[2]. An empty array returns null.
        greetings = LauncherApplication.getAppContext().getResources().getStringArray(R.array.message_greeting);
        int count = getGreetingCount();
        if (count > 0) {
            if (index < 0) {
                index = 0;
            } else {
                if (index > count - 1) {
                    index = index % count;
                }
            }
            return greetings[index];
        }
        return null;
    }

    public int getGreetingCount() {
        return null == greetings ? 0 : greetings.length;
    }

    /**
     * Applies the same clamp and wrap as getGreeting to the array loaded by the last getGreeting
     * call. Before any such call it returns 0.
     */
    public int wrapIndex(int index) {
        int count = getGreetingCount();
        if (count > 0) {
            if (index < 0) {
                index = 0;
            } else {
                if (index > count - 1) {
                    index = index % count;
                }
            }
            return index;
        }
        return 0;
    }
}
