package com.telbenex.launcher.insertpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.insertpage.model.InsertItem;

/**
 * Base class for all insert page views
 *
 */
public abstract class BaseInsertPageView {
    protected ViewGroup container;
    protected Context context;

    /**
     * Callback for close button
     **/
    interface CloseCallback {
        void onClose();
    }

    /**
     * The container must be non-null. Its context is captured once here and used by subclasses for
     * inflating layouts and reading resources.
     */
    public BaseInsertPageView(ViewGroup container) {
        this.container = container;
        context = container.getContext();
    }

    abstract View createView();

    /**
     * The default ignores the data. Subclasses that need data override this and store it before
     * createView runs.
     */
    void bindData(InsertDataBean data) {
    }

    void bindItem(InsertItem item) {
    }

    void onShow() {
    }

    void release() {
    }

    /** The dialog is shown (its onStart); pages that only know onShow get that. */
    void onResume() {
        onShow();
    }

    /** The dialog went away (its onStop). */
    void onRelease() {
        release();
    }

    /** The back key, while the page is in front. */
    void onBackPressed() {
    }

    abstract int getBackgroundRes();

    void onHide() {

    }

    /**
     * Sets the callback that is notified when the insert page is closed.
     */
    public void setCallback(CloseCallback callback) {
    }
}
