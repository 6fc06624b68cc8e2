package panda.keyboard.emoji.commercial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Entry of the commercial (earn-coin) module: the host app hands it its config and listener once
 * at start, and the module's classes reach the host's services through getInstance().
 */
public class CommercialManager {

    private static CommercialManager instance;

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
}
