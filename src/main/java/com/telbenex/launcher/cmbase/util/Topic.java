package com.telbenex.launcher.cmbase.util;

/**
 * One address of EventBus2 and the listeners subscribed to it.
 */
public class Topic extends EventDispatcher {
    public Topic(String address) {
        super(address);
    }
}
