/*
 * A concrete update item that uses the base behaviour unchanged.
 */
package com.telbenex.business.sdk.update.net;

public class DefaultUpdateItem extends BaseUpdateItem {

    public DefaultUpdateItem(int itemType, ItemCompletionListener listener, long updateTime) {
        super(itemType, listener, updateTime);
    }
}
