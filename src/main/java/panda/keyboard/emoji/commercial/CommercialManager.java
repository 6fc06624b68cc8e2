package panda.keyboard.emoji.commercial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

/**
 * Entry of the commercial (earn-coin) module: the host app hands it its config and listener once
 * at start, and the module's classes reach the host's services through getInstance().
 */
public class CommercialManager {

    public static final boolean DEBUG = false;

    /** Where the module keeps its settings; "server" points the rewards server elsewhere. */
    public static final String PREFS = "earn_coin";

    private static CommercialManager instance;

    /** Task types the module has no screen for; the host starts them. */
    public interface TaskRouter {
        void startTask(Activity activity, int rate, int type);
    }

    private static TaskRouter taskRouter = new TaskRouter() {
        @Override
        public void startTask(Activity activity, int rate, int type) {
        }
    };

    private final CommercialConfig config;

    private CommercialManager(CommercialConfig config) {
        this.config = config;
    }

    public static synchronized void init(CommercialConfig config, CommercialListener listener) {
        instance = new CommercialManager(config);
        listener.onInit();
    }

    /** Null until init has run. */
    public static CommercialManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return config.getContext();
    }

    public int dpToPx(float dp) {
        return config.dpToPx(dp);
    }

    public void setBackground(View view, Drawable drawable) {
        config.setBackground(view, drawable);
    }

    public int getScreenWidth() {
        return config.getScreenWidth();
    }

    public boolean isNetworkAvailable() {
        return config.isNetworkAvailable();
    }

    public void reportEvent(boolean in, String key, String... vals) {
        config.reportEvent(in, key, vals);
    }

    public void post(Runnable runnable) {
        config.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        config.postDelayed(runnable, delay);
    }

    public static TaskRouter getTaskRouter() {
        return taskRouter;
    }

    /** The host's router, set after init. */
    public static void setTaskRouter(TaskRouter router) {
        taskRouter = router;
    }

    public boolean isEarnCoinEnabled() {
        return config.isPointsEnabled();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The rewards server: the "server" setting, else the host's server url. */
    public String getTaskUrl() {
        return prefs().getString("server", config.getServerUrl());
    }

    public String getVersionCode() {
        return config.getVersionCode();
    }

    public String getAid() {
        return config.getDeviceId();
    }

    /** The SIM's mobile country code, empty when there is none. */
    public String getMcc() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return TextUtils.isEmpty(operator) || operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public String getRewardedAdUnitId() {
        return config.getAdUnitId();
    }

    public Animation getLoadingAnimation() {
        return config.createRotateAnimation();
    }

    /** "5": the withdraw options come from the server. */
    public String getWithdrawMode() {
        return prefs().getString("withdraw_mode", "5");
    }

    /** The ids of the server's withdraw options, comma separated. */
    public void setWithdrawConfig(String ids) {
        prefs().edit().putString("withdraw_config", ids).apply();
    }

    // daily caps per task type
    public int getVideoLimit() {
        return 10;
    }

    public int getNewsLimit() {
        return 5;
    }

    public int getLotteryLimit() {
        return 5;
    }

    public int getGiftLimit() {
        return 1;
    }

    public int getApplyThemeLimit() {
        return 3;
    }

    public int getGameLimit() {
        return 10;
    }
}
