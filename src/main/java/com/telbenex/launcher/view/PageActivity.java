package com.telbenex.launcher.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that shows a stack of pages (the theme store's detail page, its full-screen image
 * viewer): showPage puts a page on top, Back takes it off and shows the one below; the last page
 * off ends the activity with that page's result.
 */
public class PageActivity extends Activity {

    public interface Page {
        void setActivity(PageActivity activity);

        void onShow();

        void onHide();

        /** The page is taken off the stack. */
        void onLeave();

        void onResume();

        View getContent();

        /** Handed back to the caller when this page is the last one left. */
        Bundle getResult();

        /** True when the activity ends without its closing animation. */
        boolean getPendingTransition();

        /** True when the page handled Back itself. */
        boolean onBackPressed();

        void onDestroy();
    }

    /** The opener's side of the theme pages, in the opener's process. */
    public interface Callback {
        void onImageClick() throws RemoteException;

        boolean isSoundDisabled() throws RemoteException;
    }

    private final List<Page> pages = new ArrayList<Page>();
    private FrameLayout container;
    private Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Page getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public void showPage(Page page) {
        Page top = getTopPage();
        if (top != null) {
            top.onHide();
        }
        pages.add(page);
        page.setActivity(this);
        container.addView(page.getContent(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        page.onShow();
    }

    @Override
    public void onBackPressed() {
        Page top = getTopPage();
        if (top == null) {
            super.onBackPressed();
            return;
        }
        if (top.onBackPressed()) {
            return;
        }
        pages.remove(top);
        top.onHide();
        top.onLeave();
        container.removeView(top.getContent());
        top.onDestroy();
        Page below = getTopPage();
        if (below != null) {
            below.onShow();
            return;
        }
        Bundle result = top.getResult();
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtras(result));
        }
        finish();
        if (top.getPendingTransition()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Page top = getTopPage();
        if (top != null) {
            top.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Page page : pages) {
            page.onDestroy();
        }
        pages.clear();
    }
}
