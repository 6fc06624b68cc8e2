/*
 * Performs one blocking GET for trending words and reports the outcome to a SearchDataListener.
 * run builds the query from the country code, product id, formatted device id, a millisecond
 * timestamp and an MD5 signature over that timestamp. It then calls executeRequest on the calling
 * thread. A response with code 0 is saved raw to the TrendingSearchCache file and parsed into
 * items, and every failure becomes a numeric status passed to onStatus.
 */
package com.telbenex.business.sdk.search.model;

import com.telbenex.business.trendingwords.manager.TrendingWordsManager;
import android.text.TextUtils;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.utils.FileUtils;
import com.telbenex.business.sdk.utils.Md5Utils;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.business.sdk.wrapper.DeviceInfo;
import com.telbenex.business.sdk.wrapper.ProductConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingWordsRequest implements Runnable {

    private SearchDataListener listener;
    private String mcc;
    /**
     * Read once per instance at construction, so a change to the server address applies only to
     * requests built afterwards.
     */
    private final String baseUrl = TrendingWordsManager.getInstance().getServerUrl() + "word?";
    private final int timeoutMs = 20000;

    public TrendingWordsRequest(SearchDataListener dataListener, String mcc) {
        this.listener = dataListener;
        // A null or empty country code is sent as -1.
        this.mcc = TextUtils.isEmpty(mcc) ? "-1" : mcc;
    }

    @Override
    public void run() {
        String id = DeviceInfo.getInstance().getAndroidId();
        // ran is the current time in milliseconds, and sig is the MD5 of ran followed by a fixed
        // suffix, so each request carries a new pair.
        String ranStr = String.valueOf(System.currentTimeMillis());
        String sig = Md5Utils.md5(ranStr + "YOUR_SIG_SALT");
        String app = ProductConfig.getInstance().getProductId();
        // An empty product id is sent as unknown.
        if (TextUtils.isEmpty(app)) {
            app = "unknown";
        }
        String did = PackageUtils.formatDid(id);
        String url = baseUrl +
                "mcc=" + mcc +
                "&app=" + app +
                "&did=" + did +
                "&version=1.0" +
                "&ran=" + ranStr +
                "&sig=" + sig;

        executeRequest(url);
    }

    /**
     * Statuses sent to onStatus are: the HTTP code for any non-200 reply; 20005 for an unreadable
     * body; 20006 for invalid JSON or a missing code field; 20001 for any other exception while
     * parsing, saving or notifying; and the server's own code when it is not 0. Outside that
     * block, an IOException gives 20007 and anything else gives 20009. A new client is built for
     * each call, and its connection manager is shut down in finally.
     */
    public void executeRequest(String url) {
        final BasicHttpParams params = new BasicHttpParams();
        // The connection timeout and the read timeout are both 20000 ms.
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        HttpClient mClient = new DefaultHttpClient(params);

        HttpGet mHttpGet = new HttpGet(url);

        try {
            HttpResponse mHttpResponse = mClient.execute(mHttpGet);
            if (mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] data = readStream(mHttpResponse.getEntity().getContent());
                if (data == null) {
                    if (listener != null) {
                        listener.onStatus(20005);
                    }
                    return;
                }
                String jsonData = new String(data, "UTF-8");

                JSONObject json;
                try {
                    json = new JSONObject(jsonData);
                    int code = json.getInt("code");
                    if (code == 0) {
                        // The write result becomes bHasCache, which the listener uses to decide
                        // whether to record the request time.
                        boolean bHasCache = FileUtils.writeBytes(data,
                                new File(BusinessSdkManager.getInstance()
                                        .getContext().getFilesDir(),
                                "TrendingSearchCache"));
                        List<TrendingSearchData> dataList = TrendingSearchData.fromJson(json);
                        if (listener != null) {
                            listener.onDataLoaded(dataList, bHasCache);
                        }
                    } else {
                        if (listener != null) {
                            listener.onStatus(code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onStatus(20006);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onStatus(20001);
                    }
                }
            } else {
                if (listener != null) {
                    int code = mHttpResponse != null ? mHttpResponse.
                            getStatusLine().getStatusCode() : -1;
                    if (code == -1) {
                        listener.onStatus(20003);
                    } else {
                        listener.onStatus(code);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onStatus(20007);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onStatus(20009);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (listener != null) {
                listener.onStatus(20009);
            }
        } finally {
            mClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads 1024-byte chunks until end of stream and closes the stream in every case. It returns
     * null only on an IOException.
     */
    public static byte[] readStream(InputStream is) {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
