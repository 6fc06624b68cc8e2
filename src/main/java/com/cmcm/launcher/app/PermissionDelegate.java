/*
 * Keeps one Pending record per masked request code between the call that asks Android and the
 * activity's result callbacks. requestPermissions checks what is already granted and either
 * answers at once or stores the record and calls ActivityCompat. Results reach it only through
 * handleRequestPermissionsResult and handleActivityResult, which take the record out and deliver
 * the outcome to the callback. release drops records, posted callbacks and the activity.
 */
package com.cmcm.launcher.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import com.cmcm.launcher.utils.PermissionUtils;

/**
 * Runs the permission requests of one activity: asks Android for what is not granted yet and
 * hands the outcome to the caller's callback when the activity receives the result.
 */
public class PermissionDelegate {

    /** Told when Android would show the reason for a permission before asking again. */
    public interface RationaleListener {
        void onShowRationale(int requestCode, String[] permissions);
    }

    /** Told of the raw result of a request, before the callback. */
    public interface ResultListener {
        void onResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Holds everything needed to answer one request later; async decides whether the answer is
     * posted or delivered directly.
     */
    private static class Pending {
        PermissionUtils.PermissionCallback callback;
        ResultListener resultListener;
        String[] permissions;
        boolean async;
    }

    private Activity activity;
    /**
     * Keyed by requestCode & 0xffff; a new request with the same masked code replaces the old
     * record.
     */
    private final SparseArray<Pending> pending = new SparseArray<Pending>();
    /**
     * Bound to the main looper, so async answers run on the main thread after the current call
     * returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PermissionDelegate(Activity activity) {
        this.activity = activity;
    }

    public boolean requestPermissions(PermissionUtils.PermissionCallback caller, boolean showPermissionRationale,
                                      int requestCode, String... permissions) {
        return requestPermissions(caller, null, null, showPermissionRationale, false, requestCode, permissions);
    }

    public boolean requestPermissions(PermissionUtils.PermissionCallback caller, boolean showPermissionRationale,
                                      boolean asyncTask, int requestCode, String... permissions) {
        return requestPermissions(caller, null, null, showPermissionRationale, asyncTask, requestCode, permissions);
    }

    public boolean requestPermissions(PermissionUtils.PermissionCallback caller,
                                      RationaleListener rationaleListener, ResultListener resultListener,
                                      boolean showRequestPermissionRationale, int requestCode, String... permissions) {
        return requestPermissions(caller, rationaleListener, resultListener, showRequestPermissionRationale,
                false, requestCode, permissions);
    }

    /**
     * Returns true when every permission is granted already: the callback then gets AUTHORIZED at
     * once (posted when async). Otherwise Android is asked and false is returned; the callback
     * follows from {@link #handleRequestPermissionsResult}.
     */
    private boolean requestPermissions(final PermissionUtils.PermissionCallback caller,
                                       RationaleListener rationaleListener, ResultListener resultListener,
                                       boolean showRationale, boolean async, final int requestCode,
                                       String... permissions) {
        // With no activity or no permissions, this returns false and no callback is ever made.
        if (activity == null || permissions == null) {
            return false;
        }
        // When PermissionUtils reports checking as disabled, AUTHORIZED is delivered without
        // looking at the grants.
        if (!PermissionUtils.isEnabled() || PermissionUtils.hasPermissions(activity, permissions)) {
            deliver(caller, async, requestCode, true, PermissionUtils.PermissionResult.AUTHORIZED);
            return true;
        }
        // onShowRationale fires at most once, before Android is asked, as soon as
        // PermissionUtils.checkPermission is true for any of the permissions.
        if (showRationale && rationaleListener != null) {
            for (String permission : permissions) {
                if (PermissionUtils.checkPermission(activity, permission)) {
                    rationaleListener.onShowRationale(requestCode, permissions);
                    break;
                }
            }
        }
        Pending request = new Pending();
        request.callback = caller;
        request.resultListener = resultListener;
        request.permissions = permissions;
        request.async = async;
        // Masking to the low 16 bits gives the same code for storage and for the system call:
        // 0x10003 becomes 3.
        pending.put(requestCode & 0xffff, request);
        ActivityCompat.requestPermissions(activity, permissions, requestCode & 0xffff);
        return false;
    }

    private void deliver(final PermissionUtils.PermissionCallback caller, boolean async, final int requestCode,
                         final boolean granted, final PermissionUtils.PermissionResult result) {
        // A null caller gets nothing, though a request made with it is still stored and sent.
        if (caller == null) {
            return;
        }
        if (async) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    caller.onPermissionResult(requestCode, granted, result);
                }
            });
        } else {
            caller.onPermissionResult(requestCode, granted, result);
        }
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        // Removed before delivering, so a repeated result for the same code is ignored.
        pending.remove(requestCode);
        if (request.resultListener != null) {
            // The raw listener sees the arrays before the grant is summed up.
            request.resultListener.onResult(requestCode, permissions, grantResults);
        }
        // Granted only when there is at least one result and every one is PERMISSION_GRANTED; an
        // empty array counts as refused.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        deliver(request.callback, request.async, requestCode, granted, granted
                ? PermissionUtils.PermissionResult.USER_CLICK_AGREE_AUTH
                : PermissionUtils.PermissionResult.USER_CLICK_REFUSE_AUTH);
    }

    /** Back from a screen (such as the app's settings) opened for a pending request: ask again. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Pending request = pending.get(requestCode & 0xffff);
        if (request == null || activity == null) {
            return;
        }
        pending.remove(requestCode & 0xffff);
        // The outcome is read from the current grants, not from resultCode.
        boolean granted = PermissionUtils.hasPermissions(activity, request.permissions);
        deliver(request.callback, request.async, requestCode, granted, granted
                ? PermissionUtils.PermissionResult.USER_CLICK_AGREE_AUTH
                : PermissionUtils.PermissionResult.USER_CLICK_REFUSE_AUTH);
    }

    public void release() {
        pending.clear();
        // Drops any async answer not yet run. With activity null, later requests return false and
        // activity results are ignored.
        handler.removeCallbacksAndMessages(null);
        activity = null;
    }
}
