package com.c;

import android.os.Message;

/**
 * Hears the messages of a settings store or screen it is registered with.
 */
public interface MessageListener {

    /**
     * @return true when the message was consumed
     */
    boolean listen(Message message);
}
