package com.telbenex.launcher.itemsource;

import android.content.Context;

import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.promotion.PromotionItem;
import com.telbenex.launcher.promotion.PromotionHelper;
import com.telbenex.launcher.promotion.PromotionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion a push asks for: never fetched on a timer, only when someone calls fetch. Each
 * waiting callback gets the reply's data (JSON text), or null when the fetch failed, on the main
 * thread.
 */
public class PushPromotion extends PromotionItem {
    private final Context context;
    private final List<PromotionHelper.ResultCallback> callbacks = new ArrayList<>();

    public PushPromotion(Context context) {
        this.context = context;
    }

    public void fetch(PromotionHelper.ResultCallback callback) {
        ThreadManager.currentlyOn(8);
        callbacks.add(callback);
        PromotionManager.getInstance().runItem(getType(), true);
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getVersion() {
        return AppInfoUtils.getVersionName(context);
    }

    @Override
    public String getRequestData() {
        return "";
    }

    @Override
    public void onDataReceived(String data) {
        deliver(data);
    }

    @Override
    public void onFailed() {
        deliver(null);
    }

    private void deliver(final String data) {
        final List<PromotionHelper.ResultCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                for (PromotionHelper.ResultCallback callback : waiting) {
                    callback.onResult(data);
                }
            }
        });
    }
}
