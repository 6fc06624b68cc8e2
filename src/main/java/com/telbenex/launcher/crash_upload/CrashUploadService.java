package com.telbenex.launcher.crash_upload;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the crash logs that {@link CrashLogManager} wrote to the crash report server, one POST a log; a log the
 * server took is deleted.
 */
public class CrashUploadService extends IntentService {
    private static final String TAG = "CrashUploadService";
    static final String EXTRA_URL = "url";
    static final String REPORT_URL = "https://crash-report.example/api/index";

    public CrashUploadService() {
        super(TAG);
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, CrashUploadService.class);
        intent.putExtra(EXTRA_URL, REPORT_URL);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // the setting crash.server points the upload at the same server as MyCrashHandler's report
        String server = System.getProperty("crash.server");
        String url = intent == null ? null
                : server == null ? intent.getStringExtra(EXTRA_URL) : "http://" + server + "/api/index";
        if (url == null) {
            return;
        }
        File[] logs = CrashLogManager.getLogDir(this).listFiles();
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            try {
                if (upload(url, log)) {
                    log.delete();
                }
            } catch (IOException e) {
                Log.w(TAG, "crash log not sent: " + log, e);
                return;
            }
        }
    }

    static boolean upload(String url, File log) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(log);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            conn.disconnect();
        }
    }
}
