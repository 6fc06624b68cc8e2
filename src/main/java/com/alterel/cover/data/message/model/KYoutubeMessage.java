/*
 * Represents a YouTube notification that always reports change type 0 and counts as the same
 * message as any older one.
 */
package com.alterel.cover.data.message.model;

import java.util.List;

public final class KYoutubeMessage extends KAbstractNotificationMessage {
    /** Youtube 包名 */
    public static final String PACKAGE_NAME = "com.google.android.youtube";

    public KYoutubeMessage() {
        super(3001);
    }

    @Override
    public final int getChangeType() {
        return 0;
    }

    @Override
    protected final boolean isSameMessage(KAbstractNotificationMessage oldMsg) {
        return true;
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> messages) {
        String title = getTitle();
        String content = getContent();

        // Swaps title and content when the app name arrives as the content, e.g. "New
        // video"/"YouTube" becomes "YouTube"/"New video".
        if (!title.toLowerCase().equals("youtube") && content.toLowerCase().equals("youtube")) {
            setTitle(content);
            setContent(title);
        }
    }
}
