/*
 * Supplies greetings from the app's greeting resource array in reverse order and keeps the
 * position between calls in CommonPrefs. Successive getNextGreeting calls therefore walk the array
 * from the end toward the start and wrap around to the last entry.
 */
package com.telbenex.launcher.insertpage.model;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;

public class RotatingGreetingManager {
    private static RotatingGreetingManager instance;
    private String[] greetings;

    private RotatingGreetingManager() {
        ;
    }

    public static RotatingGreetingManager getInstance() {
        if (instance == null) {
            instance = new RotatingGreetingManager();
        }
        return instance;
    }

    public String getGreeting(int index) {
        greetings = LauncherApplication.getAppContext().getResources().getStringArray(R.array.message_greeting);
        int count = getGreetingCount();
        if (count > 0) {
            if (index < 0) {
                index = 0;
            } else {
                if (index > count - 1) {
                    index %= count;
                }
            }
            // Index 0 maps to the last element; with 5 greetings, index 6 wraps to 1 and returns
            // greetings[3].
            return greetings[count - 1 - index];
        }
        return null;
    }

    public int getGreetingCount() {
        return null == greetings ? 0 : greetings.length;
    }

    public int wrapIndex(int index) {
        int count = getGreetingCount();
        if (count > 0) {
            if (index < 0) {
                index = 0;
            } else {
                if (index > count - 1) {
                    index %= count;
                }
            }
            return index;
        }
        return 0;
    }

    /**
     * Example with 5 greetings and a saved index of 4: index 5 wraps to 0, greetings[4] is
     * returned and 0 is saved, so the next call returns greetings[3].
     */
    public String getNextGreeting() {
        int lastGreetingIndex = CommonPrefs.getInstance().getGreetingIndex();
        // getGreeting loads the array first, so wrapIndex sees the real count.
        // The wrapped index is saved after the lookup.
        String greeting = getInstance().getGreeting(lastGreetingIndex + 1);
        int currentGreetingIndex = getInstance().wrapIndex(lastGreetingIndex + 1);
        CommonPrefs.getInstance().setGreetingIndex(currentGreetingIndex);
        return greeting;
    }
}
