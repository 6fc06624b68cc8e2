/*
 * Empty event that NoticeBarAd posts to EventBus when a charge-scene ad is dismissed.
 */
package com.telbenex.launcher.extrascreen.ads;

public class AdDismissedEvent {
}
