package com.alterel.cover.data.message;

/**
 * Runs a user action on a message: 1 dismisses it, 2 opens it. Returns 0 on success, -1 on
 * failure.
 */
public interface IMessageAction {
    int onAction(int action);
}
