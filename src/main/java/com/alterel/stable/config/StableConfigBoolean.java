/*
 * Boolean setting that reads through the first helper whose process matches and sends each write
 * to every helper.
 */
package com.alterel.stable.config;

import com.alterel.stable.IStableConfig;
import com.alterel.stable.StableConfigHelper;

public abstract class StableConfigBoolean implements IStableConfig<Boolean> {
    @Override
    public final Boolean get(Boolean value) {
        for (StableConfigHelper helper : getProcessHelper()) {
            if (helper.checkProcess()) {
                return helper.getBoolean(this, value);
            }
        }
        // With no matching helper, the source is returned and the argument is ignored.
        return getSource();
    }

    @Override
    public final void update(Boolean value) {
        for (StableConfigHelper helper : getProcessHelper()) {
            helper.updateBoolean(this, value);
        }
    }
}
