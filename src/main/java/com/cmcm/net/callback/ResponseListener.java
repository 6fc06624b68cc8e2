package com.cmcm.net.callback;

/**
 * The answer of a report request: its type, two result values and the reply object.
 */
public interface ResponseListener {

    void onResponse(int type, int param1, int param2, Object reply);
}
