package com.telbenex.business.sdk.db.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.update.net.UpdateItem;
import com.telbenex.business.sdk.update.net.UpdateItemRegistry;

import com.telbenex.business.sdk.update.net.HttpClientFactory;
import com.telbenex.business.sdk.update.net.HttpSender;
import com.telbenex.business.sdk.update.net.MultipartParams;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the SDK's content files current: every enabled item is checked once at start and then
 * every item update time. A check asks the update server (setting "server" of preferences
 * "business_update"; none set means no checks) through the SDK's HttpSender: a form POST of
 * "type" and "ver" to server + "update"; a reply {"version": .., "content": ..} with another
 * version is stored through the item.
 */
public class UpdateScheduler {

    public static final String PREFS = "business_update";
    public static final String KEY_SERVER = "server";

    private static final UpdateScheduler INSTANCE = new UpdateScheduler();

    private final UpdateItemRegistry registry = new UpdateItemRegistry();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private boolean running;

    public static UpdateScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void addItem(UpdateItem item) {
        if (registry.findItem(item.getItemType()) == null) {
            registry.addItem(item);
        }
    }

    /**
     * A stored content file got a new version (from the version table).
     */
    public synchronized void onVersionChanged(int itemType, String version) {
        UpdateItem item = registry.findItem(itemType);
        if (item != null) {
            item.setVersion(version);
        }
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        for (UpdateItem item : registry.getItems()) {
            schedule(item, 0);
        }
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void schedule(final UpdateItem item, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (UpdateScheduler.this) {
                    if (!running) {
                        return;
                    }
                }
                if (item.isEnabled()) {
                    worker.execute(new Runnable() {
                        @Override
                        public void run() {
                            check(item);
                        }
                    });
                }
                schedule(item, item.getUpdateTime());
            }
        }, delay);
    }

    void check(final UpdateItem item) {
        Context context = BusinessSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        String server = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SERVER, "");
        if (TextUtils.isEmpty(server)) {
            return;
        }
        final String version = item.getVersion() == null ? "" : item.getVersion();
        MultipartParams params = new MultipartParams()
                .addField("type", String.valueOf(item.getItemType()))
                .addField("ver", version);
        new HttpSender(HttpClientFactory.getInstance().getClient(0), new HttpSender.ResponseCallback() {
            @Override
            public void onSuccess(Object relatedData) {
            }

            @Override
            public void onResponse(Object relatedData, HttpResponse response) {
                try {
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        // read to its end, so the connection goes back to the client's pool
                        response.getEntity().consumeContent();
                        return;
                    }
                    JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
                    String newVersion = reply.optString("version");
                    if (!TextUtils.isEmpty(newVersion) && !newVersion.equals(version) && reply.has("content")) {
                        item.setVersion(newVersion);
                        item.saveUpdate(newVersion, reply.getString("content"));
                    }
                } catch (Exception e) {
                    // the next check tries again
                }
            }

            @Override
            public void onError(Object relatedData, Exception ex) {
                // the next check tries again
            }
        }).send(server + (server.endsWith("/") ? "" : "/") + "update", params, false, false, item);
        item.onFinish();
    }
}
