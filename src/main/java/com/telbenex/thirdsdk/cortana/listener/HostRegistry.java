/*
 * Holds one process-wide CortanaHost in a static field; getHost returns null until setHost runs.
 */
package com.telbenex.thirdsdk.cortana.listener;

public class HostRegistry {
    private static CortanaHost host;

    public static void setHost(CortanaHost target) {
        host = target;
    }

    public static CortanaHost getHost() {
        return host;
    }
}
