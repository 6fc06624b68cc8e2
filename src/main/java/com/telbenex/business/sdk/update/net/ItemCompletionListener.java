/*
 * Receives the item type once an update item's content has been stored.
 */
package com.telbenex.business.sdk.update.net;

public interface ItemCompletionListener {
    void onItemDone(int itemType);
}
