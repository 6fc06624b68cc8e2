package com.telbenex.launcher.insertpage;

import android.widget.FrameLayout;

/**
 * How a page holder that shows several pages (AdHolder) talks to the start-page dialog.
 */
interface PageCallback {
    /** Another page is in front: the dialog takes the holder's view again (page 0 is the first). */
    void onPageChanged(int page);

    /** The user closed the page themselves (the reports tell it from a timed close). */
    void markUserDismissed();

    /** The page's own timer ran out. */
    void onAutoClose();

    /** How a page's view fills the dialog's content area. */
    FrameLayout.LayoutParams createContentLayoutParams();
}
