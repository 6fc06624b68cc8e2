/*
 * FragmentActivity base that owns one PermissionDelegate per instance, creating it in onCreate and
 * releasing it in onDestroy. Permission requests go to the delegate. Both activity results and
 * permission results are fed back to it so it can finish the requests it started. Before onCreate
 * or without a delegate, requests return false and results are ignored.
 */
package com.cmcm.launcher.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.cmcm.launcher.utils.PermissionUtils;

public class BaseFragmentActivity extends FragmentActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionRequester {

    /**
     * Stays null until onCreate runs, so every use checks for null first.
     */
    private PermissionDelegate delegate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new PermissionDelegate(this);
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the framework's back handling is only printed, so the back
        // press does not crash the activity.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用默认处理方案（显示权限说明）申请权限
     */
    public boolean requestPermissionsWithDefaults(PermissionUtils.PermissionCallback caller,
                                                  int requestCode, String... permissions){
        // Fixes showPermissionRationale to true; the other arguments pass through unchanged.
        return requestPermissions(caller, true, requestCode, permissions);
    }

    @Override
    public boolean requestPermissions(PermissionUtils.PermissionCallback caller, boolean showPermissionRationale,
                                      int requestCode, String... permissions){
        if(delegate!=null) {
            return delegate.requestPermissions(caller, showPermissionRationale, requestCode, permissions);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate!=null) {
            delegate.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // super runs first so the framework's own fragment dispatch still sees the result before
        // the delegate does.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example of the mask below: a code of 0x10005 reaches the delegate as 5, matching a plain
        // request code below 0x10000.
        if (delegate!=null) {
            // 只取请求码的低 16 位
            delegate.handleRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // The delegate is released after super.onDestroy, so it stays usable during the
        // framework's teardown.
        super.onDestroy();
        if (delegate!=null) {
            delegate.release();
        }
    }

}
