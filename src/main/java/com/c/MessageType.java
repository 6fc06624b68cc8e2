package com.c;

/**
 * A source of messages that listeners register with.
 */
public interface MessageType {

    boolean registerObserver(MessageListener listener);

    boolean unregisterObserver(MessageListener listener);
}
