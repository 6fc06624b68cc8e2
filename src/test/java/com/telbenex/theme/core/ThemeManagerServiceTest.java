/*
 * Drives ThemeManagerService in-process. setUp prepares the preferences holder and the
 * ThemeManager singleton, then creates the service, and bind calls onBind directly to get the
 * controller. The test writes a theme folder to app storage and applies it through the controller,
 * then checks what ThemeManager reports. It then applies an unknown package and finally the app's
 * own package. Each apply call appends its result code to results through the callback, so the
 * n-th entry belongs to the n-th call.
 */
package com.telbenex.theme.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.telbenex.basesdk.sp.context.PrefsContextHolder;
import com.telbenex.launcher.theme.core.IThemeApplyCallback;
import com.telbenex.launcher.theme.core.IThemeApplyController;
import com.telbenex.theme.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** A theme is applied through the theme service, and the home screen reads its resources. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerServiceTest {
    private Application app;
    private ThemeManagerService service;
    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh list. The
     * assertions read results.get(n) straight after each applyTheme, so the callback must have run
     * before that call returns; otherwise get throws IndexOutOfBoundsException.
     */
    private final List<Integer> results = new ArrayList<>();
    private final IThemeApplyCallback callback = new IThemeApplyCallback.Stub() {
        @Override
        public void onApplyResult(int result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsContextHolder.init(app, app.getPackageName());
        ThemeManager.getInstance().init(app);
        // setupService builds the service and runs its onCreate, after both holders above are
        // initialised.
        service = Robolectric.setupService(ThemeManagerService.class);
    }

    private IThemeApplyController bind(String action) {
        // Calls onBind without going through bindService. For a binder in the same process,
        // asInterface returns the local stub, so controller calls run directly on the test thread.
        // A null binder gives a null controller.
        return IThemeApplyController.Stub.asInterface(service.onBind(new Intent(action)));
    }

    @Test
    public void appliesAThemeFolderAndFailsForAMissingPackage() throws Exception {
        // An action the service does not serve must give no binder, and therefore no controller.
        assertNull(bind("some.other.Action"));
        IThemeApplyController controller = bind("android.service.theme.ManagerService");
        assertNotNull(controller);

        // The folder holds theme.json and icons/iconback.png, an 8 × 8 PNG, but no mask image;
        // getIconMask is expected to stay null below.
        File dir = new File(app.getFilesDir(), "blue_theme");
        new File(dir, "icons").mkdirs();
        try (FileWriter json = new FileWriter(new File(dir, "theme.json"))) {
            json.write("{\"name\":\"Blue\",\"version\":2,\"text_color\":\"#0000FF\"}");
        }
        Bitmap back = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "icons/iconback.png"))) {
            back.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        controller.applyTheme(dir.getAbsolutePath(), callback);
        assertEquals(0, (int) results.get(0));
        ThemeManager manager = ThemeManager.getInstance();
        assertTrue(manager.isThemeApplied());
        assertFalse(manager.isLegacyTheme());
        assertEquals("Blue", manager.getThemeName());
        // The "#0000FF" in theme.json must come out as Color.BLUE, that is 0xFF0000FF, with full
        // alpha.
        assertEquals(Color.BLUE, manager.getTextStyle().getTextColor());
        assertNotNull(manager.getIconBackground());
        assertTrue(manager.hasIconStyle());
        assertNull(manager.getIconMask());
        assertTrue(controller.isApplied());

        // An unknown package is an error, and the error is broadcast.
        controller.applyTheme("com.example.missing.theme", callback);
        assertEquals(2, (int) results.get(1));
        // Reads the newest broadcast, the last entry in the shadow's list. getIntExtra's -1
        // default makes a missing state extra fail the check instead of passing it.
        Intent broadcast = Shadows.shadowOf(app).getBroadcastIntents().get(
                Shadows.shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.telbenex.theme.action.APPLY_THEME", broadcast.getAction());
        assertEquals(2, broadcast.getIntExtra("state", -1));

        // Going back to the launcher's own look clears the theme's resources.
        controller.applyTheme(app.getPackageName(), callback);
        assertEquals(0, (int) results.get(2));
        assertTrue(manager.isDefaultTheme());
        assertNull(manager.getIconBackground());
        assertNull(manager.getTextStyle());
    }
}
