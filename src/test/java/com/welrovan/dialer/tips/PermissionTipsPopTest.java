package com.welrovan.dialer.tips;

import android.content.Intent;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;
import com.welrovan.dialer.guide.permission.DialerPermissionNormalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipsPopTest {

    @Before
    public void setUp() {
        DialerDevice.install(false);
    }

    /**
     * The permission guide opens over the screen that sent the user to the settings and
     * closes when the user goes home. (The empty views send users there below Android 6; the host
     * runs Android 15, so the guide is opened the way those screens open it.)
     */
    @Test
    public void guideOpensAndClosesWithSystemDialogs() {
        PermissionTipsPop.show(RuntimeEnvironment.getApplication(), (byte) 1);
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialerPermissionNormalActivity.class.getName(), guide.getComponent().getClassName());

        final DialerPermissionNormalActivity activity = Robolectric.buildActivity(DialerPermissionNormalActivity.class, guide)
                .setup().visible().get();
        assertEquals(activity.getString(R.string.dialer_permission_guide_dialog_title),
                ((TextView) activity.findViewById(R.id.accesssibilty_helper_title)).getText().toString());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The clock stays put: the guide's animation loops for as long as it is shown.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
