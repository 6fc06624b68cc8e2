/*
 * Sends GET requests with 15-second connect and read timeouts. When asked, it reads a 200 body as
 * UTF-8 text.
 */
package com.alterel.ui.app.market.transport;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the market: track pings and report requests.
 */
public class CmMarketHttpClient {
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * Requests the url; returns the body, or null when the body isn't wanted.
     */
    public static String httpGet(Context context, String url, boolean ignoreBody) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            // Any status other than 200 returns null, the same as when the body is ignored. The
            // caller cannot tell these cases apart.
            if (ignoreBody || code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Disconnect runs on every path, including when getResponseCode or the read throws.
            // The IOException still reaches the caller.
            conn.disconnect();
        }
    }
}
