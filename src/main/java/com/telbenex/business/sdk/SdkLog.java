package com.telbenex.business.sdk;

/**
 * Log facts of the SDK.
 */
public class SdkLog {

    /**
     * The name of the process the SDK runs in, put in front of log lines.
     */
    public static class ProcessLog {
        private static final ProcessLog INSTANCE = new ProcessLog();
        private String processName = "";

        public static ProcessLog getInstance() {
            return INSTANCE;
        }

        public void setProcessName(String name) {
            processName = name == null ? "" : name;
        }

        public String getProcessName() {
            return processName;
        }
    }
}
