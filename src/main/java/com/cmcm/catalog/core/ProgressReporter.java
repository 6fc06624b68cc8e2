/*
 * Holds the application context that the catalog loader's other classes reach through the single
 * instance, so init must run before getApps, LocalIndex.query or any request. Category requests
 * send a batch's package names as one comma-joined pkgs parameter and parse the reply with
 * BatchResult. Progress reports are posted to ThreadManager, and their result is not awaited.
 */
package com.cmcm.catalog.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.AppInfo2;

import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalog loader's link to the device and the servers: the installed apps, the category
 * requests (by encoded names to the catalog service, or by plain names to the ad server's
 * catalog), and the loader's progress (0 started asking the server, 200 done) reported to
 * CatalogConnection.syncUrl.
 */
public class ProgressReporter {

    private static final ProgressReporter INSTANCE = new ProgressReporter();
    Context context;

    public static ProgressReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so holding it in this
        // singleton does not tie it to an activity.
        this.context = context.getApplicationContext();
    }

    /** The apps with a launcher activity. */
    public static List<AppInfo2> getApps() {
        List<AppInfo2> apps = new ArrayList<AppInfo2>();
        Context context = INSTANCE.context;
        if (context == null) {
            // Before init there is no context, so the list is empty rather than an error.
            return apps;
        }
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            apps.add(new AppInfo2(info, info.loadLabel(pm)));
        }
        return apps;
    }

    public void reportProgress(final int progress) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    // The progress value is appended to syncUrl as it stands; only the response
                    // code is read, which sends the request and leaves the body unread.
                    HttpURLConnection conn = (HttpURLConnection) new URL(CatalogConnection.syncUrl + progress).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    // a lost progress report changes nothing
                }
            }
        });
    }

    public BatchResult requestCategories(Context context, List<AppBatch> batch) {
        CategoryCatalogRequest request = new CategoryCatalogRequest();
        addApps(request, batch);
        return BatchResult.parse(request.execute());
    }

    public BatchResult requestCategoriesDirect(Context context, List<AppBatch> batch) {
        // With the catalog switched off, no request is made; parsing null yields a result that is
        // not a success.
        if (!CatalogConnection.useCatalog) {
            return BatchResult.parse(null);
        }
        ParamRequest request = new ParamRequest();
        request.setHost(CatalogConnection.hostName);
        request.setPort(CatalogConnection.hostPort);
        request.setPath(CatalogConnection.catalogPath);
        addApps(request, batch);
        return BatchResult.parse(request.execute());
    }

    private static void addApps(ParamRequest request, List<AppBatch> batch) {
        StringBuilder pkgs = new StringBuilder();
        for (AppBatch app : batch) {
            if (pkgs.length() > 0) {
                pkgs.append(',');
            }
            pkgs.append(app.packageName);
        }
        // Example: a batch of com.a and com.b becomes pkgs=com.a,com.b; an empty batch sends an
        // empty value.
        request.params.add(new BasicNameValuePair("pkgs", pkgs.toString()));
    }
}
