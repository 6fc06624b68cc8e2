package com.telbenex.launcher.menu.setting.gesturepassword;

import android.app.Activity;
import android.os.Bundle;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.R;

/**
 * Sets a new gesture password for the hidden folder: draw it, draw it again; then it is stored
 * and the password is switched on.
 */
public class GesturePasswordSettingActivity extends Activity implements GesturePasswordView.GesturePasswordListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_password_setting_activity);
        GesturePasswordView view = (GesturePasswordView) findViewById(R.id.gesture_password_view);
        view.setStage(GesturePasswordView.PasswordStage.FIRST_SET_START);
        view.setListener(this);
    }

    @Override
    public void onPasswordSet(String pwd) {
        UpgradeSettings settings = UpgradeSettings.getInstance();
        settings.setHideappGesturePasswordPath(pwd);
        settings.setHideappEnablePassword(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPasswordVerified() {
    }
}
