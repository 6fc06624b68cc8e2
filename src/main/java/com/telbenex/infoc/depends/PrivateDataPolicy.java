/*
 * A DataPolicy whose only override sets REP_PRIVATE_DATA to true, with null as the third argument,
 * on the editor it receives.
 */
package com.telbenex.infoc.depends;

import com.telbenex.infoc.base.DataPolicy;

public class PrivateDataPolicy extends DataPolicy {

    private static PrivateDataPolicy instance = null;

    @Override
    public void applyPrivateDataPolicy(DataPolicy.Editor policy) {
        policy.set(DataPolicy.Key.REP_PRIVATE_DATA, true, null);
    }
};
