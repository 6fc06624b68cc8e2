/*
 * Shows the market pager screen and, at most once per 24 hours, reports how long it took from
 * onCreate until the window was attached. launch and launchActivity start it, and onDestroy
 * releases the pager view's listeners.
 */
package com.telbenex.launcher.market;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;

public class MarketRevisionActivity extends FragmentActivity {

    private MarketRevisionPagerView pagerView;
    private long createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the measured load time includes the framework's creation
        // work and the inflation.
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        pagerView = (MarketRevisionPagerView) inflater.inflate(R.layout.market_revision_main_layout, null);
        setContentView(pagerView);
    }

    public static void launch(Context context) {
        // Omits FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called from a
        // non-Activity context.
        launchActivity(context, false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        long lastTime = CommonPrefs.getInstance().getMarketLoadTimeReportTime();
        long now = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms; a stored time of 0 or less counts as never
        // reported, and a report at time T blocks another until T plus one day.
        if (lastTime <= 0 || now - lastTime >= 24 * 60 * 60 * 1000) {
            long loadTime = System.currentTimeMillis() - createTime;
            CommonPrefs.getInstance().setMarketLoadTimeReportTime(now);
            UserBehaviorIpcManager.getInstance().report(false, "launcher_load_time", "fun_name",
                    "4", "load_time", String.valueOf(loadTime));
            createTime = 0;
        }
    }

    public static void launchActivity(Context context, boolean newTask) {
        Intent intent = new Intent(context, MarketRevisionActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        pagerView.release();
        super.onDestroy();
    }

    public static boolean isNewerThanJellyBean() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;
    }
}
