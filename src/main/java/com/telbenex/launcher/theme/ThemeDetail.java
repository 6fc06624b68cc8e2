/*
 * Drives the theme detail page. setTheme binds a theme to a ThemePagerAdapter and the pager, and
 * then sets the download button from ThemeStateManager's state. The button is refreshed again on
 * click and on resume. A tap on a preview opens ThemeLargerImageDetail through the PageActivity
 * given in setActivity. The from-inlet, tab, entry and page-code fields are only stored, and are
 * sent in the report made by onShow. setTheme needs the views found in onFinishInflate, and
 * updateDownload needs the adapter that setTheme creates.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.PageActivity;
import com.telbenex.launcher.wallpaper.ThemeStateManager;

/**
 * A theme's detail page in the theme store (layout theme_detail): its name, its previews to swipe
 * over a blurred background (a tap opens them full screen) and the download button, which queues
 * an online theme for download. Where it was opened from is reported when it shows.
 */
public class ThemeDetail extends FrameLayout implements PageActivity.Page, View.OnClickListener {

    /** An installed theme, an online theme not installed, an online theme that is installed. */
    public enum ThemeType {
        LOCAL_THEME, THEME_NETLOCAL, THEME_HASLOCAL
    }

    private PageActivity activity;
    private ThemeInfo theme;
    private ThemePagerAdapter adapter;
    private ThemeDetailViewPager pager;
    private TextView downloadView;
    private String fromInlet;
    private String fromTab;
    private String newEntry;
    private String pageCode;
    private String fromPageCode;

    public ThemeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up once, after inflation, so setTheme cannot run before this.
        pager = (ThemeDetailViewPager) findViewById(R.id.pager_container);
        pager.setPageTransformer(false, new CoverModeTransformer(pager, 0.6f, 1.0f, 0));
        downloadView = (TextView) findViewById(R.id.download);
        downloadView.setOnClickListener(this);
    }

    /**
     * Builds a new adapter for each theme. The adapter gets the background view to draw behind the
     * previews and the tap handler that opens the full-screen previews.
     */
    public void setTheme(ThemeInfo theme) {
        this.theme = theme;
        ((TextView) findViewById(R.id.theme_name)).setText(theme.getName());
        adapter = new ThemePagerAdapter(getContext(), this, theme, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLargerImages();
            }
        }, findViewById(R.id.detail_background));
        pager.setAdapter(adapter);
        // Must follow pager.setAdapter, because updateDownload asks the new adapter for the theme
        // type.
        updateDownload();
    }

    public ThemeInfo getTheme() {
        return theme;
    }

    public void setFromInlet(String fromInlet) {
        this.fromInlet = fromInlet;
    }

    public void setFromTab(String fromTab) {
        this.fromTab = fromTab;
    }

    public void setNewEntry(String newEntry) {
        this.newEntry = newEntry;
    }

    public void setPageCode(String pageCode, String fromPageCode) {
        this.pageCode = pageCode;
        this.fromPageCode = fromPageCode;
    }

    /**
     * The button shows only for THEME_NETLOCAL. It is disabled while the theme is queued or
     * loading, and its text follows that enabled flag, so it reads "downloading" exactly when it
     * is disabled.
     */
    private void updateDownload() {
        int state = ThemeStateManager.getInstance().getState(theme);
        boolean online = adapter.getThemeType() == ThemeType.THEME_NETLOCAL;
        downloadView.setVisibility(online ? VISIBLE : GONE);
        downloadView.setEnabled(state != ThemeStateManager.STATE_QUEUED && state != ThemeStateManager.STATE_LOADING);
        downloadView.setText(downloadView.isEnabled() ? R.string.theme_detail_download : R.string.theme_detail_downloading);
    }

    @Override
    public void onClick(View v) {
        // A disabled button gets no clicks. Refreshing after enqueueing makes the button reflect
        // whatever state ThemeStateManager now holds.
        if (v == downloadView && theme != null) {
            ThemeStateManager.getInstance().enqueue(theme);
            updateDownload();
        }
    }

    /** The previews full screen, at the page shown; an installed package's previews stay here. */
    private void showLargerImages() {
        // Nothing happens before setActivity has run, or for an installed package theme, whose
        // previews are drawable names and not ids or URLs.
        if (activity == null || theme instanceof PackageTheme) {
            return;
        }
        ThemeLargerImageDetail larger = new ThemeLargerImageDetail(getContext());
        // The page is shown first and then filled. Both branches open it at the preview the pager
        // currently shows.
        activity.showPage(larger);
        if (theme instanceof ResourceTheme) {
            larger.setLocalThemeImages(theme.getPackageName(), ((ResourceTheme) theme).getPreviewResIds(),
                    pager.getCurrentItem());
        } else {
            larger.setNetThemeImages(theme.getPreviewUrls(), pager.getCurrentItem());
        }
    }

    @Override
    public void setActivity(PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
        // String.valueOf turns any source field that was never set into the text "null", so the
        // report always carries all five keys.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_detail", "inlet", String.valueOf(fromInlet),
                "tab", String.valueOf(fromTab), "entry", String.valueOf(newEntry), "page", String.valueOf(pageCode),
                "ufrom", String.valueOf(fromPageCode));
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void onResume() {
        // Guards against a resume before setTheme, when neither theme nor adapter exists.
        if (theme != null) {
            updateDownload();
        }
    }

    @Override
    public View getContent() {
        return this;
    }

    @Override
    public Bundle getResult() {
        return null;
    }

    @Override
    public boolean getPendingTransition() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The adapter exists only after setTheme, so a page destroyed without a theme has nothing
        // to free.
        if (adapter != null) {
            adapter.clearImages();
        }
    }
}
