/*
 * Base fragment that hands permission requests to its host activity when that host is a
 * BaseFragmentActivity; with any other host, or none, each request returns false and nothing is
 * asked.
 */
package com.cmcm.launcher.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cmcm.launcher.utils.PermissionUtils;

public class BaseFragment extends Fragment implements PermissionUtils.PermissionRequester {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseFragment", "onCreate: this=" + this);
    }

    /**
     * Goes through the activity's default path, which always shows the permission rationale;
     * getActivity() returning null fails the instanceof test and yields false.
     */
    public boolean requestPermissionsViaActivity(PermissionUtils.PermissionCallback callback,
                                                 int requestCode, String... permissions){
        if (getActivity() instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity)getActivity()).requestPermissionsWithDefaults(callback, requestCode, permissions);
        }
        return false;
    }

    /**
     * Passes the caller's rationale flag through unchanged, unlike requestPermissionsViaActivity.
     */
    @Override
    public boolean requestPermissions(PermissionUtils.PermissionCallback callback, boolean showPermissionRationale,
                                      int requestCode, String... permissions){
        if (getActivity() instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity)getActivity()).requestPermissions(callback, showPermissionRationale, requestCode, permissions);
        }
        return false;
    }

}
