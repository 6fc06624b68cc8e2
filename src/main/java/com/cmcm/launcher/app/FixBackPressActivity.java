/*
 * Plain Activity base that adds a PermissionDelegate, safe back handling and dialog-token cleanup,
 * each switched by an overridable hook. isNeedDelegate decides whether permission calls work at
 * all. isForbidCreate sends the user to this app's home activity and closes the new one at once.
 * isBackgroundFinish closes it on pause. isNeedDialogManager makes onDestroy remove the window
 * token from DialogManager. Every requestPermissions overload returns false when no delegate was
 * made.
 */
package com.cmcm.launcher.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.cmcm.launcher.utils.PermissionUtils;
import com.telbenex.launcher.dialog.DialogManager;

public class FixBackPressActivity extends Activity implements  ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionRequester {
    /**
     * Null when isNeedDelegate returns false; then every request returns false and results are
     * dropped.
     */
    private PermissionDelegate mDelegateBaseActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedDelegate()) {
            mDelegateBaseActivity = new PermissionDelegate(this);
        }

        // The delegate is created before this check, so a forbidden start still releases it in
        // onDestroy after finish().
        if (isForbidCreate()) {
            startCMLauncher(this, null);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the default false, pausing leaves the activity alive; subclasses returning true
        // close it whenever it leaves the foreground.
        if (isBackgroundFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNeedDialogManager()) {
            // The window or its decor view can be absent, and the token is null when the view is
            // not attached, so removal only happens when a token exists.
            final View decorView = getWindow() != null ? getWindow().getDecorView() : null;
            if(decorView != null){
                final IBinder windowToken = decorView.getWindowToken();
                if (windowToken != null) {
                    // The application context is used to reach the DialogManager singleton, not
                    // this activity.
                    DialogManager.getInstance(getApplicationContext()).removeWindowToken(windowToken);
                }
            }
        }

        if (mDelegateBaseActivity != null) {
            mDelegateBaseActivity.release();
        }
    }

    protected boolean isNeedDialogManager() {
        return true;
    }

    /**
     * 进入 onPause 时是否结束自身
     */
    protected boolean isBackgroundFinish() {
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a MAIN/HOME intent limited to this app's package, so it can match only this app's
     * home activity, not another launcher's.
     */
    public static Intent getCMLauncherIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A null bundle adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setPackage(context.getPackageName());
        // This second setFlags call replaces the flags with the same NEW_TASK | CLEAR_TOP pair as
        // before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static void startCMLauncher(Context context, Bundle bundle) {
        // Any exception from startActivity, such as no matching activity, is swallowed, so callers
        // get no signal of failure.
        try {
            context.startActivity(getCMLauncherIntent(context, bundle));
        } catch (Exception e) {

        }
    }

    /**
     * Default false; when true, onCreate starts the home intent and finishes this activity.
     */
    protected boolean isForbidCreate() {
        return false;
    }

    /**
     * Default true; returning false leaves the permission delegate unset.
     */
    protected boolean isNeedDelegate() {
        return true;
    }


    @Override
    public boolean requestPermissions(PermissionUtils.PermissionCallback caller, boolean showPermissionRationale,
                                      int requestCode, String... permissions) {
        if (mDelegateBaseActivity != null) {
            return mDelegateBaseActivity.requestPermissions(caller, showPermissionRationale, requestCode, permissions);
        }
        return false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mDelegateBaseActivity != null) {
            mDelegateBaseActivity.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Activity's own implementation does nothing, so only the delegate sees the result here,
        // with the same 16-bit mask as BaseFragmentActivity.
        if (mDelegateBaseActivity != null) {
            // 只取请求码的低 16 位
            mDelegateBaseActivity.handleRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        }
    }

    /**
     * Overload that also forwards an asyncTask flag to the delegate; false without a delegate.
     */
    public boolean requestPermissions(PermissionUtils.PermissionCallback caller, boolean showPermissionRationale,
                                      boolean asyncTask,
                                      int requestCode,
                                      String... permissions){
        if (mDelegateBaseActivity != null) {
            return mDelegateBaseActivity.requestPermissions(caller, showPermissionRationale, asyncTask, requestCode, permissions);
        }
        return false;
    }

    /**
     * Overload that lets the caller supply its own rationale and result listeners to the delegate;
     * false without a delegate.
     */
    public boolean requestPermissions(PermissionUtils.PermissionCallback caller,
                                      PermissionDelegate.RationaleListener rationaleListener,
                                      PermissionDelegate.ResultListener resultListener,
                                      boolean showRequestPermissionRationale,
                                      int requestCode, String... permissions){
        if (mDelegateBaseActivity != null) {
            return mDelegateBaseActivity.requestPermissions(caller, rationaleListener, resultListener, showRequestPermissionRationale, requestCode, permissions);
        }
        return false;
    }
}
