/*
 * Callback for an extra page's selected index, a changed notebook item and visibility changes.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import com.telbenex.launcher.extrascreen.extrapage.bean.NoteBookItem;

public interface ExtraPageCallback {
    void onPageChanged(int pageIndex);

    void onDataChanged(NoteBookItem newData);

    void onVisibilityChanged(boolean newVisible);
}
