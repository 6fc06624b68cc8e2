// Stand-in for the Cortana SDK's CortanaAnswerRequestParams (not rebuilt): which proactive answer is asked for.
package com.microsoft.cortana.sdk.api.proactive;

public class CortanaAnswerRequestParams {
    private final String answerUri;
    private final long since;

    public CortanaAnswerRequestParams(String answerUri, long since) {
        this.answerUri = answerUri;
        this.since = since;
    }

    public String getAnswerUri() {
        return answerUri;
    }

    public long getSince() {
        return since;
    }
}
