/*
 * Holds one process-wide rewarded-video loader, built lazily by getLoader and dropped by release.
 * The loader wraps the Mobile Ads RewardedVideoAd: load registers itself as the SDK listener and
 * requests an ad. show plays the ad only if it is not cancelled, the loading activity is still on
 * top, and the ad is loaded; otherwise it reports onRewardResult(false). SDK events are logged and
 * forwarded to an optional listener, and onRewarded becomes a flag reported when the ad closes.
 */
package panda.keyboard.emoji.commercial.earncoin.server;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public class RewardAdManager {

    /**
     * Static, so every caller shares it, and a release from one screen drops it for all.
     */
    private static BaseRewardAdLoader loader;

    /**
     * Clearing the listener first means SDK events still reaching the old loader are only logged.
     */
    public static void release() {
        if (loader != null) {
            loader.setListener(null);
            loader = null;
        }
    }

    /**
     * Does not load anything; load or loadWithUnitId must run before show, which reads the
     * activity reference and the ad object they set.
     */
    public static BaseRewardAdLoader getLoader() {
        if (loader == null) {
            loader = new AdMobRewardLoader();
        }
        return loader;
    }

    public static class AdMobRewardLoader extends BaseRewardAdLoader {
        @Override
        public BaseRewardAdLoader load(Activity activity) {
            return loadWithUnitId(activity, "YOUR_AD_UNIT_ID");
        }
    }

    /**
     * Extends RewardAdAdapter so it can register itself as the SDK listener while keeping a
     * separate RewardAdAdapter to forward to.
     */
    public abstract static class BaseRewardAdLoader extends RewardAdAdapter {
        private String adUnitId;
        protected RewardedVideoAd rewardedAd;
        /**
         * Set by onRewarded and reported then reset on close, so each showing starts unrewarded.
         */
        private boolean rewarded;
        private WeakReference<Activity> activityRef;
        private RewardAdAdapter listener;
        /**
         * Set by cancel and reset by every loadWithUnitId; while set, show refuses to play.
         */
        private boolean cancelled;

        public abstract BaseRewardAdLoader load(Activity activity);

        /**
         * The listener is registered before loadAd so load events reach this object. Returns this
         * so calls can be chained.
         */
        public BaseRewardAdLoader loadWithUnitId(Activity activity, String adUnitId) {
            this.activityRef = new WeakReference<>(activity);
            this.rewardedAd = MobileAds.getRewardedVideoAdInstance(activity.getApplicationContext());
            this.rewardedAd.setRewardedVideoAdListener(this);
            this.adUnitId = adUnitId;
            this.cancelled = false;
            requestAd();
            return this;
        }

        private void requestAd() {
            this.rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
        }

        public void show() {
            if (cancelled) {
                if (listener != null) {
                    listener.onRewardResult(false);
                }
                return;
            }
            Activity activity = activityRef.get();
            // A collected activity, or one no longer on top, reports a failed reward instead of
            // showing the ad.
            if (activity == null || !isTopActivity(activity)) {
                if (listener != null) {
                    listener.onRewardResult(false);
                }
                return;
            }
            // An ad not yet loaded is reported as a failed reward; nothing here retries the
            // request.
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            } else if (listener != null) {
                listener.onRewardResult(false);
            }
        }

        /**
         * Affects only later show calls; an ad already on screen keeps playing.
         */
        public void cancel() {
            this.cancelled = true;
        }

        /**
         * Compares the class name of the top activity in the most recent task with this activity's
         * class. Any exception, such as an empty task list from get(0), counts as not on top.
         */
        private boolean isTopActivity(Activity activity) {
            try {
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
                return topActivity.getClassName().equals(activity.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public void setListener(RewardAdAdapter listener) {
            this.listener = listener;
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.d("AdMobLoader", "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
            rewarded = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.d("AdMobLoader", "onRewardedVideoAdLeftApplication");
        }

        /**
         * Reports whether onRewarded fired during this showing. For example, onRewarded followed
         * by close gives true, while closing early gives false.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.d("AdMobLoader", "onRewardedVideoAdClosed");
            if (listener != null) {
                listener.onRewardResult(rewarded);
            }
            rewarded = false;
        }

        /**
         * Load failures are forwarded with their SDK code only; no onRewardResult is sent here.
         */
        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.d("AdMobLoader", "onRewardedVideoAdFailedToLoad");
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d("AdMobLoader", "onRewardedVideoAdLoaded");
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.d("AdMobLoader", "onRewardedVideoAdOpened");
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.d("AdMobLoader", "onRewardedVideoStarted");
            if (listener != null) {
                listener.onRewardedVideoStarted();
            }
        }
    }

    /**
     * Empty implementations of every SDK callback, so subclasses and listeners override only what
     * they use.
     */
    public static class RewardAdAdapter implements RewardedVideoAdListener {
        @Override
        public void onRewarded(RewardItem rewardItem) {
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onRewardedVideoAdLoaded() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        /**
         * Not part of the SDK interface: true comes only from a close after onRewarded, and false
         * from a refused show or a close without reward.
         */
        public void onRewardResult(boolean success) {
        }
    }
}
