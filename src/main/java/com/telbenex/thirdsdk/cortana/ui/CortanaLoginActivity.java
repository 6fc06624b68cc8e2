/*
 * Builds the login screen on top of the base activity. It first finds the logo, description and
 * sign-in/sign-up views, then lifts the logo by the status bar height and raises the sign-in
 * button by the navigation bar height. Next it wraps the ready layout in a LoginStateView. Finally
 * it creates a lite speech session and starts its asynchronous initialization, with a
 * CortanaSpeechListener receiving its events. `listen` starts that session, so it works only after
 * `onCreate` has run.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.speech.CortanaSpeechListener;
import com.telbenex.thirdsdk.cortana.login2.LoginStateView;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaLogView;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;
import com.microsoft.cortana.sdk.api.speech.lite.ILiteSpeechSession;

public class CortanaLoginActivity extends CustomAdapterFragmentActivity {

    //头部
    private CortanaLogView logView;
    private LoginStateView readyController;
    private TextView loginDescription;
    private View signUpButton;
    private TextView signInButton;
    private View readyLayout;

    private ILiteSpeechSession speechSession;
    private ICortanaLiteSpeechListener speechListener;

    @Override
    protected int getRootLayoutId() {
        return R.id.rootLayout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must be set before `super.onCreate`, because the parent reads it there to decide
        // whether to post the root bottom padding. Setting it afterwards would have no effect. The
        // sign-in button's bottom margin takes over that job instead.
        applyBottomPadding = false;
        super.onCreate(savedInstanceState);
        // These steps come after `super.onCreate` because they need the inflated layout and the
        // `statusBarHeight` and `navBarHeight` values that the base class fills in there.
        onInputEmpty();
        initReadyLayout();
        onAvatarClick();
    }

    private void onAvatarClick() {
        speechSession = CortanaManager.getInstance().createLiteSpeechSession();
        speechListener = new CortanaSpeechListener(this);
        speechSession.initializeAsync(speechListener);
    }

    private void onInputEmpty() {
        logView = findView(R.id.cortana_login_logo);
        loginDescription = findView(R.id.tv_login_des);

        signInButton = findView(R.id.cortana_signin);
        signUpButton = findView(R.id.cortana_signup);
        onInputNotEmpty();
    }

    private void onInputNotEmpty() {
        // The cast requires the logo's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException. For example, a 120px top margin with a 72px status bar becomes 48px.
        RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) logView.getLayoutParams();
        logoLayoutParams.topMargin-=statusBarHeight;
        logView.setLayoutParams(logoLayoutParams);

        RelativeLayout.LayoutParams signInLayoutParams = (RelativeLayout.LayoutParams) signInButton.getLayoutParams();
        // For example, a 40px bottom margin with a 96px `navBarHeight` becomes 136px. When the
        // height is 0, the margin stays unchanged.
        signInLayoutParams.bottomMargin += navBarHeight;
        signInButton.setLayoutParams(signInLayoutParams);
    }

    private void initReadyLayout() {
        readyLayout = findView(R.id.layout_login_ready_react);
        readyController = new LoginStateView(this, readyLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cortana_login;
    }

    /**
     * `speechSession` is assigned in `onCreate`, so this must only run afterwards. The View
     * parameter gives it the signature of a click handler.
     */
    public void listen(View v){
        speechSession.startListening();
    }

}
