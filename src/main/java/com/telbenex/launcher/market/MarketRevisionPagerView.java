/*
 * Root view of the market screen. After inflation it sets up the pager and listens to its page
 * changes to report tab switches. It also listens to AdManager so that a cover hides the content
 * while a campaign loads. release clears both listener registrations.
 */
package com.telbenex.launcher.market;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.widget.DotsLoadingDrawable;
import com.mobvista.msdk.out.Campaign;

public class MarketRevisionPagerView extends LinearLayout implements ViewPager.OnPageChangeListener, AdManager.AdListener2 {

    private Context context;
    private MarketRevisionPager pager;
    private int previousPosition = 0;
    private int currentPosition = 0;

    private View cover;
    private ProgressBar progressBar;

    public MarketRevisionPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept because initViews casts it to MarketRevisionActivity to reach its fragment manager;
        // inflating this view in any other context throws ClassCastException.
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes, so the findViewById calls must wait until
        // here.
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        pager = (MarketRevisionPager) findViewById(R.id.market_revision_pager);
        pager.setup(((MarketRevisionActivity)context).getSupportFragmentManager(), getResources());
        pager.setOnPageChangeListener(this);

        cover = findViewById(R.id.cover);
        progressBar = (ProgressBar) findViewById(R.id.progresbar);
        progressBar.setIndeterminateDrawable(new DotsLoadingDrawable(context, 3));
        AdManager.getInstance().setAdListener(this);
        MarketPageController.getInstance().onPagerInitialized();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        previousPosition = currentPosition;
        currentPosition = i;

        // The report sends previousPosition + 2 and currentPosition + 1; moving from page 0 to
        // page 2 sends inlet "2" and targettab "3".
        UserBehaviorIpcManager.getInstance().report(
                false,
                "launcher_market",
                "inlet",
                "" + (previousPosition + 2),
                "targettab",
                "" + (currentPosition + 1)
        );
        MarketPageController.getInstance().onPageChanged(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onLoadingStarted(Campaign campaign) {
        // The cover is shown while a campaign load is in progress and is removed with GONE when it
        // finishes.
        setCoverVisible(true);
    }

    @Override
    public void onLoadingFinished(Campaign campaign) {
        setCoverVisible(false);
    }

    private void setCoverVisible(boolean visible ) {
        if (visible) {
            cover.setVisibility(View.VISIBLE);
        } else {
            cover.setVisibility(View.GONE);
        }
    }

    public void release() {
        AdManager.getInstance().setAdListener((AdManager.AdListener2) null);
        pager.setOnPageChangeListener(null);
    }
}
