// Stand-in for the Cortana SDK's CortanaTip (not rebuilt): all suggested questions.
package com.microsoft.cortana.sdk.api.tips;

import java.util.List;

public class CortanaTip {
    private final List<CortanaTipItem> allTips;

    public CortanaTip(List<CortanaTipItem> allTips) {
        this.allTips = allTips;
    }

    public List<CortanaTipItem> getAllTips() {
        return allTips;
    }
}
