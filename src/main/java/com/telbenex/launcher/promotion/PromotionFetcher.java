/*
 * Sends one promotion request for a single PromotionItem through a shared Volley queue and hands
 * the outcome back to that item. run tells the item the request is starting, builds a JSON body
 * from device fields and item fields, and queues a request to the URL chosen by the item's type.
 * Both Volley listeners repost their result to ThreadManager thread 8, so handleResponse and
 * handleError call the item from there. The item then gets onFailed, onDataReceived, onParseError
 * or onRequestError, depending on the outcome.
 */
package com.telbenex.launcher.promotion;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.extra.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.promotion.PromotionItem;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.infoc.DeviceInfo;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.util.ChannelUtil;

import org.json.JSONObject;

public class PromotionFetcher implements Runnable {

    private RequestQueue queue;
    private PromotionItem item;
    private Context context = null;

    public PromotionFetcher(Context context, PromotionItem item) {
        // Requests go into the RequestQueue owned by the ImageLoader singleton, not into a queue
        // of their own.
        queue = ImageLoader.getInstance(context).getRequestQueue();
        this.item = item;
        this.context = context;
    }

    @Override
    public void run() {
        ThreadManager.currentlyOn(8);

        if (null != item) {
            item.onRequestStart();
        }
        // buildRequestBody never returns null, and JsonObjectRequest sends a non-null body as a
        // POST.
        JsonObjectRequest request = new JsonObjectRequest(PromotionItem.getUrl(context, item.getType()), buildRequestBody(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Volley delivers listener callbacks on its delivery thread, so the response is
                // reposted to thread 8 before the item sees it.
                ThreadManager.post(8, new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(response);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                ThreadManager.post(8, new Runnable() {
                    @Override
                    public void run() {
                        handleError(error);
                    }
                });
            }
        });

        queue.add(request);
    }

    private void handleResponse(JSONObject response) {
        ThreadManager.currentlyOn(8);

        try {
            // The request counts as a success only when "code" is 0. A missing or non-numeric
            // "code" throws and ends up in onParseError.
            int code = response.getInt("code");
            if (code != 0) {
                if (null != item) {
                    item.onFailed();
                }
                return;
            }

            String itemStr = response.getJSONObject("data").toString();

            if (TextUtils.isEmpty(itemStr)) {
                if (null != item) {
                    item.onFailed();
                }
                return;
            }
            item.onDataReceived(itemStr);
        } catch (Exception e) {
            e.printStackTrace();
            item.onParseError(e);
        }

    }

    private void handleError(VolleyError error) {
        error.printStackTrace();

        if (null != item) {
            item.onRequestError(error);
        }
    }

    private JSONObject buildRequestBody() {
        ThreadManager.currentlyOn(8);

        JSONObject body = new JSONObject();
        try {
            // A put that throws stops filling the body, and the partly built body is still sent. A
            // null from getRequestData throws at isEmpty, so the body goes out without "data".
            body.put("protolver", "1");
            body.put("apkver", item.getVersion());
            body.put("model", Build.MODEL);
            body.put("osver", Build.VERSION.RELEASE);
            body.put("language", LauncherUtils.getLanguage());
            body.put("mcc", DeviceInfo.getSimOperator(context));
            body.put("channel", ChannelUtil.getChannel(LauncherApplication.getInstance()));
            body.put("type", String.valueOf(item.getType()));

            String pkgs = item.getRequestData();
            // "data" is sent only when the item has something to send.
            if (!pkgs.isEmpty()) {
                body.put("data", pkgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }
}
