package com.telbenex.launcher.cmbase.util;

import java.util.UUID;

public class ShortId {

    public static String shortUuid() {
        // Keeps the first 8 characters of a random UUID string, its leading hex group.
        String uuid = UUID.randomUUID().toString();
        if (uuid != null && uuid.length() >= 8) {
            return uuid.substring(0, 8);
        } else {
            return uuid;
        }
    }
}
