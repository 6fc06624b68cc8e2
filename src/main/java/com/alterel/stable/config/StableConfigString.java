/*
 * String setting that reads via the first matching helper and writes through every helper.
 */
package com.alterel.stable.config;

import com.alterel.stable.IStableConfig;
import com.alterel.stable.StableConfigHelper;

public abstract class StableConfigString implements IStableConfig<String> {
    @Override
    public final String get(String value) {
        for (StableConfigHelper helper : getProcessHelper()) {
            if (helper.checkProcess()) {
                // Unlike the numeric variants, a null argument is passed through and returned when
                // the stored string is null.
                return helper.getString(this, value);
            }
        }
        return getSource();
    }

    @Override
    public final void update(String value) {
        for (StableConfigHelper helper : getProcessHelper()) {
            helper.updateString(this, value);
        }
    }
}
