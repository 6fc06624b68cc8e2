/*
 * Implements the CortanaHost callbacks by handing each one to a launcher service:
 * blurred-background delivery, behaviour reporting, dialer and settings launches, the cached
 * location, the version code and a cloud feature switch. Result callbacks are wrapped in
 * DeferredTask objects that are registered with ExtraPageRegistry and remembered in listenerMap.
 * removeResultCallback must therefore get the same SoftReference that was passed to
 * addResultCallback. Bitmap callbacks run one blur right away and register nothing. Every listener
 * is reached through dereference, so a cleared reference drops the result with no error.
 */
package com.telbenex.launcher.cortana.impl;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;

import com.alterel.util.LauncherDialerUtil;
import com.cmcm.launcher.utils.LauncherInfo;
import com.cmcm.launcher.utils.ScreenUtils;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.ExtraPageRegistry;
import com.telbenex.launcher.ExtraPageRegistry.DeferredTask;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.cortana.impl.ui.CortanaResultActivity;
import com.telbenex.launcher.extrascreen.extrapage.BackgroundBlurHelper;
import com.telbenex.launcher.extrascreen.extrapage.BlurBgTask;
import com.telbenex.launcher.menu.setting.CortanaSettingActivity;
import com.telbenex.launcher.safe.util.collection.SoftReferenceMap;
import com.telbenex.launcher.view.AnimatorUtils;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CortanaServiceImpl implements CortanaHost {

    /**
     * Written only by attachView, and each call replaces the earlier animator.
     */
    private Animator animator;

    /**
     * 监听器引用与延后任务的映射，用于在{@link #removeResultCallback(SoftReference)}时注销对应任务
     */
    private SoftReferenceMap<SoftReference<ResultListener>, DeferredTask> listenerMap = new SoftReferenceMap<SoftReference<ResultListener>, DeferredTask>();

    private List<SoftReference<ResultListener>> listeners = new ArrayList<>();

    @Override
    public void addResultCallback(final SoftReference<ResultListener> listenerRef) {
        // Registering the task does no work. Each call to onWallpaperChange starts a new
        // BlurBgTask for this listener, so one registration can deliver many bitmaps.
        DeferredTask task = new DeferredTask() {

            @Override
            public void onWallpaperChange() {
                final Context context = LauncherApplication.getAppContext();
                // If blur is unsupported, the listener gets onFailure at once on the calling
                // thread and no task is started.
                if (!BackgroundBlurHelper.isBlurUnsupported(context)) {
                    // The task runs on the shared thread pool, so several blurs can run in
                    // parallel instead of queuing on AsyncTask's serial default executor.
                    new BlurBgTask(context, new BlurBgTask.BlurCallback() {

                        @Override
                        public void onBlurred(Bitmap blurred) {
                            // The listener is looked up when the result arrives, not captured
                            // earlier, so a listener collected while the blur ran receives
                            // nothing.
                            ResultListener listener = dereference(listenerRef);
                            if (listener != null) {
                                listener.onBitmapLoaded(blurred);
                            }
                        }

                        @Override
                        public void onBlurFailed() {
                            ResultListener listener = dereference(listenerRef);
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    ResultListener listener = dereference(listenerRef);
                    if (listener != null) {
                        listener.onFailure();
                    }
                }

            }
        };
        // 注册延后任务
        ExtraPageRegistry.register(task);
        // The map is keyed by the reference object itself, so a caller must keep this exact
        // SoftReference to remove the task later.
        listenerMap.put(listenerRef, task);
    }

    @Override
    public void removeResultCallback(final SoftReference<ResultListener> listenerRef) {
        // The task is unregistered before the mapping is dropped, because it can only be found
        // through the mapping.
        ExtraPageRegistry.unregister(listenerMap.get(listenerRef));
        listenerMap.remove(listenerRef);
    }

    @Override
    public void addBitmapCallback(final SoftReference<ResultListener> listenerRef) {
        // This is the one-shot form of addResultCallback: the blur starts now and nothing is
        // stored or registered.
        final Context context = LauncherApplication.getAppContext();
        if (!BackgroundBlurHelper.isBlurUnsupported(context)) {
            new BlurBgTask(context, new BlurBgTask.BlurCallback() {

                @Override
                public void onBlurred(Bitmap blurred) {
                    ResultListener listener = dereference(listenerRef);
                    if (listener != null) {
                        listener.onBitmapLoaded(blurred);
                    }
                }

                @Override
                public void onBlurFailed() {
                    ResultListener listener = dereference(listenerRef);
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ResultListener listener = dereference(listenerRef);
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    @Override
    public void removeBitmapCallback(final SoftReference<ResultListener> listenerRef) {

    }

    @Override
    public void attachView(View view) {
        animator = AnimatorUtils.createAnimator(view, true);
    }

    @Override
    public void notifyEvent(boolean rightNow, String tableName, String... keysAndValues) {
        // keysAndValues passes through unchanged as alternating keys and values, for example
        // "result", "2".
        UserBehaviorIpcManager.getInstance().report(rightNow, tableName, keysAndValues);
    }

    @Override
    public void start(Context context, String number) {
        LauncherDialerUtil.startCommonDialerActivity(context, number);
    }

    @Override
    public Intent createIntent(Context context, String url, boolean logInOpen) {
        return CortanaResultActivity.createIntent(context, url, logInOpen);
    }

    @Override
    public void stop(Context context) {
        Intent intent = new Intent(context, CortanaSettingActivity.class);
        Context c = context;

        // An Activity context starts the screen for a result with request code 0. Any other
        // context has no task of its own, and Android requires FLAG_ACTIVITY_NEW_TASK in that
        // case.
        if (c instanceof Activity) {
            ((Activity) c).startActivityForResult(intent, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }

    }

    @Override
    public Location getLocation() {
        float longitude = UpgradeSettings.getInstance().getKeyCortanaCurrentLongitude();
        float latitude = UpgradeSettings.getInstance().getKeyCortanaCurrentLatitude();
        // Float.MAX_VALUE in either coordinate means no position was stored. For example,
        // longitude 116.4 with latitude Float.MAX_VALUE still returns null.
        if (longitude == Float.MAX_VALUE || latitude == Float.MAX_VALUE) {
            return null;
        }
        // Builds a network-provider fix with a fixed accuracy of 100 metres. Its wall-clock time
        // and its elapsed-realtime nanos come from two separately stored settings.
        Location loc = new Location("network");
        loc.setLongitude(longitude);
        loc.setLatitude(latitude);
        loc.setAccuracy(100);
        loc.setTime(UpgradeSettings.getInstance().getKeyCortanaRequestLocationTime());
        loc.setElapsedRealtimeNanos(UpgradeSettings.getInstance().getKeyCortanaTopnewsRequestTime());
        return loc;

    }

    @Override
    public int getBottomInset(Context context) {
        // Returns the value of LauncherInfo.getDeviceFlag unchanged.
        return LauncherInfo.getDeviceFlag(context);
    }

    @Override
    public int getAppVersion(Context context) {
        return ScreenUtils.getVersionCode(context);
    }

    @Override
    public boolean isAvailable() {
        // The feature counts as on only when the cloud value for launcher_cortana /
        // cortana_feature is exactly 1; any other number turns it off.
        int featureValue = CloudConfig.getIntValue(Integer.valueOf(4), "launcher_cortana", "cortana_feature", 1);
        return 1 == featureValue;

    }

    /**
     * 将软引用解引用的方法
     */
    private <T> T dereference(SoftReference<T> ref) {
        // Returns null for both a null reference and a cleared one, and every caller checks for
        // null before use.
        T value = null;
        if (ref != null) {
            value = ref.get();
        }

        return value;
    }
}
