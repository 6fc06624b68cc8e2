package com.telbenex.launcher.extrascreen;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CrossProcessPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.bean.NoteBookItem;
import com.telbenex.launcher.extrascreen.extrapage.data.ExtraPageDataManager;
import com.telbenex.launcher.extrascreen.extrapage.db.NoteDatabaseHelper;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.CardItem;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.ExtraDragEditActivity;
import com.telbenex.launcher.extrascreen.extrapage.utils.CardDataProvider;
import com.telbenex.launcher.extrascreen.extrapage.holder.CalendarCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ContactCardHolder;
import com.welrovan.dialer.DialerDevice;
import com.telbenex.launcher.extrascreen.extrapage.holder.ExtraThemeCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.NearbyCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ScheduleCardHolder;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.theme.ThemeDetail;
import com.microsoft.cortana.sdk.api.CortanaStandIn;
import com.telbenex.thirdsdk.cortana.settings.PrivacyStore;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarAnswer;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantAnswer;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantItem;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import stubserver.JsonStubServer;

import static com.telbenex.business.sdk.BusinessSdkJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the user does on the card page that a drag from the home screen pulls in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardPageTest {

    /**
     * Only the theme test creates a server, so this stays null in every other test.
     */
    private JsonStubServer server;
    /**
     * Set by openCards; tap takes it as the activity the tapped view lives in.
     */
    private Launcher launcher;

    @After
    public void tearDown() {
        CortanaStandIn.reset();
        // The null check covers every test but the theme test, which is the only one that sets the
        // server.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds the launcher as a MAIN/HOME activity with setup() and visible(), so its views are
     * attached and laid out before the swipe.
     */
    private ExtraPageView openCards() {
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        ExtraPageView cards = ExtraScreenTest.swipeInCards(launcher);
        // swipeInCards returns null when no ExtraPageView is in the drag layer, so the test stops
        // here rather than at a later lookup.
        assertNotNull(cards);
        return cards;
    }

    /** Scrolls the card list to the first card of the given holder type. */
    public static <T extends RecyclerView.ViewHolder> T card(ExtraPageView cards, Class<T> type) {
        RecyclerView list = (RecyclerView) cards.findViewById(R.id.rv_extra_page);
        // A RecyclerView only keeps holders for laid-out rows, and
        // findViewHolderForAdapterPosition returns null for the others. Each position is therefore
        // scrolled to, and the main looper is idled so layout runs before the holder is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // isInstance is false for a null holder, so an empty slot is skipped; the first
            // matching position wins.
            if (type.isInstance(holder)) {
                return type.cast(holder);
            }
        }
        // Reached when no position holds that type, which includes an empty adapter.
        throw new AssertionError("no " + type.getSimpleName() + " on the card page");
    }

    /** The user agreed to the privacy policy (Cortana starts), signed in and accepted its terms. */
    private static void cortanaSetUp() {
        com.telbenex.launcher.shortcut.PolicyAuthManager.getInstance().applyPolicyChoice(true);
        CortanaStandIn.signIn();
        new PrivacyStore(RuntimeEnvironment.getApplication()).acceptTerms();
    }

    /**
     * Robolectric's shadow application queues every startActivity call, and this takes the oldest
     * one not yet read. It returns null when nothing was started, so a later getComponent or
     * getDataString would throw instead of failing an assert.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingsButtonOpensTheCardEditor() {
        // with one card left the page shows its settings entry in place of the list
        CardDataProvider.init(RuntimeEnvironment.getApplication(), null); // this test's app: the provider outlives a test
        // The saved list holds the calendar card alone, which is the one-card case the comment
        // above relies on.
        CardDataProvider.saveCards(RuntimeEnvironment.getApplication(), Arrays.asList(new CardItem(CardItem.TYPE_CALENDAR)));
        View settings = openCards().findViewById(R.id.extra_setting_btn);
        tap(launcher, settings);
        // The component holds the class name as a string, so the comparison is made by name.
        assertEquals(ExtraDragEditActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rotationToggleFlipsTheSystemSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // Rotation is switched off first, so reading 1 afterwards shows the tap itself turned it
        // on.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        View rotation = openCards().findViewById(R.id.rotate_tool_box_item);
        tap(launcher, rotation);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
    }

    @Test
    public void calendarCardTurnsToNextMonthAndTodayComesBack() {
        // itemView is the card's root, so the lookups below stay inside the calendar card.
        View calendar = card(openCards(), CalendarCardHolder.class).itemView;
        TextView title = (TextView) calendar.findViewById(R.id.date_title);
        View today = calendar.findViewById(R.id.extra_calendar_today);
        // The expected month comes from the same clock the card reads, so the test holds in any
        // month; Calendar.add rolls the year, so month 12 becomes month 1 of the next year.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        tap(launcher, calendar.findViewById(R.id.right_button));
        // DateFormat's "MMMM yyyy" gives the full month name and the four-digit year in the
        // default locale, and the title has to match it exactly.
        assertEquals(DateFormat.format("MMMM yyyy", next).toString(), title.getText().toString());
        assertEquals(View.VISIBLE, today.getVisibility());
        // a month of six weeks makes the card longer: the list brings the button into view
        today.requestRectangleOnScreen(new android.graphics.Rect(0, 0, today.getWidth(), today.getHeight()), true);
        tap(launcher, today);
        assertEquals(DateFormat.format("MMMM yyyy", Calendar.getInstance()).toString(), title.getText().toString());
        // Back on the current month, the today button is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, today.getVisibility());
    }

    @Test
    public void contactsCardCallsAStarredContact() throws Exception {
        DialerDevice.startPhone();
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The contact "Alice Smith" is looked up by display name, projecting only its _ID; this
        // test does not insert that contact.
        android.database.Cursor alices = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] {"Alice Smith"}, null);
        // The result of moveToFirst is not checked; with no matching row, getLong below would
        // throw.
        alices.moveToFirst();
        ContentValues starred = new ContentValues();
        starred.put(ContactsContract.Contacts.STARRED, 1);
        // STARRED=1 is written through the contact's own URI, built from the looked-up id.
        resolver.update(android.content.ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, alices.getLong(0)), starred, null, null);
        alices.close();
        RecyclerView list = (RecyclerView) card(openCards(), ContactCardHolder.class).itemView.findViewById(R.id.contact_list);
        // findViewByPosition(0) returns the first laid-out row, or null when the list is empty.
        View alice = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Alice Smith", ((TextView) alice.findViewById(R.id.contact_item_user_name)).getText().toString());
        tap(launcher, alice);
        // The tap starts an intent whose data is a tel: URI carrying the contact's number.
        assertEquals("tel:555-0100", nextStarted().getDataString());
    }

    @Test
    public void themeCardShowsServerThemesAndOpensThePick() throws Exception {
        server = new JsonStubServer();
        // The cover images are served by the same stub server as the lists.
        String cover = server.baseUrl() + "cover.png";
        // the store's list of the content server
        server.reply("/Album/getThemeList", "{\"data\":[{\"id\":502,\"name\":\"Forest\"},{\"id\":501,\"name\":\"Ocean\"}],"
                + "\"offset\":-1}");
        // The ContentLoader server property points the theme store at the stub. It is set before
        // any page opens and is cleared once the store has loaded.
        System.setProperty(ContentLoader.KEY_SERVER, server.baseUrl());
        // The recommended list gives three themes, and its first entry (theme_id 501, "Ocean") is
        // the one expected at iv_theme_one and, at the end, in the store's detail page.
        server.reply("/Album/getThemeListForRecomm", "{\"data\":["
                + "{\"id\":1,\"theme_id\":501,\"name\":\"Ocean\",\"cover_url\":\"" + cover + "\"},"
                + "{\"id\":2,\"theme_id\":502,\"name\":\"Forest\",\"cover_url\":\"" + cover + "\"},"
                + "{\"id\":3,\"theme_id\":503,\"name\":\"Night\",\"cover_url\":\"" + cover + "\"}]}");
        // The card's theme server is set in the cross-process preferences, which here also point
        // at the stub.
        CrossProcessPrefs.getInstance().setStringValue(ExtraPageDataManager.KEY_THEME_SERVER, server.baseUrl());
        ExtraThemeCardHolder theme = card(openCards(), ExtraThemeCardHolder.class);
        View first = theme.itemView.findViewById(R.id.iv_theme_one);
        // A non-null tag is taken as the sign that the first theme view is bound. Real sleeps let
        // background loading run while the looper advances 20 ms a round, for at most 200 × 20 ms
        // = 4 s of waiting.
        for (int i = 0; i < 200 && first.getTag() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        tap(launcher, first);
        Intent started = nextStarted();
        // the store opens on the picked theme's page
        String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name;
        PersonalizationActivity store = (PersonalizationActivity) Robolectric.buildActivity(
                Class.forName(screen).asSubclass(Activity.class), started).setup().get();
        // Waits until the store's top page is a ThemeDetail, for at most 400 × 25 ms = 10 s.
        for (int i = 0; i < 400 && !(store.getTopPage() instanceof ThemeDetail); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        System.clearProperty(ContentLoader.KEY_SERVER);
        assertEquals("Ocean", ((TextView) ((ThemeDetail) store.getTopPage()).findViewById(R.id.theme_name)).getText().toString());
    }

    @Test
    public void notesCardShowsTheLatestNoteAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues note = new ContentValues();
        // The note's date is stored as a string of the current time in milliseconds.
        note.put("date", String.valueOf(System.currentTimeMillis()));
        note.put("title", "Shopping");
        note.put("content", "milk and bread");
        note.put("tag", "0");
        // The helper opens "Diary.db" at version 1, and the row goes into its "Diary" table before
        // the cards are opened, so the note card can read it when it loads.
        NoteDatabaseHelper db = new NoteDatabaseHelper(app, "Diary.db", null, 1);
        db.getWritableDatabase().insert("Diary", null, note);
        db.close();

        // NoteCardHolder is a nested class of ExtraPageAdapter, looked up by its binary name (with
        // $). asSubclass gives card() the Class<? extends ViewHolder> it needs.
        RecyclerView.ViewHolder notes = card(openCards(),
                Class.forName("com.telbenex.launcher.extrascreen.extrapage.ExtraPageAdapter$NoteCardHolder")
                        .asSubclass(RecyclerView.ViewHolder.class));
        RecyclerView list = (RecyclerView) notes.itemView.findViewById(R.id.note_list);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(row);
        tap(launcher, row);
        Intent started = nextStarted();
        assertEquals(NoteBookEditActivity.class.getName(), started.getComponent().getClassName());
        // The tapped note is passed as the Serializable extra "notebook_item_data", and its
        // content must equal the inserted row's.
        assertEquals("milk and bread", ((NoteBookItem) started.getSerializableExtra("notebook_item_data")).getContent());
    }

    @Test
    public void scheduleCardListsCortanasEventsAndOpensOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        cortanaSetUp();
        CortanaAppointment dentist = new CortanaAppointment();
        // Event id 42 is what appears at the end of the calendar URI in the started intent.
        dentist.setEventId(42);
        dentist.setTitle("Dentist");
        dentist.setLocationName("Main Street 5");
        // The answer is given before the cards open, so the schedule card finds it when it loads.
        CortanaStandIn.giveProactiveAnswer(new CortanaCalendarAnswer(Arrays.asList(dentist)));
        RecyclerView list = (RecyclerView) card(openCards(), ScheduleCardHolder.class).itemView.findViewById(R.id.calendar_list);
        // Idling after card() lets the inner list bind its rows before they are read.
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Dentist", ((TextView) row.findViewById(R.id.card_title)).getText().toString());
        tap(launcher, row.findViewById(R.id.calendar_root));
        assertEquals("content://com.android.calendar/events/42", nextStarted().getDataString());
    }

    @Test
    public void nearbyCardListsCortanasRestaurantsAndOpensOne() {
        cortanaSetUp();
        CortanaStandIn.giveProactiveAnswer(new CortanaRestaurantAnswer(Arrays.asList(
                new CortanaRestaurantItem("Luigi's", "https://www.bing.com/?q=luigis", null, 4.5, 52.52, 13.40)),
                "https://www.bing.com/?q=restaurants", System.currentTimeMillis()));
        RecyclerView list = (RecyclerView) card(openCards(), NearbyCardHolder.class).itemView.findViewById(R.id.nearby_list);
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Luigi's", ((TextView) row.findViewById(R.id.restaurants_name)).getText().toString());
        tap(launcher, row.findViewById(R.id.restaurants_root));
        // The row's tap passes the restaurant's own URL as the "key_url" string extra, not the
        // answer's list URL.
        assertEquals("https://www.bing.com/?q=luigis", nextStarted().getStringExtra("key_url"));
    }

    /** The first fix comes in: the card shows Cortana's restaurants for it, each with its own stars (2 of 10: one). */
    @Test
    public void nearbyCardShowsTheStarsOfTheNewAnswer() {
        cortanaSetUp();
        // Location permission is granted and the network provider is enabled, so the location
        // manager can deliver the simulated location below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        CortanaStandIn.giveProactiveAnswer(new CortanaRestaurantAnswer(Arrays.asList(
                new CortanaRestaurantItem("Luigi's", "https://www.bing.com/?q=luigis", null, 10, 52.52, 13.40)),
                "https://www.bing.com/?q=restaurants", 1000));
        RecyclerView list = (RecyclerView) card(openCards(), NearbyCardHolder.class).itemView.findViewById(R.id.nearby_list);
        ShadowLooper.idleMainLooper();
        // For the first answer, start5 has a drawable.
        assertNotNull(((ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.start5)).getDrawable());
        // Cortana's answer for the place (the last given) replaces the kept one
        CortanaStandIn.giveProactiveAnswer(new CortanaRestaurantAnswer(Arrays.asList(
                new CortanaRestaurantItem("Rosa", "https://www.bing.com/?q=rosa", null, 2, 48.86, 2.35)),
                "https://www.bing.com/?q=restaurants", 2000));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.86);
        here.setLongitude(2.35);
        // The simulated location is delivered to the network provider's listeners, and an idle of
        // one second of looper time lets the card react and rebind.
        shadowOf(locations).simulateLocation(here);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Rosa", ((TextView) row.findViewById(R.id.restaurants_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.start1)).getDrawable());
        assertNull(((ImageView) row.findViewById(R.id.start2)).getDrawable());
    }

    /** Restaurants without a known place come after the measured ones, so the five shown hold the nearest. */
    @Test
    public void nearbyCardKeepsTheMeasuredRestaurants() {
        cortanaSetUp();
        // Luigi's is put last of six and is still expected in row 0, so the assertion holds only
        // if the card moves it ahead of the five stalls.
        CortanaRestaurantItem[] items = new CortanaRestaurantItem[6];
        for (int i = 0; i < 5; i++) {
            items[i] = new CortanaRestaurantItem("Stall " + i, "https://www.bing.com/?q=stall" + i, null, 4.0, 0, 0);
        }
        items[5] = new CortanaRestaurantItem("Luigi's", "https://www.bing.com/?q=luigis", null, 4.5, 52.52, 13.40);
        CortanaStandIn.giveProactiveAnswer(new CortanaRestaurantAnswer(Arrays.asList(items),
                "https://www.bing.com/?q=restaurants", System.currentTimeMillis()));
        RecyclerView list = (RecyclerView) card(openCards(), NearbyCardHolder.class).itemView.findViewById(R.id.nearby_list);
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Luigi's", ((TextView) row.findViewById(R.id.restaurants_name)).getText().toString());
    }
}
