package com.alterel.ui.app.market;

import android.text.TextUtils;

import com.alterel.ui.app.market.loader.AsyncTaskEx;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows an ad's click-through url along its redirects until it reaches Google Play (or stops
 * redirecting), in the background, and hands the last url to the listener.
 */
public class ParseUrlUtils {
    private static final int MAX_REDIRECTS = 10;
    private static final int TIMEOUT_MS = 15 * 1000;

    public interface onParsedUrlFinished {
        /**
         * The url reached, or "" when nothing could be requested.
         */
        void GetGooglePlayUrlFinished(String url);
    }

    private onParsedUrlFinished mListener;
    private asyncGetGooglePlayUrlTask mCurrentTask;

    public void setRegisterListener(onParsedUrlFinished listener) {
        mListener = listener;
    }

    public asyncGetGooglePlayUrlTask getCurrentTask() {
        return mCurrentTask;
    }

    public void AsyncGetGooglePlayUrl(String url) {
        mCurrentTask = new asyncGetGooglePlayUrlTask();
        mCurrentTask.execute(url);
    }

    /**
     * Also for an ad of the package, at the ad position, with the report source rf (they aren't
     * part of the request).
     */
    public void AsyncGetGooglePlayUrl(String url, String pkg, String posId, String rf) {
        AsyncGetGooglePlayUrl(url);
    }

    static boolean isPlayUrl(String url) {
        return url.startsWith("market://") || url.contains("play.google.com");
    }

    static String resolve(String url) {
        String current = url;
        for (int i = 0; i < MAX_REDIRECTS && !isPlayUrl(current); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(current).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code / 100 != 3 || TextUtils.isEmpty(location)) {
                    break;
                }
                current = new URL(new URL(current), location).toString();
            } catch (Exception e) {
                return i == 0 ? "" : current;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return current;
    }

    public class asyncGetGooglePlayUrlTask extends AsyncTaskEx<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return resolve(urls[0]);
        }

        @Override
        protected void onPostExecute(String url) {
            if (mListener != null) {
                mListener.GetGooglePlayUrlFinished(url);
            }
        }
    }
}
