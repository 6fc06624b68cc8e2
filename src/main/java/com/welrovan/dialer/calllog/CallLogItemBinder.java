/*
 * Forwards a row's PhoneCallDetails and position to the shared CallLogRenderer, which draws them
 * into the holder's icons view.
 */
package com.welrovan.dialer.calllog;

import android.content.res.Resources;

class CallLogItemBinder {
    private final CallLogRenderer renderer;
    private final Resources resources;

    public CallLogItemBinder(CallLogRenderer renderer, Resources resources) {
        this.renderer = renderer;
        this.resources = resources;
    }

    public void bindDetails(CallLogListItemViewHolder viewHolder, PhoneCallDetails details, int position) {
        this.renderer.setPhoneCallDetails(viewHolder.iconsView, details, position);
    }
}
