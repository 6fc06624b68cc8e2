// Stand-in for the Cortana SDK's CortanaQueryResult (voice service, not rebuilt): the answer payload (JSON) of a query.
package com.microsoft.cortana.sdk.api.speech;

public class CortanaQueryResult {
    private final String payload;

    public CortanaQueryResult(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
