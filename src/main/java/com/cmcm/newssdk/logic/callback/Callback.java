/*
 * Delivers an asynchronous result of type T, either as a success or as the exception that stopped
 * the work.
 */
package com.cmcm.newssdk.logic.callback;

public interface Callback<T> {

    public void onSuccess(T msg);

    public void onFailure(Exception e);
}
