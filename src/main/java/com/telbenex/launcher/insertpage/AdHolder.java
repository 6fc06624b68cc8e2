/*
 * Hosts the three horoscope pages behind one holder. It keeps the index of the page in front and
 * hands createView, background, resume and release to that page's view. It moves between pages
 * when the views call back through InsertCallback or through their close callbacks. Each page
 * change stops the auto-close timer when leaving the card, updates the statistics page key and
 * tells the page callback. Only pages whose views were created are released, and on release the
 * close stage of the card, or else of the detail page, is reported.
 */
package com.telbenex.launcher.insertpage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.launcher.utils.ThreadManager;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.insertpage.model.ConstellationCompatData;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.menu.setting.SettingSubActivity;

/**
 * The horoscope start page (type 5003): the sign's card, its detail page and the compatibility
 * page, one at a time in the dialog's content area. The dialog hides its own bar and button for
 * it; the pages close and page through the callbacks. The card closes itself after the cloud's
 * "launcher_startpage/startpage_auto_close" seconds (0: never) unless the user moves on.
 */
class AdHolder extends BaseInsertPageView implements InsertCallback {

    /**
     * Page indexes; they also index created and are the values sent as the statistics page key.
     */
    static final int PAGE_CARD = 0;
    static final int PAGE_DETAIL = 1;
    static final int PAGE_COMPAT = 2;

    /** One of the pages, as the dialog's back and home keys reach it. */
    class Page {
        private final int index;
        private String stage;

        Page(int index) {
            this.index = index;
        }

        boolean isActive() {
            // Compares with the holder's page in front; the three Page objects have distinct
            // indexes, so at most one is active at a time.
            return page == index;
        }

        /** Leaves the compatibility page for the detail page. */
        void dismiss() {
            // Does nothing unless this Page's index is the one in front; the work is left to the
            // compatibility page's onDismissed.
            if (isActive()) {
                compatPage.onDismissed();
            }
        }

        /** Leaves the detail page for the card. */
        void onBack() {
            showPage(PAGE_CARD);
        }

        /** How the user left the page ("5" back, "6" home); reported when the page is released. */
        void setStage(String stage) {
            this.stage = stage;
        }

        /** The card goes away with the dialog. */
        void close() {
            stopAutoClose();
            // Only the card is released here, and only if its view was made; the other pages are
            // released in onRelease.
            if (created[PAGE_CARD]) {
                cardView.release();
            }
        }
    }

    final Page adPage = new Page(PAGE_CARD);
    final Page stagePage = new Page(PAGE_DETAIL);
    final Page constellationPage = new Page(PAGE_COMPAT);

    private final ConstellationCardView cardView;
    private final ConstellationDetailView detailView;
    private final ConstellationCompatPage compatPage;
    private CloseCallback closeCallback;
    private PageCallback pageCallback;
    private int page = PAGE_CARD;
    /** The pages whose views were made; only those are released. */
    private final boolean[] created = new boolean[3];

