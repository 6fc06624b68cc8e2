/*
 * Drives the dialer's main screen through whole user flows under Robolectric: tabs, keypad smart
 * dial, incoming dial intents, name search, the contacts list, the first-use tip and the side-bar
 * letter. Each test seeds contacts or calls, then starts the screen through open or an outside
 * intent. It waits on view state, since the lists fill after launch. Results are read from intents
 * the activity starts, taken from its shadow, or from the visible text gathered by texts and
 * collect.
 */
package com.welrovan.dialer.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialtactsActivityTest {

    @Before
    public void setUp() {
        DialerDevice.install(true);
    }

    /**
     * Builds the launch intent the screen expects: the touch-dialer action, the tab to show and an
     * empty theme map. It then runs the activity to created, started, resumed and visible.
     */
    private static DialtactsActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialtactsActivity.class);
        intent.setAction("com.android.phone.action.TOUCH_DIALER");
        intent.putExtra(DialtactsActivity.EXTRA_SHOW_TAB, tab);
        intent.putExtra(DialtactsActivity.EXTRA_THEME_CONFIG, new HashMap<String, String>());
        return Robolectric.buildActivity(DialtactsActivity.class, intent).setup().visible().get();
    }

    /**
     * The dialer opens on the contacts tab with the phone's contacts, and on the recents tab
     * with its calls.
     */
    @Test
    public void opensContactsAndRecentsTabs() throws Exception {
        DialerDevice.addContact("Bob", "Jones", "555-0199");
        DialerDevice.addCall("5550111", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
        final DialtactsActivity activity = open(0);
        DialerDevice.waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Bob Jones"));

        // The pager is switched from a posted task, so the change runs on the main looper.
        activity.findViewById(R.id.lists_pager).post(() ->
                ((android.support.v4.view.ViewPager) activity.findViewById(R.id.lists_pager)).setCurrentItem(1));
        // The number is accepted in any of three spellings: bare, bracketed or dashed.
        DialerDevice.waitFor(() -> texts(activity.getWindow().getDecorView()).contains("5550111")
                || texts(activity.getWindow().getDecorView()).contains("(555) 0111")
                || texts(activity.getWindow().getDecorView()).contains("555-0111"));
    }

    /**
     * Digits typed on the keypad find the contact whose name they spell, and tapping it
     * starts the call.
     */
    @Test
    public void keypadDigitsFindContactAndCallIt() throws Exception {
        DialerDevice.addContact("Alice", "Smith", "555-0100");
        final DialtactsActivity activity = open(1);
        // open(1) brings the keypad up at once, before any digit is pressed.
        assertTrue(activity.isDialpadShown());
        // A-L-I spells 2-5-4 on the keypad.
        activity.findViewById(R.id.two).performClick();
        activity.findViewById(R.id.five).performClick();
        activity.findViewById(R.id.four).performClick();

        // A one-slot array is used because a lambda can only assign into an effectively final
        // holder.
        final ListView[] results = new ListView[1];
        DialerDevice.waitFor(() -> {
            android.support.v4.app.Fragment search = activity.getSupportFragmentManager().findFragmentByTag("smartdial");
            // The smart-dial fragment and its view may not exist yet; null keeps the wait going.
            results[0] = search == null || search.getView() == null ? null
                    : (ListView) search.getView().findViewById(android.R.id.list);
            // Alice Smith is the only contact, so one match is expected.
            return results[0] != null && results[0].getAdapter().getCount() == 1;
        });
        // The row is built straight from the adapter, then passed to performItemClick with its
        // position and id.
        View row = results[0].getAdapter().getView(0, null, results[0]);
        assertTrue(texts(row).contains("Alice Smith"));
        results[0].performItemClick(row, 0, results[0].getAdapter().getItemId(0));

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the stored number as written, dash included.
        assertEquals(Uri.fromParts("tel", "555-0100", null), call.getData());
    }

    /**
     * Another app's dial intent opens the keypad with its number, also where the dialer
     * may not read the call log (not the default phone app); the number edited on the keypad stays
     * when the phone is turned; a second one (pause, new intent,
     * resume) brings its own number; one without a number leaves the keypad as it was.
     */
    @Test
    public void otherAppsDialIntentShowsItsNumber() throws Exception {
        // With call-log reading denied, the keypad must still take the number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_CALL_LOG);
        Intent first = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550111"));
        // Checks that the manifest routes a plain ACTION_DIAL with a tel URI to this activity.
        assertEquals(DialtactsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(first, 0).activityInfo.name);
        ActivityController<DialtactsActivity> dialer = Robolectric.buildActivity(DialtactsActivity.class, first).setup().visible();
        final android.widget.EditText digits = (android.widget.EditText) dialer.get().findViewById(R.id.digits);
        DialerDevice.waitFor(() -> digits.isShown() && "5550111".equals(digits.getText().toString()));
        // Two deletes drop the last two digits, then 2 and 7 are added, so 5550111 becomes 55501
        // and then 5550127.
        for (int key : new int[]{R.id.deleteButton, R.id.deleteButton, R.id.two, R.id.seven}) {
            DialerDevice.tap(dialer.get().findViewById(key));
        }
        RuntimeEnvironment.setQualifiers("+land"); // the phone is turned: the dialer is made anew
        // configurationChange rebuilds the activity, so the digits field must be looked up again
        // on the new instance.
        final android.widget.EditText turned = (android.widget.EditText) dialer.configurationChange().visible().get().findViewById(R.id.digits);
        DialerDevice.waitFor(() -> turned.isShown() && "5550127".equals(turned.getText().toString()));

        // A new dial intent reaches the running screen between pause and resume, and it replaces
        // the edited number with its own.
        dialer.pause().newIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555-0122"))).resume();
        DialerDevice.waitFor(() -> turned.isShown() && "555-0122".equals(turned.getText().toString()));

        // With no tel data, the keypad keeps 555-0122 from the intent before.
        dialer.pause().newIntent(new Intent(Intent.ACTION_DIAL)).resume();
        DialerDevice.waitFor(() -> turned.isShown() && "555-0122".equals(turned.getText().toString()));
    }

    /**
     * A name typed in the search box finds the contact; tapping it calls its number.
     */
    @Test
    public void searchByNameCallsContact() throws Exception {
        DialerDevice.addContact("Alice", "Smith", "555-0100");
        DialerDevice.addContact("Bob", "Jones", "555-0199");
        final DialtactsActivity activity = open(0);
        activity.findViewById(R.id.search_box).performClick();
        final ListView[] results = new ListView[1];
        DialerDevice.waitFor(() -> {
            // The fragment is found by its tag; until it and its view exist, the wait retries.
            android.support.v4.app.Fragment search = activity.getSupportFragmentManager().findFragmentByTag("search");
            if (search == null || search.getView() == null) {
                return false;
            }
            ((android.widget.EditText) search.getView().findViewById(R.id.search_view)).setText("ali");
            results[0] = (ListView) search.getView().findViewById(android.R.id.list);
            return true;
        });
        // Of Alice Smith and Bob Jones, only one name starts with ali.
        DialerDevice.waitFor(() -> results[0].getAdapter().getCount() == 1);
        View row = results[0].getAdapter().getView(0, null, results[0]);
        assertTrue(texts(row).contains("Alice Smith"));
        results[0].performItemClick(row, 0, results[0].getAdapter().getItemId(0));

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.fromParts("tel", "555-0100", null), call.getData());
    }

    /**
     * All contacts are listed by name with the starred ones first; tapping one opens its
     * details.
     */
    @Test
    public void contactsListStarredFirstAndOpensDetails() throws Exception {
        DialerDevice.addContact("Carl", "Brown", "555-0101");
        Uri zed = DialerDevice.addContact("Zed", "Young", "555-0102");
        DialerDevice.addContact("Amy", "Adams", "555-0103");
        // Stars Zed Young by updating STARRED on its contact lookup URI.
        android.content.ContentValues star = new android.content.ContentValues();
        star.put(android.provider.ContactsContract.Contacts.STARRED, 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(
                android.provider.ContactsContract.RawContacts.getContactLookupUri(
                        RuntimeEnvironment.getApplication().getContentResolver(), zed), star, null, null);
        final DialtactsActivity activity = open(0);
        final ListView[] list = new ListView[1];
        DialerDevice.waitFor(() -> {
            list[0] = (ListView) activity.findViewById(android.R.id.list);
            // Three contacts make four rows, because the starred one is listed twice.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 4;
        });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Index 1 takes each row's second visible text in depth-first order, which is the
            // name.
            names.add(texts(list[0].getAdapter().getView(i, null, list[0])).get(1));
        }
        // Zed Young comes first as the starred entry and last again in the A-to-Z list.
        assertEquals(java.util.Arrays.asList("Zed Young", "Amy Adams", "Carl Brown", "Zed Young"), names);

        View amy = list[0].getAdapter().getView(1, null, list[0]);
        // Position 1 is Amy Adams, the first row after the starred one.
        list[0].performItemClick(amy, 1, list[0].getAdapter().getItemId(1));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries a contact lookup URI rather than a raw id.
        assertTrue(details.getData().toString().startsWith("content://com.android.contacts/contacts/lookup/"));
    }

    /**
     * The first time the dialer opens, the description tip is shown over it; once closed
     * it does not come back.
     */
    @Test
    public void firstUseTipShownOnce() throws Exception {
        DialtactsActivity activity = open(0);
        View tip = activity.findViewById(R.id.dialer_guide_description_container);
        assertTrue(tip != null && tip.isShown());
        activity.findViewById(R.id.close).performClick();
        // The tip is removed from the view tree, not just hidden, so findViewById returns null.
        DialerDevice.waitFor(() -> activity.findViewById(R.id.dialer_guide_description_container) == null);

        DialtactsActivity again = open(0);
        // The second instance opens without the tip, so the closed state outlasts the first
        // activity.
        assertEquals(null, again.findViewById(R.id.dialer_guide_description_container));
    }

    /**
     * The letter shown while a finger is on the contacts' side bar goes away when the finger
     * slides a little sideways, as the tabs take that drag and fall back to the contacts.
     */
    @Test
    public void sideBarLetterGoesWhenTheTabsTakeTheDrag() throws Exception {
        DialerDevice.addContact("Bob", "Jones", "555-0199");
        final DialtactsActivity activity = open(0);
        DialerDevice.tap(activity.findViewById(R.id.close));   // the first-use tip
        final View sideBar = activity.findViewById(R.id.contact_select_section_sidebar);
        TextView letter = (TextView) activity.findViewById(R.id.contact_select_section_text);
        // The bar must be laid out with a height before its window position can give touch
        // coordinates.
        DialerDevice.waitFor(() -> sideBar.isShown() && sideBar.getHeight() > 0);

        int[] at = new int[2];
        sideBar.getLocationInWindow(at);
        float x = at[0] + sideBar.getWidth() / 2f;
        float y = at[1] + 5;                                   // on its first letter
        // Paging slop is the sideways distance a touch may move before the pager may claim the
        // drag.
        float slop = android.view.ViewConfiguration.get(activity).getScaledPagingTouchSlop();
        // With a slop of, say, 16 px, the path runs x, x-8, x-18, x-20, x-20. The first move stays
        // inside the slop, the next two pass it, and the up lands where the last move was.
        float[] path = {x, x - slop / 2, x - slop - 2, x - slop - 4, x - slop - 4};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        View window = activity.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            // Every event shares the down time and comes 100 ms after the one before it, in window
            // coordinates at the same height.
            MotionEvent event = MotionEvent.obtain(down, down + 100 * i, actions[i], path[i], y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            // Right after the down, the letter must already show the first contact's initial.
            if (i == 0) {
                assertTrue(letter.isShown());
                assertEquals("B", letter.getText().toString());
            }
        }
        // Runs main-looper work due in the next half second, so anything posted by the drag or
        // release settles before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The pager stays on the contacts page after taking the drag.
        assertEquals(0, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.lists_pager)).getCurrentItem());
        assertFalse(letter.isShown());
    }

    /**
     * Returns the text of each visible TextView under view, in depth-first order with a parent
     * before its children.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is dropped with its whole subtree, so text inside gone or
        // invisible parents is not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // A TextView that is also a ViewGroup still has its children walked.
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
