/*
 * Receiving end of the IPC interface. After the Stub unpacks a call, each method passes it
 * straight to the process-wide UserBehaviorManager, with no checks or changes of its own.
 */
package com.telbenex.infoc.userbehavior;

import android.content.Context;

import com.cmcm.launcher.utils.logging.Logger2;

import java.util.Arrays;
import java.util.Map;

public class UserBehaviorLogServiceImpl extends IUserBehaviorLogService.Stub {
    private Context context;

    public UserBehaviorLogServiceImpl(Context context) {
        // A null context leaves the field null. UserBehaviorManager keeps whatever context its
        // first getInstance call received and ignores later ones.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void report(boolean immediately, String model, String[] args) {
        Logger2.debug("UBLogServiceImpl", "log: immediate=" + immediately + ", model=" +
                model + ",args=" + Arrays.toString(args));
        UserBehaviorManager.getInstance(context).report(immediately, model, args);
    }

    @Override
    public void start() {
        // start maps to init, which starts the reporting library on a worker thread; reports wait
        // until that has finished.
        UserBehaviorManager.getInstance(context).init();
    }

    @Override
    public void setCommonParams(Map commonParams) {
        UserBehaviorManager.getInstance(context).setCommonParams(commonParams);
    }

    @Override
    public void addParams(Map params) {
        UserBehaviorManager.getInstance(context).addParams(params);
    }

    @Override
    public void setStartupReportEnabled(boolean startupEnabled) {
        UserBehaviorManager.getInstance(context).setStartupEnabled(startupEnabled);
    }


    @Override
    public void setTestMode(boolean testMode) {
        UserBehaviorManager.getInstance(context).setTestMode(testMode);
    }
}
