/*
 * Pairs a session id with an access token and caches a status derived from the id. The status
 * starts at -1 and changes only when refreshStatus maps the session id through ActionTypeMapper,
 * which stores and returns the new value.
 */
package com.telbenex.thirdsdk.cortana.model.session;

import com.telbenex.thirdsdk.cortana.controller.ActionTypeMapper;

public class CortanaSession {
    private int status = -1;
    private String sessionId;
    private String accessToken;

    public CortanaSession(String sessionId, String accessToken) {
        this.sessionId = sessionId;
        this.accessToken = accessToken;
    }


    public int refreshStatus() {
        status = ActionTypeMapper.toActionType(sessionId);
        return status;
    }

    public String getAccessToken() {
        return accessToken;
    }


}
