package com.welrovan.dialer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MotionEvent;
import android.view.View;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider2;
import com.telbenex.launcher.LauncherApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the dialer runs on under Robolectric: the contacts and call log providers a device
 * has, the dialer permissions the user granted, and the :dialer process start (LauncherApplication
 * sets DialerEnv's factory there; Robolectric runs a single process).
 */
public final class DialerDevice {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private DialerDevice() {
    }

    /**
     * Process-wide singletons of the dialer that hold the Application; each test has a new one.
     */
    private static final String[][] SINGLETONS = {
            {"com.welrovan.dialer.country.DialerEnv", "instance"},
            {"com.welrovan.dialer.theme2.ThemeManager", "instance"},
            {"com.welrovan.dialer.database.ContactsDatabase", "instance"},
            {"com.welrovan.dialer.ContactPhotoManager", "instance"},
            {"com.welrovan.dialer.theme.ContactThemeLoader", "instance"},
            {"com.welrovan.dialer.guide.DialerGuideStore", "instance"},
            {"com.welrovan.dialer.call.CallService", "receiver"},
            {"com.telbenex.basesdk.sp.impl.local.DialerPrefs", "instance"}};

    /** The phone as a test of the dialer has it, with the dialer's process started. */
    public static void install(boolean grantPermissions) {
        installPhone(grantPermissions);
        startDialerProcess();
    }

    private static void installPhone(boolean grantPermissions) {
        final Application app = RuntimeEnvironment.getApplication();
        for (String[] singleton : SINGLETONS) {
            try {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Robolectric.setupContentProvider(ContactsProvider2.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        if (grantPermissions) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
    }

    /**
     * Android runs the dialer's components in the ":dialer" process (the manifest says so), whose start runs
     * LauncherApplication's set-up of that process (ProcessType 19: the dialer's environment; the crash handler is the
     * one process's, already set up). Robolectric runs one process, so the host runs it when the dialer is reached.
     */
    public static void startDialerProcess() {
        ReflectionHelpers.callStaticMethod(LauncherApplication.class, "initDialer");
    }

    /**
     * The start command's phone: the providers with a few contacts and calls, the granted
     * permissions, and the theme server the dialer's theme market asks.
     */
    public static void startPhone() throws Exception {
        installPhone(true);
        long now = System.currentTimeMillis();
        addContact("Alice", "Smith", "555-0100");
        addContact("Bob", "Jones", "555-0199", "555-0198");
        addContact("Carol", "White", "555-0142");
        addCall("5550100", CallLog.Calls.INCOMING_TYPE, now - 3600000, 65);
        addCall("5550177", CallLog.Calls.MISSED_TYPE, now - 600000, 0);
        addCall("5550142", CallLog.Calls.OUTGOING_TYPE, now - 60000, 12);
        stubserver.JsonStubServer themes = new stubserver.JsonStubServer();
        String base = themes.baseUrl();
        themes.reply("/contactTheme", "{\"stime\":\"1\",\"msg\":\"ok\",\"offset\":0,\"total\":1,\"count\":1,\"hasMore\":0,"
                + "\"data\":[{\"id\":1,\"packageName\":\"com.example.theme.blue\",\"download_url\":\"" + base + "blue.apk\","
                + "\"contact_image\":\"" + base + "blue.png\",\"images\":[\"" + base + "blue1.png\"]}]}");
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(com.welrovan.dialer.theme.ContactThemeLoader.KEY_SERVER, base).commit();
    }

    /**
     * Adds a contact as the contacts app would, its first number the default; returns its raw contact uri.
     */
    public static Uri addContact(String givenName, String familyName, String... numbers) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, givenName)
                .withValue(StructuredName.FAMILY_NAME, familyName).build());
        for (String number : numbers) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, number).withValue(Phone.IS_PRIMARY, number.equals(numbers[0]) ? 1 : 0)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        return RuntimeEnvironment.getApplication().getContentResolver()
                .applyBatch(ContactsContract.AUTHORITY, ops)[0].uri;
    }

    /**
     * Adds a call to the call log as the phone app would.
     */
    public static Uri addCall(String number, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.NUMBER_PRESENTATION, CallLog.Calls.PRESENTATION_ALLOWED);
        values.put(CallLog.Calls.IS_READ, 1);
        values.put(CallLog.Calls.COUNTRY_ISO, "US");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Starts the activity that the intent resolves to in the package manager, as Android does.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return Robolectric.buildActivity((Class<T>) Class.forName(info.name), intent).setup().visible().get();
    }

    /**
     * A finger's tap on the middle of the view, dispatched through its window.
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // frames run: the window is laid out
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the press's own delays pass: the click runs
    }

    /**
     * A finger's drag from the middle of the view by (dx, dy) in a tenth of a second, dispatched
     * through its window; the scroll or fling it starts then settles.
     */
    public static void drag(View view, float dx, float dy) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // frames run: the window is laid out
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float part = Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * part, y + dy * part, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        drawFrames(view.getRootView(), 1000);
    }

    /**
     * The window's frames for the given time, drawn as the display would: a scroll that a view
     * settles while it is drawn (a pager's or a list's) ends. Robolectric draws none on its own.
     */
    private static void drawFrames(View root, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (long time = 0; time < millis; time += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /**
     * Runs the main looper until the condition holds; background loaders and queries finish on
     * their own threads meanwhile.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Lets the clock run a frame, so layout passes and short delays happen too.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            Thread.sleep(10);
        }
    }
}
