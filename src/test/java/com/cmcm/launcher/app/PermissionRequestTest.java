/*
 * Drives the permission request path of two activity types under Robolectric and records what
 * reaches a PermissionCallback. The first test asks for call permissions, answers through
 * onRequestPermissionsResult and checks that the callback fires exactly once. The second covers a
 * partial refusal and a request for permissions granted in advance, which answers at once with
 * AUTHORIZED.
 */
package com.cmcm.launcher.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.cmcm.launcher.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A screen asks for runtime permissions and its callback gets the outcome. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /**
     * Counts calls and keeps the last arguments, so tests can assert both what was delivered and
     * that it was delivered only once.
     */
    static class Callback implements PermissionUtils.PermissionCallback {
        int calls;
        int requestCode;
        boolean granted;
        PermissionUtils.PermissionResult result;

        @Override
        public void onPermissionResult(int requestCode, boolean granted, PermissionUtils.PermissionResult result) {
            calls++;
            this.requestCode = requestCode;
            this.granted = granted;
            this.result = result;
        }
    }

    @Test
    public void requestEndsInCallbackWhenUserAnswers() {
        FixBackPressActivity activity = Robolectric.buildActivity(FixBackPressActivity.class).setup().get();
        Callback callback = new Callback();

        // The permission is not yet held, so the call returns false and a system request is made
        // instead of calling back.
        assertFalse(activity.requestPermissions(callback, true, 16, PermissionUtils.CALL_PERMISSIONS));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(16, asked.requestCode);
        assertArrayEquals(PermissionUtils.CALL_PERMISSIONS, asked.requestedPermissions);
        assertEquals(0, callback.calls);

        // The shadow grant makes CALL_PHONE actually held when the result arrives, matching the
        // GRANTED code passed in.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(16, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, callback.calls);
        assertEquals(16, callback.requestCode);
        assertTrue(callback.granted);
        assertEquals(PermissionUtils.PermissionResult.USER_CLICK_AGREE_AUTH, callback.result);

        // The request is answered once; a repeated result is not delivered again.
        activity.onRequestPermissionsResult(16, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, callback.calls);
    }

    @Test
    public void refusalAndAlreadyGrantedPaths() {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        Callback refused = new Callback();
        activity.requestPermissionsWithDefaults(refused, 64, PermissionUtils.CONTACT_PERMISSIONS);
        // One denied entry out of two is enough for the outcome to be a refusal.
        activity.onRequestPermissionsResult(64, PermissionUtils.CONTACT_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(refused.granted);
        assertEquals(PermissionUtils.PermissionResult.USER_CLICK_REFUSE_AUTH, refused.result);

        // With every calendar permission already granted, the request returns true and the
        // callback is invoked before the call returns, with AUTHORIZED and no system request.
        shadowOf(activity.getApplication()).grantPermissions(PermissionUtils.CALENDAR_PERMISSIONS);
        Callback granted = new Callback();
        assertTrue(activity.requestPermissionsWithDefaults(granted, 4, PermissionUtils.CALENDAR_PERMISSIONS));
        assertEquals(PermissionUtils.PermissionResult.AUTHORIZED, granted.result);
        assertTrue(granted.granted);
    }
}