    /**
     * Fires only while the card is still in front, since the user may have moved on after it was
     * posted; the page callback decides how to close.
     */
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            if (page == PAGE_CARD && pageCallback != null) {
                pageCallback.onAutoClose();
            }
        }
    };

    AdHolder(ViewGroup container) {
        super(container);
        cardView = new ConstellationCardView(container, this);
        detailView = new ConstellationDetailView(container, this);
        compatPage = new ConstellationCompatPage(container, this);
        // The three close callbacks differ: the card's close is marked as the user's own dismissal
        // before closing everything, the detail page's close returns to the card, and the
        // compatibility page's close ends the whole holder.
        cardView.setCallback(new CloseCallback() {
            @Override
            public void onClose() {
                if (pageCallback != null) {
                    pageCallback.markUserDismissed();
                }
                close();
            }
        });
        detailView.setCallback(new CloseCallback() {
            @Override
            public void onClose() {
                showPage(PAGE_CARD);
            }
        });
        compatPage.setCallback(new CloseCallback() {
            @Override
            public void onClose() {
                close();
            }
        });
    }

    @Override
    public void setCallback(CloseCallback callback) {
        closeCallback = callback;
    }

    void setPageCallback(PageCallback callback) {
        pageCallback = callback;
    }

    /** 1 while the card is in front, 2 on the detail and compatibility pages. */
    int getStageType() {
        return page == PAGE_CARD ? 1 : 2;
    }

    private BaseInsertPageView current() {
        switch (page) {
            case PAGE_DETAIL:
                return detailView;
            case PAGE_COMPAT:
                return compatPage;
            default:
                return cardView;
        }
    }

    private void showPage(int index) {
        // Hides the old page only on a real change; showing the same page again still updates the
        // key and tells the callback.
        if (index != page) {
            current().onHide();
            page = index;
        }
        // Off the card the timer is stopped; returning to the card does not restart it, only the
        // next onResume does.
        if (page != PAGE_CARD) {
            stopAutoClose();
        }
        InsertStatistics.setPageKey(page);
        if (pageCallback != null) {
            pageCallback.onPageChanged(page);
        }
    }

    private void close() {
        stopAutoClose();
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    private void stopAutoClose() {
        ThreadManager.removeCallbacks(ThreadManager.THREAD_UI, autoClose);
    }

    @Override
    void bindData(InsertDataBean data) {
        cardView.bindData(data);
        detailView.bindData(data);
        compatPage.bindData(data);
    }

    @Override
    View createView() {
        // Builds only the page in front, so a new view is needed after each page change; marking
        // it created lets onRelease skip views that never existed.
        View view = current().createView();
        created[page] = true;
        if (pageCallback != null) {
            // The page callback supplies the layout params of the dialog's content area.
            view.setLayoutParams(pageCallback.createContentLayoutParams());
        }
        return view;
    }

    @Override
    int getBackgroundRes() {
        return current().getBackgroundRes();
    }

    @Override
    void onResume() {
        current().onResume();
        // For 5 seconds the delay is 5 * 1000L = 5000 ms; the long multiply keeps large values
        // from overflowing int.
        int seconds = CloudConfig.getIntValue(CubeConstants.stepSlot, "launcher_startpage", "startpage_auto_close", 0);
        if (page == PAGE_CARD && seconds > 0) {
            // Removing first leaves at most one pending close when onResume runs again.
            stopAutoClose();
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, autoClose, seconds * 1000L);
        }
    }

    @Override
    void onRelease() {
        stopAutoClose();
        if (created[PAGE_CARD]) {
            cardView.release();
        }
        if (created[PAGE_DETAIL]) {
            detailView.onRelease();
        }
        if (created[PAGE_COMPAT]) {
            compatPage.onRelease();
        }
        // On the detail or compatibility page the detail Page's stage is reported; nothing is
        // reported if setStage was never called for it.
        String stage = page == PAGE_CARD ? adPage.stage : stagePage.stage;
        if (stage != null) {
            InsertStatistics.reportClose(stage, InsertStatistics.getPageKey());
        }
    }

    @Override
    public void openSettings() {
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
        // activity; the holder then closes itself.
        Intent intent = new Intent(context, SettingSubActivity.class);
        intent.putExtra("key", "other_setting_data");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        close();
    }

    @Override
    public void openDetail(InsertDataBean data) {
        showPage(PAGE_DETAIL);
    }

    @Override
    public void onPageChanged(int index) {
        showPage(index);
    }

    @Override
    public void onMatcherClick(InsertDataBean data, ConstellationCompatData compatData) {
        // The data is rebound before the chosen pair so the compatibility page holds both before
        // it is shown.
        compatPage.bindData(data);
        compatPage.bindItem(compatData);
        showPage(PAGE_COMPAT);
    }

    @Override
    public void onBack(InsertDataBean data) {
        // Back from the compatibility page leads to the detail page, not the card.
        showPage(PAGE_DETAIL);
    }
}
