package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A section of the search page's results. The page tells each section the keyword as the user
 * types and which section the user chose.
 */
public abstract class BaseSearchView extends LinearLayout {

    private Object page;
    private boolean updateBlocked;

    public BaseSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void notifyKeywordChanged(String word);

    /**
     * @param self  this section was chosen
     * @param reset the page is reset to its start state
     */
    public abstract void notifyViewSelected(boolean self, boolean reset);

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getPage() {
        return page;
    }

    /**
     * While blocked, the section keeps what it shows.
     */
    public void setUpdateBlocked(boolean blocked) {
        updateBlocked = blocked;
    }

    public boolean isUpdateBlocked() {
        return updateBlocked;
    }
}
