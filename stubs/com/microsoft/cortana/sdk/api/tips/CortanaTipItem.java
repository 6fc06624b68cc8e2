// Stand-in for the Cortana SDK's CortanaTipItem (not rebuilt): suggested questions of one answer domain.
package com.microsoft.cortana.sdk.api.tips;

import java.util.List;

public class CortanaTipItem {
    private final String domain;
    private final List<String> tipItems;

    public CortanaTipItem(String domain, List<String> tipItems) {
        this.domain = domain;
        this.tipItems = tipItems;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getTipItems() {
        return tipItems;
    }
}
