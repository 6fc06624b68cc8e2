/*
 * Watches the launcher's lifecycle to show a start-page dialog when the launcher comes back after
 * being stopped. onActivityStopped records whether the screen was off (unlock) or on (back from an
 * app). onActivityResumed then posts tryShow, which loads the configs, picks one and builds its
 * data before show opens the dialog. For the horoscope type, the sign's prepared bean is used,
 * after a repository load when the request policy asks for one. A resume after a pause with no
 * stop, while the dialog shows, is taken as the home key and passed to the dialog.
 */
package com.telbenex.launcher.insertpage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.insertpage.model.CompatRepository;
import com.telbenex.launcher.insertpage.model.ConstellationConfigBean;
import com.telbenex.launcher.insertpage.model.ConstellationData;
import com.telbenex.launcher.insertpage.model.ConstellationRequestPolicy;
import com.telbenex.launcher.insertpage.model.InsertConfigBean;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.insertpage.model.RotatingGreetingManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Brings up the start page when the user comes back to the launcher: after the screen was
 * unlocked (source 1) or from another app (source 2). The page is the effective start-page config
 * of highest priority (each config once a day, in its hours); the configs are the cloud's
 * "launcher_startpage/startpage_pages", or res/raw/insert_pages.json. Home pressed while the page
 * shows is handed to it.
 */
