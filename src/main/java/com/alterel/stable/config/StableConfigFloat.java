/*
 * Float setting: reads come from the first helper owning the current process, and writes go to all
 * helpers.
 */
package com.alterel.stable.config;

import com.alterel.stable.IStableConfig;
import com.alterel.stable.StableConfigHelper;

public abstract class StableConfigFloat implements IStableConfig<Float> {
    @Override
    public final Float get(Float value) {
        // A null argument throws NullPointerException when it is unboxed into the helper's float
        // default.
        for (StableConfigHelper helper : getProcessHelper()) {
            if (helper.checkProcess()) {
                return helper.getFloat(this, value);
            }
        }
        return getSource();
    }

    @Override
    public final void update(Float value) {
        for (StableConfigHelper helper : getProcessHelper()) {
            helper.updateFloat(this, value);
        }
    }
}
