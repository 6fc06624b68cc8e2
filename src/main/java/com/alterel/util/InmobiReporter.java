/*
 * Sends one user-behaviour report per reportShow call, tagged with the context code and namespace
 * given at construction. The Context argument is not kept.
 */
package com.alterel.util;

import android.content.Context;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Impression report of an InMobi-served market entry (its context code and namespace).
 */
public class InmobiReporter {
    private final String mContextCode;
    private final String mNameSpace;

    public InmobiReporter(Context context, String contextCode, String nameSpace) {
        mContextCode = contextCode;
        mNameSpace = nameSpace;
    }

    public void reportShow() {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_market_inmobi", "action", "1",
                "contextcode", mContextCode, "namespace", mNameSpace);
    }
}
