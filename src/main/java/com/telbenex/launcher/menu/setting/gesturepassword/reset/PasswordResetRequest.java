/*
 * Sends one blocking HTTP GET to the server's verify path, with the token and account as query
 * parameters. It reads the whole body, parses it as JSON and calls one callback method. Callbacks
 * run on the thread that runs run(), which is the thread PasswordResetManager starts and not the
 * main thread.
 */
package com.telbenex.launcher.menu.setting.gesturepassword.reset;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the password-reset server whether the token the reset page handed back is valid for this
 * account. The answer is JSON: {"result": 0 valid, 1 closed/invalid, 2 another account
 * ("account": the registered one)}.
 */
public class PasswordResetRequest implements Runnable {

    public interface ResetCallback {
        void onSuccess();

        void onClose();

        void onAccountMismatch(String registeredAccount, String currentAccount);
    }

    private final String serverUrl;
    private final String token;
    private final String account;
    private final ResetCallback callback;

    public PasswordResetRequest(String serverUrl, String token, String account, ResetCallback callback) {
        this.serverUrl = serverUrl;
        this.token = token;
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // Both values are URL-encoded; a null account goes out as an empty email parameter.
            String url = serverUrl + "/reset/verify?token=" + URLEncoder.encode(token, "UTF-8")
                    + "&email=" + URLEncoder.encode(account == null ? "" : account, "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait at most 10 seconds; a timeout throws an IOException,
            // which ends in onClose.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // An HTTP error status makes this throw an IOException, so server failures also end in
            // onClose.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            // A missing result counts as 1, so any answer other than 0 or 2 closes.
            // {"result":2,"account":"a"} calls onAccountMismatch("a", this row's account).
            switch (answer.optInt("result", 1)) {
                case 0:
                    callback.onSuccess();
                    break;
                case 2:
                    callback.onAccountMismatch(answer.optString("account"), account);
                    break;
                default:
                    callback.onClose();
                    break;
            }
        } catch (IOException | JSONException e) {
            callback.onClose();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
