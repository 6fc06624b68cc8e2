/*
 * Routes a Cortana launch to the listening screen or the login screen, based on whether the auth
 * client is ready and on the integer "source" extra. It then reports the outcome and finishes
 * itself right away. Any exception during routing is logged and ends the activity without starting
 * anything.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.client.CortanaManager;

public class CortanaLaunchActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // A value of -1 means the extra is absent; it sends a not-ready launch to login and
        // suppresses the status report.
        int source = i.getIntExtra("source", -1);

        try {
            Intent activityIntent;
            boolean ready = CortanaManager.getInstance().createAuthClient().isAuthReady();
            Logger2.error("CortanaTempAct", "isAuthReady:" + ready);
            if (ready) {
                if (source == 1) {
                    CortanaHelper.reportEvent(false, "launcher_cortana_open", "source", "1", "status", "1");
                }
                activityIntent = new Intent(this, CortanaListeningActivity.class);
                if (source == 5) {
                    activityIntent.putExtra(CortanaListeningActivity.sourceMicExtraKey, true);
                }
            } else {
                // When auth is not ready, supported builds and sources 4 and -1 go to login. Any
                // other source goes to the listening screen with the mic flag, for example source
                // 3 on an unsupported build.
                if (CortanaHelper.isSupportedBuild() || source == 4 || source == -1) {
                    activityIntent = new Intent(this, LogInActivity.class);
                } else {
                    if (source == 1) {
                        CortanaHelper.reportEvent(false, "launcher_cortana_open", "source", "1", "status", "2");
                    }
                    activityIntent = new Intent(this, CortanaListeningActivity.class);
                    activityIntent.putExtra(CortanaListeningActivity.sourceMicExtraKey, true);
                }
            }
            startActivity(activityIntent);
            overridePendingTransition(R.anim.transation_in, R.anim.normal);
            if (source != -1) {
                // Status 1 means auth was ready, and 2 means it was not.
                reportActiveStatus(ready ? 1 : 2, source);
            }
            finish();
        } catch (Exception e) {
            Logger2.error("CortanaTempAct", "e:" + e.getMessage());
            finish();
        }
    }

    private void reportActiveStatus(int status, int source) {
        CortanaHost host = HostRegistry.getHost();
        if (host != null) {
            host.notifyEvent(true, "launcher_cortana_active_status", "status", "" + status, "source", "" + source);
        }
    }

}
