/*
 * Fakes a phone whose previous home app is another launcher package. Its favorites come from a
 * content provider registered under that package's settings authority. The three apps from the
 * favorites that the phone has are registered with the package manager, and the manufacturer is
 * set to match. Starting the launcher then runs the first-run move, and the test reads the model's
 * workspace items to see what came over and where. setUp changes the static manufacturer and the
 * stored move mode, and tearDown puts both back.
 */
package com.telbenex.launcher.move;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.ShortcutInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * On the first run, with the move mode "all", the desktop of the launcher used before (here Huawei's, read
 * from its favorites provider) moves into the launcher: its dock, page and folder items keep their places, and
 * what this phone lacks (an app not installed, a widget) stays behind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoveDesktopTest {
    /**
     * The previous home app's package; both its activity name and its provider authority are built
     * from it.
     */
    private static final String HUAWEI = "com.huawei.android.launcher";

    /** The previous launcher's favorites: a folder, a dock app, a page app, an app in the folder, a widget. */
    public static class FavoritesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row below fills these columns in this order; the seventh value is the container
            // and the eighth the item type.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "intent", "title", "icon", "iconPackage",
                    "iconResource", "container", "itemType", "screen", "cellX", "cellY", "spanX", "spanY"});
            // Row 10 is the folder: the notes row names 10 as its container, and the test expects
            // this row's cell (1, 1) and its single app to come over.
            c.addRow(new Object[]{10, null, "folder_title=2", null, null, null, -100, 2, 7, 1, 1, 1, 1});
            // Phone has container -101 and cellX 2, and the test expects it in the dock at cellX
            // 2.
            c.addRow(new Object[]{11, app("phone"), "Phone", null, null, null, -101, 0, 2, 2, 0, 1, 1});
            // Maps sits on old screen 7 at (3, 2); it is expected on screen 0 at the same cell, so
            // the old page index is not copied.
            c.addRow(new Object[]{12, app("maps"), "Maps", null, null, null, -100, 0, 7, 3, 2, 1, 1});
            c.addRow(new Object[]{13, app("notes"), "Notes", null, null, null, 10, 0, 0, 0, 0, 1, 1});
            // Gone names an app that setUp never registers, so it must not come over.
            c.addRow(new Object[]{14, app("gone"), "Gone", null, null, null, -100, 0, 7, 0, 3, 1, 1});
            // The widget row has no intent and is expected to stay behind.
            c.addRow(new Object[]{15, null, "Clock widget", null, null, null, -100, 4, 7, 0, 0, 4, 1});
            return c;
        }

        private static String app(String name) {
            // The launch intent's URI string, the form in which the intent column holds it.
            return ShortcutInfo.makeLaunchIntent(new ComponentName("com.example." + name,
                    "com.example." + name + ".MainActivity")).toUri(0);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Read when the test instance is created, before setUp overwrites the static field, so that
     * tearDown can restore it.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @Before
    public void setUp() {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Only phone, maps and notes are installed, each with a launcher entry; gone is not, so
        // its favorite has no app on this phone.
        for (String app : new String[]{"phone", "maps", "notes"}) {
            ComponentName cn = new ComponentName("com.example." + app, "com.example." + app + ".MainActivity");
            ActivityInfo info = pm.addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = app;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
        usedBefore(FavoritesProvider.class);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
    }

    /** The phone's home app was Huawei's launcher, whose favorites the provider gives; its whole desktop is moved. */
    public static void usedBefore(Class<? extends FavoritesProvider> favorites) {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName home = new ComponentName(HUAWEI, HUAWEI + ".Launcher");
        pm.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A filter with HOME and DEFAULT registers this activity as a home app.
        pm.addIntentFilterForActivity(home, filter);
        // The provider answers under the previous package's .settings authority, which is where
        // the favorites are read from.
        Robolectric.setupContentProvider(favorites, HUAWEI + ".settings");
        // The mode lives in CommonPrefs, which outlives the test; tearDown sets it back to 0.
        CommonPrefs.getInstance().setMoveModeValue(1);
    }

    @After
    public void tearDown() {
        CommonPrefs.getInstance().setMoveModeValue(0);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    /**
     * Returns the first shortcut of that package, or null; the last assertion relies on null for
     * the missing app.
     */
    private static ItemInfo find(List<ItemInfo> items, String pkg) {
        for (ItemInfo item : items) {
            if (item instanceof ShortcutInfo && pkg.equals(((ShortcutInfo) item).getPackageName())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void previousDesktopMovesIn() {
        // Setting the launcher up runs the first-run load that moves the old desktop into the
        // model.
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
                .setup();
        List<ItemInfo> items = LauncherHolder.getInstance().getModel().getWorkspaceItems();
        // The move's check result, kept in a static field, must be SUCCESS.
        assertEquals(OriginalDesktopBase.CheckResult.SUCCESS, OriginalDesktopBase.lastCheckResult);

        ItemInfo phone = find(items, "com.example.phone");
        assertEquals(ItemInfo.CONTAINER_HOTSEAT, phone.container);
        assertEquals(2, phone.cellX);
        ItemInfo maps = find(items, "com.example.maps");
        assertEquals(ItemInfo.CONTAINER_DESKTOP, maps.container);
        assertEquals(0, maps.screenId);
        assertEquals(3, maps.cellX);
        assertEquals(2, maps.cellY);

        // If no folder titled Folder 2 is found, tools stays null and the next assertion fails.
        FolderInfo tools = null;
        for (ItemInfo item : items) {
            // Huawei's folder title key becomes the local folder name
            if (item instanceof FolderInfo && "Folder 2".contentEquals(((FolderInfo) item).title)) {
                tools = (FolderInfo) item;
            }
        }
        assertEquals(1, tools.cellX);
        // The folder holds only notes, the one favorite whose container is the folder row's id 10.
        assertEquals(1, tools.items.size());
        assertEquals("com.example.notes", tools.items.get(0).getPackageName());
        // the app this phone lacks and the widget stayed behind: two apps and the folder besides the launcher's own items
        int moved = 0;
        for (ItemInfo item : items) {
            // Items marked isCustomShortcut or in the hidden container are not counted; the rest
            // must be phone, maps and the folder, since notes sits inside the folder rather than
            // directly in this list.
            moved += item.isCustomShortcut || item.container == ItemInfo.CONTAINER_HIDDEN ? 0 : 1;
        }
        // items.toString() serves as the failure message, so a wrong count prints the whole list.
        assertEquals(items.toString(), 3, moved);
        assertTrue(find(items, "com.example.gone") == null);
    }
}
