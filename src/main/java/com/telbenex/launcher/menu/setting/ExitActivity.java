package com.telbenex.launcher.menu.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;

/**
 * Restart: started with CLEAR_TASK it closes the launcher's screens, then ends the process, so
 * the next home press starts the launcher afresh.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        Process.killProcess(Process.myPid());
    }
}
