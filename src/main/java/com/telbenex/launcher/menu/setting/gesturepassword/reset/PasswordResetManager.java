package com.telbenex.launcher.menu.setting.gesturepassword.reset;

/**
 * Verifies reset tokens with the password-reset server, off the main thread. The server's address
 * is the setting "applock.server" (a system property), https://applock.example by default.
 */
public class PasswordResetManager {
    private static final PasswordResetManager instance = new PasswordResetManager();

    public static PasswordResetManager getInstance() {
        return instance;
    }

    private PasswordResetManager() {
    }

    static String serverUrl() {
        return System.getProperty("applock.server", "https://applock.example");
    }

    public void verifyToken(String token, String account, PasswordResetRequest.ResetCallback callback) {
        new Thread(new PasswordResetRequest(serverUrl(), token, account, callback), "PasswordReset").start();
    }
}
