/*
 * Long setting that reads via the first helper owning this process and fans each write out to all
 * helpers.
 */
package com.alterel.stable.config;

import com.alterel.stable.IStableConfig;
import com.alterel.stable.StableConfigHelper;

public abstract class StableConfigLong implements IStableConfig<Long> {
    @Override
    public final Long get(Long value) {
        // Helper order decides which one answers when several pass checkProcess.
        for (StableConfigHelper helper : getProcessHelper()) {
            if (helper.checkProcess()) {
                return helper.getLong(this, value);
            }
        }
        return getSource();
    }

    @Override
    public final void update(Long value) {
        for (StableConfigHelper helper : getProcessHelper()) {
            helper.updateLong(this, value);
        }
    }
}