public class InsertPageLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "InsertPageLifecycle";
    static final int SOURCE_UNLOCK = 1;
    static final int SOURCE_BACK = 2;

    /** The image of each config (by id) that has one: the daily wallpaper, the image page. */
    private static final Map<Integer, String> THUMBS = new HashMap<Integer, String>();

    /** 0 while the launcher was not left since it came to the front. */
    private int leftWith;
    /**
     * True from the launcher's pause until its next resume.
     */
    private boolean paused;
    /**
     * The last dialog shown; it is kept to forward the home key and is dismissed when the launcher
     * is destroyed.
     */
    private InsertDialog dialog;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof Launcher)) {
            return;
        }
        Launcher launcher = (Launcher) activity;
        if (dialog != null && dialog.isShowing()) {
            // While the dialog shows, no new page is started, even if the launcher had been
            // stopped.
            if (paused && leftWith == 0) {
                // Resumed without being stopped: the home key while the page shows.
                dialog.onHomeClicked();
            }
        } else if (leftWith != 0) {
            // Lifecycle callbacks run inside Activity.onResume, before the launcher counts itself resumed
            // (dialogs are blocked while it is paused): show once its onResume is done.
            final int source = leftWith;
            // Copies for the posted runnable, since leftWith is reset to 0 below before it runs.
            final Launcher resumed = launcher;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Skips the page if the launcher was paused again before the post ran.
                    if (!resumed.isPaused()) {
                        tryShow(resumed, source);
                    }
                }
            });
        }
        // Reset on every launcher resume, so one stop leads to at most one attempt.
        paused = false;
        leftWith = 0;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof Launcher) {
            paused = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof Launcher) {
            PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // Screen off when the launcher stops means it is shown after unlock (1); otherwise, or
            // without a PowerManager, the user left for another app (2).
            leftWith = power != null && !power.isInteractive() ? SOURCE_UNLOCK : SOURCE_BACK;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof Launcher && dialog != null) {
            if (dialog.isShowing()) {
                // Dismissed and dropped together so the dialog does not outlive its launcher.
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private void tryShow(final Launcher launcher, final int source) {
        // The request policy can switch the start pages off or block them.
        if (!ConstellationRequestPolicy.isEnabled() || ConstellationRequestPolicy.isBlocked()
                || launcher.isFinishing()) {
            return;
        }
        // Configs are read again on each attempt, so a cloud change applies at the next return.
        final InsertConfigBean config = pickConfig(loadConfigs(launcher));
        if (config == null) {
            return;
        }
        if (config.subClassId != 5003) {
            InsertDataBean data = new InsertDataBean(config);
            // The thumb stored by id during loadConfigs; null when the config had none.
            data.thumbUrl = THUMBS.get(config.insertId);
            show(launcher, data, source);
            return;
        }
        final String sign = signOf(config);
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        // Without a due request, the page is shown from the horoscope data already held.
        if (!ConstellationRequestPolicy.shouldRequest(launcher)) {
            showHoroscope(launcher, config, sign, source);
            return;
        }
        CompatRepository.load(launcher, new CompatRepository.LoadCallback() {
            @Override
            public void onSuccess() {
                // The load answers later, so the page is shown only if the launcher is still live
                // and in front.
                if (!launcher.isFinishing() && !launcher.isPaused()) {
                    showHoroscope(launcher, config, sign, source);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                Logger2.info(TAG, "no horoscopes: " + errorCode);
            }
        });
    }

    private void showHoroscope(Launcher launcher, InsertConfigBean config, String sign, int source) {
        // Nothing is shown when no bean is held for the sign.
        ConstellationConfigBean bean = ConstellationData.beans.get(sign);
        if (bean != null) {
            // The config's fields are copied onto the sign's bean, which is then shown as the page
            // data.
            bean.copyFrom(new InsertDataBean(config));
            show(launcher, bean, source);
        }
    }

    private void show(Launcher launcher, InsertDataBean data, int source) {
        // The session starts before the dialog is built, so its reports carry the new session and
        // source.
        InsertStatistics.startSession(source);
        dialog = new InsertDialog(launcher, data, source);
        dialog.show();
        // Types 4003 to 4005 also get the next rotating greeting text.
        if (data.type >= 4003 && data.type <= 4005) {
            dialog.updateHolderText(RotatingGreetingManager.getInstance().getNextGreeting());
        }
    }

    /** The user's sign, else the one the config names. */
    private static String signOf(InsertConfigBean config) {
        String sign = CommonPrefs.getInstance().getConstellationName();
        if (TextUtils.isEmpty(sign)) {
            sign = config.constellationId;
        }
        // Trimmed and lower-cased before lookup: " Libra " becomes "libra"; an empty name gives
        // null.
        return TextUtils.isEmpty(sign) ? null : sign.trim().toLowerCase();
    }

    /** The effective config of highest priority (the first of equals), or null. */
    static InsertConfigBean pickConfig(List<InsertConfigBean> configs) {
        InsertConfigBean best = null;
        for (InsertConfigBean config : configs) {
            // Strict greater-than keeps the earlier of two equal priorities: priorities 3, 5, 5
            // pick the first 5. Configs that are not effective are skipped whatever their
            // priority.
            if ((best == null || config.priority > best.priority) && config.isEffective()) {
                best = config;
            }
        }
        return best;
    }

    /**
     * [{"id":1,"class":14,"sub":4003,"start":"6","end":"11","begin":20180101,"expire":20991231,
     * "priority":3,"constellation":"libra","thumb":"http://..."}, ...]; begin and expire default to
     * always.
     */
    static List<InsertConfigBean> loadConfigs(Context context) {
        List<InsertConfigBean> configs = new ArrayList<InsertConfigBean>();
        // An empty cloud value falls back to the bundled raw file.
        String json = CloudConfig.getValue(CubeConstants.stepSlot, "launcher_startpage", "startpage_pages", null);
        if (TextUtils.isEmpty(json)) {
            InputStream in = context.getResources().openRawResource(R.raw.insert_pages);
            // The \A delimiter makes next() return the whole stream; an empty file becomes an
            // empty array.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            json = scanner.hasNext() ? scanner.next() : "[]";
            scanner.close();
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Missing fields default to hours 0 to 24, begin 0, expire Long.MAX_VALUE,
                // priority 0 and no sign.
                configs.add(new InsertConfigBean.Builder()
                        .setInsertId(item.optInt("id"))
                        .setClassId(item.optInt("class"))
                        .setSubClassId(item.optInt("sub"))
                        .setStartTimeText(item.optString("start", "0"))
                        .setEndTimeText(item.optString("end", "24"))
                        .setBeginDate(item.optLong("begin", 0))
                        .setExpireDate(item.optLong("expire", Long.MAX_VALUE))
                        .setPriority(item.optInt("priority"))
                        .setConstellationId(item.optString("constellation", ""))
                        .build());
                // THUMBS is keyed by id, so a later load replaces the thumb of an id it lists
                // again.
                THUMBS.put(item.optInt("id"), item.optString("thumb", null));
            }
        } catch (JSONException e) {
            // A bad entry stops parsing there; the configs built before it are still returned.
            Logger2.warn(TAG, "bad start-page configs: " + e);
        }
        return configs;
    }
}
