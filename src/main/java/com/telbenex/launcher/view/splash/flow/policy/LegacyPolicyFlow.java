package com.telbenex.launcher.view.splash.flow.policy;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.view.splash.PolicyAuthDialog;
import com.telbenex.launcher.view.splash.SplashSurfaceView;

/**
 * The policy step outside the European Union: the splash itself doesn't wait for it; when the
 * splash ends and consent is still needed, the policy dialog asks for it.
 */
public class LegacyPolicyFlow extends PolicyFlow {

    public LegacyPolicyFlow(SplashSurfaceView surfaceView, Paint paint) {
        super(surfaceView, paint);
        flowDone = true;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void onSplashEnd() {
        super.onSplashEnd();
        if (LauncherUtils.needsPolicyAuth(splashView.getContext()) && !CommonPrefs.getInstance().isPolicyAgreed()) {
            new PolicyAuthDialog(splashView.getContext()).show();
        }
    }
}
