/*
 * Exercises the assistant's screens under Robolectric, with CortanaStandIn scripted before each
 * step. giveAnswer, giveTip and giveProactiveAnswer set what the next query, tip fetch or calendar
 * request returns, and signIn switches the account state. launch and openListening go through
 * CortanaHelper.launchCortana and the trampoline to the screen it picks. settle drains the worker
 * loopers and the main looper so answers reach the views. Services that answers start are pulled
 * from the started-services queue and run synchronously by runService, and started activities are
 * popped in order with nextActivity.
 */
package com.telbenex.thirdsdk.cortana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.ThreadManager;
import com.microsoft.cortana.sdk.api.CortanaConfig;
import com.microsoft.cortana.sdk.api.CortanaStandIn;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarAnswer;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.tips.CortanaTip;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.service.CalendarService;
import com.telbenex.thirdsdk.cortana.service.TelephoneService;
import com.telbenex.thirdsdk.cortana.settings.PrivacyStore;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.activity.DialtactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The Cortana screens, from the launch trampoline on, with the SDK stand-in fed the answers. */
@RunWith(RobolectricTestRunner.class)
public class CortanaScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The listening animations repeat forever: frames run only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        AppContextHolder.init(app);
        // reset runs here before initialize and again in tearDown, so scripted answers, tips and
        // sign-in never carry over from one test to the next.
        CortanaStandIn.reset();
        CortanaManager.getInstance().initialize(app, new CortanaConfig(CortanaConfig.CortanaLanguage.EN_US, "CM Launcher"));
        // The shadow application reports these permissions as granted to every check made during
        // the test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        CortanaStandIn.reset();
    }

    /** Runs the SDK's init queue, the tips queue and the main looper until all is done. */
    private static void settle() {
        // Work done on one queue can post to another, so there are five rounds. Each round drains
        // handler 8's looper, then handler 2's, then runs 50 ms of the main looper. With the
        // closing 600 ms, one settle moves the clock 5 × 50 + 600 = 850 ms.
        for (int i = 0; i < 5; i++) {
            shadowOf(ThreadManager.getHandler(8).getLooper()).idle();
            shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
            idle();
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper through the next frames, so a pending layout doesn't hold the queue. */
    private static void idle() {
        // Moves the paused main clock by 50 ms and runs whatever falls due in that time.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private Intent nextActivity() {
        // getNextStartedActivity pops the oldest unread start and returns null once none is left.
        // Each intent can therefore be read only once, and tests read them in start order.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The search bar's microphone (source 5) goes through the trampoline to the screen that fits. */
    private Intent launch(int source) {
        // launchCortana must report a start, and the first start must be the trampoline. setup
        // runs the trampoline's create, start and resume, and the start it makes in those steps is
        // the intent returned.
        assertTrue(CortanaHelper.launchCortana(app, source));
        Intent trampoline = nextActivity();
        assertEquals(CortanaLaunchActivity.class.getName(), trampoline.getComponent().getClassName());
        Robolectric.buildActivity(CortanaLaunchActivity.class, trampoline).setup();
        return nextActivity();
    }

    /** The next start of the given service: the app's start-up starts its own services (licence check, behaviour log) first. */
    private Intent nextService(Class<?> type) {
        // Drains the queue from the front. Starts of other services are consumed and lost to later
        // calls, and null comes back when no start of the given type is left.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * Builds the listening screen through create, start and resume, then settles so that the
     * callbacks from opening have reached it.
     */
    private CortanaListeningActivity openListening(int source) {
        Intent intent = launch(source);
        assertEquals(CortanaListeningActivity.class.getName(), intent.getComponent().getClassName());
        CortanaListeningActivity activity = Robolectric.buildActivity(CortanaListeningActivity.class, intent)
                .setup().get();
        settle();
        return activity;
    }

    private CortanaListeningActivity openSignedIn() {
        // Sign-in and accepted terms both come before launching with source 1. As the first test
        // shows, source 1 opens the full listening screen once signed in.
        CortanaStandIn.signIn();
        new PrivacyStore(app).acceptTerms();
        return openListening(1);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openCortana_signedOutListensInLiteMode_signedInOpensFullScreen() {
        // Signed out, source 5 must still reach the listening screen, flagged through
        // sourceMicExtraKey. Source 4 goes to LogInActivity instead.
        Intent lite = launch(5);
        assertEquals(CortanaListeningActivity.class.getName(), lite.getComponent().getClassName());
        assertTrue(lite.getBooleanExtra(CortanaListeningActivity.sourceMicExtraKey, false));

        assertEquals(LogInActivity.class.getName(), launch(4).getComponent().getClassName());

        CortanaStandIn.signIn();
        // After signIn, source 1 opens the listening screen without the flag; getBooleanExtra's
        // false default covers a missing extra.
        Intent full = launch(1);
        assertEquals(CortanaListeningActivity.class.getName(), full.getComponent().getClassName());
        assertFalse(full.getBooleanExtra(CortanaListeningActivity.sourceMicExtraKey, false));
    }

    @Test
    public void signIn_completesThroughTheAccountAndOpensTheAssistant() {
        // The login screen is built from the intent source 4 launches. Clicking sign in alone must
        // broadcast nothing while CortanaStandIn is still signed out.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, launch(4)).setup().get();
        login.findViewById(R.id.cortana_login_signin).performClick();
        idle();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Signing in afterwards completes the flow. After one more second of clock, the screen
        // must have broadcast its own action, started the listening screen and finished itself.
        CortanaStandIn.signIn();
        idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(CortanaListeningActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(CortanaHelper.isAuthReady());
    }

    @Test
    public void askByVoice_liteAnswerOpensTheSearchPage() {
        // The payload is a JSON string inside the answer's JSON, so its quotes are escaped twice.
        // The url it holds is what the browser intent must carry.
        CortanaStandIn.giveAnswer("{\"uri\":\"action://Conversation/LiteSpeechSearch\",\"queryText\":\"weather\","
                + "\"answers\":[{\"payload\":\"{\\\"url\\\":\\\"https://www.bing.com/search?q=weather\\\"}\"}]}");
        // The answer is scripted before opening, so it arrives during openListening's settle. The
        // screen must then start the browser view and finish.
        CortanaListeningActivity activity = openListening(5);
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.bing.com/search?q=weather", browser.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void askByVoice_liteCancelClosesTheAssistant() {
        // A cancel answer needs no sign-in: source 5 reaches the screen signed out, and the screen
        // must end.
        CortanaStandIn.giveAnswer("{\"uri\":\"action://Query/Cancel\"}");
        assertTrue(openListening(5).isFinishing());
    }

    @Test
    public void askByVoice_nothingRecognisedShowsTheError() {
        CortanaListeningActivity activity = openSignedIn();
        // The microphone button starts listening, which the title shows. A tap on the voice
        // container then ends it; with no answer scripted here, the error view must show
        // listen_error_500.
        activity.findViewById(R.id.microphone_button).performClick();
        settle();
        assertEquals(app.getString(R.string.btn_voice_listening), text(activity, R.id.title_state_content));

        activity.findViewById(R.id.voice_button_container).performClick();
        settle();
        assertEquals(app.getString(R.string.listen_error_500), text(activity, R.id.tv_error));
    }

    @Test
    public void askByTyping_answerIsShownAndUnknownActionsAreNotSupported() {
        CortanaListeningActivity activity = openSignedIn();
        // Each giveAnswer comes before the click that sends the typed text, so that send receives
        // it. A web-content answer must make the canvas visible.
        CortanaStandIn.giveAnswer("{\"uri\":\"action://Conversation/ShowWebContent\",\"queryText\":\"tell me a joke\"}");
        ((TextView) activity.findViewById(R.id.cortana_et_input)).setText("tell me a joke");
        activity.findViewById(R.id.frame).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cortana_canvas).getVisibility());

        // This time the input holds only spaces and the answer is an alarm action. The expected
        // outcome is the cortana_not_support text in the error view.
        CortanaStandIn.giveAnswer("{\"uri\":\"action://Alarm/Review\"}");
        ((TextView) activity.findViewById(R.id.cortana_et_input)).setText("   ");
        activity.findViewById(R.id.frame).performClick();
        settle();
        assertEquals(app.getString(R.string.cortana_not_support), text(activity, R.id.tv_error));
    }

    @Test
    public void suggestedQuestions_comeFromTheServiceAndATapAsksThem() {
        // The tip is given before the screen opens, so the tips fetched on opening hold its one
        // question.
        CortanaStandIn.giveTip(new CortanaTip(Collections.singletonList(new CortanaTipItem(
                "action://Client/AnswerDomain/Weather", Collections.singletonList("Will it rain today?")))));
        CortanaListeningActivity activity = openSignedIn();
        RecyclerView tips = (RecyclerView) activity.findViewById(R.id.rv_extra_page);
        // measure with spec 0 (UNSPECIFIED) and a 720 × 1000 layout make the RecyclerView bind its
        // rows. Without them, getChildAt(0) would have no first tip's view to return.
        tips.measure(0, 0);
        tips.layout(0, 0, 720, 1000);
        assertEquals(1, tips.getAdapter().getItemCount());
        TextView tip = (TextView) tips.getChildAt(0).findViewById(R.id.tips_text);
        assertEquals("Will it rain today?", tip.getText().toString());

        CortanaStandIn.giveAnswer("{\"uri\":\"action://Conversation/ShowWebContent\"}");
        tips.setAlpha(1f);
        // Tapping the row asks its question, and the web-content answer given just before must
        // again show the canvas.
        tips.getChildAt(0).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cortana_canvas).getVisibility());
    }

    /** The second login screen (nothing starts it yet): a tap on its logo listens in the session its listener was given. */
    @Test
    public void loginScreen_tapOnTheLogoListensWithTheScreensListener() {
        // visible() attaches the activity to a window, which DialerDevice.tap needs. It reads the
        // logo's place in that window and dispatches a down and an up there through the root view.
        CortanaLoginActivity login = Robolectric.buildActivity(CortanaLoginActivity.class).setup().visible().get();
        CortanaStandIn.giveAnswer("{\"uri\":\"action://Conversation/ShowWebContent\",\"queryText\":\"tell me a joke\"}");
        DialerDevice.tap(login.findViewById(R.id.cortana_login_logo));
        settle();
        // The entry is looked up under the tag exactly as written. It must carry the answer's
        // queryText after the onSpeechText: prefix.
        assertTrue(ShadowLog.getLogsForTag("ssqsqsq").stream().anyMatch(l -> l.msg.equals("onSpeechText:tell me a joke")));
    }

    /** Asked by voice from the search bar's microphone (it listens at once), the answer ends "Thinking…". */
    @Test
    public void callAContactByVoice_oneNumberDials_severalContactsAskWhich() {
        CortanaStandIn.signIn();
        new PrivacyStore(app).acceptTerms();
        // The answer holds one contact with one number, and that number is the one the call intent
        // must dial.
        CortanaStandIn.giveAnswer("{\"uri\":\"action://Communication/Call\",\"queryText\":\"call Bob\",\"version\":\"1\","
                + "\"contacts\":[{\"displayName\":\"Bob\",\"nickName\":\"\",\"phoneNumbers\":"
                + "[{\"name\":\"Bob\",\"number\":\"5551234\",\"type\":\"mobile\"}]}]}");
        CortanaListeningActivity activity = openListening(5);
        // The title must read btn_voice_ready once the scripted answer has been handled.
        assertEquals(app.getString(R.string.btn_voice_ready), text(activity, R.id.title_state_content));
        // Handling the answer starts TelephoneService. Its intent is taken from the queue and run
        // on this thread, so the call it starts can be read after one idle.
        Intent service = nextService(TelephoneService.class);
        assertNotNull(service);
        runService(TelephoneService.class, service);
        idle();
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        // The second case skips the screen and passes the answer straight in as the result_action
        // extra. With two contacts of one number each, it must open the contact chooser rather
        // than a call.
        Intent several = new Intent(app, TelephoneService.class).putExtra("result_action",
                "{\"uri\":\"action://Communication/Call\",\"queryText\":\"call Bob\",\"version\":\"1\",\"contacts\":["
                        + "{\"displayName\":\"Bob A\",\"nickName\":\"\",\"phoneNumbers\":[{\"name\":\"\",\"number\":\"1\",\"type\":\"\"}]},"
                        + "{\"displayName\":\"Bob B\",\"nickName\":\"\",\"phoneNumbers\":[{\"name\":\"\",\"number\":\"2\",\"type\":\"\"}]}]}");
        runService(TelephoneService.class, several);
        assertEquals(ResultMultiContactersActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void callAContact_unreadableAnswerLetsTheUserTypeTheNumber() throws Exception {
        // Plain text instead of JSON in result_action must land on ResultMultiPhoneNumActivity
        // with the not-match description.
        runService(TelephoneService.class, new Intent(app, TelephoneService.class).putExtra("result_action", "call Bob"));
        Intent noMatch = nextActivity();
        assertEquals(ResultMultiPhoneNumActivity.class.getName(), noMatch.getComponent().getClassName());
        ResultMultiPhoneNumActivity screen = Robolectric.buildActivity(ResultMultiPhoneNumActivity.class, noMatch)
                .setup().visible().get();
        assertEquals(app.getString(R.string.cortana_not_match), text(screen, R.id.tv_cortana_des));
        View call = screen.findViewById(R.id.btn_cortana_call);
        // The call button must stay unclickable until a number is typed; setText alone has to make
        // it clickable.
        assertFalse(call.isClickable());

        ((TextView) screen.findViewById(R.id.et_phone)).setText("5550100");
        assertTrue(call.isClickable());
        call.performClick();
        Intent dial = nextActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        // the avatar opens the launcher's keypad with the typed number on it
        DialerDevice.install(true);
        // The install just above clears the dialer's singletons, sets up the contacts and call log
        // providers, grants the dialer permissions and runs the :dialer process set-up. This lets
        // the keypad start within this one process.
        DialerDevice.tap(screen.findViewById(R.id.avatar));
        // start resolves the avatar's intent through the package manager and builds that activity
        // visible. Its digits field must hold the typed number.
        DialtactsActivity keypad = DialerDevice.start(nextActivity());
        assertEquals("5550100", ((TextView) keypad.findViewById(com.welrovan.dialer.R.id.digits)).getText().toString());
    }

    @Test
    public void suggestedQuestions_withoutServiceTipsTheLocalOnesAreShown() {
        CortanaStandIn.giveTip(new CortanaTip(Collections.singletonList(new CortanaTipItem(
                "action://Client/AnswerDomain/Weather", Collections.singletonList("Will it rain today?")))));
        // Calls loadTips directly, with true as the second argument in both calls. With the
        // service tip present, the list must still hold one session per entry of
        // cortana_local_tips.
        java.util.List<com.telbenex.thirdsdk.cortana.model.session.CortanaSession> calendarTips =
                com.telbenex.thirdsdk.cortana.controller.TipsController.loadTips(CortanaStandIn.getTip(), true);
        assertEquals(app.getResources().getStringArray(R.array.cortana_local_tips).length, calendarTips.size());

        // With no tip at all, the first session's access token must equal the first entry of
        // cortana_local_calendar.
        java.util.List<com.telbenex.thirdsdk.cortana.model.session.CortanaSession> offline =
                com.telbenex.thirdsdk.cortana.controller.TipsController.loadTips(null, true);
        assertEquals(app.getResources().getStringArray(R.array.cortana_local_calendar)[0],
                offline.get(0).getAccessToken());
    }

    private static <T extends android.app.IntentService> void runService(Class<T> cls, Intent intent) {
        // create runs onCreate only, not onStartCommand, so the intent is never handed to the
        // IntentService worker. Calling the protected onHandleIntent by reflection runs it on the
        // test thread, so any activity it starts is already queued when this method returns.
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
        try {
            java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent",
                    Intent.class);
            handle.setAccessible(true);
            handle.invoke(controller.get(), intent);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addAnEvent_theAnswerPrefillsTheEditorAndSaveWritesTheCalendar() {
        // Registers CalendarProvider under CalendarContract.AUTHORITY, so resolver calls for
        // calendar uris reach its in-memory tables. One calendar row named Personal is inserted
        // before the screen opens.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, "Personal");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);

        CortanaListeningActivity activity = openSignedIn();
        // The answer is set after the screen opens and before the typed text is sent, so only that
        // send receives it. Its one appointment runs from 15:00 to 16:00.
        CortanaStandIn.giveAnswer("{\"uri\":\"action://Calendar/CreateAppointment\",\"appointments\":[{\"eventId\":\"0\","
                + "\"title\":\"Dentist\",\"startTime\":{\"date\":\"2030-05-06\",\"time\":\"15:00:00\"},"
                + "\"endTime\":{\"date\":\"2030-05-06\",\"time\":\"16:00:00\"}}]}");
        ((TextView) activity.findViewById(R.id.cortana_et_input)).setText("dentist at 3 pm");
        activity.findViewById(R.id.frame).performClick();
        settle();
        // Handling the answer starts CalendarService, which runs synchronously so the editor's
        // start can be read right away.
        Intent service = nextService(CalendarService.class);
        assertNotNull(service);
        runService(CalendarService.class, service);
        Intent editor = nextActivity();
        assertEquals(CortanaEditCalendarActivity.class.getName(), editor.getComponent().getClassName());

        CortanaEditCalendarActivity edit = Robolectric.buildActivity(CortanaEditCalendarActivity.class, editor)
                .setup().get();
        assertEquals("Dentist", text(edit, R.id.cortana_et_create_calendar_title));
        // Create must toast success, write the event and open the calendar list. The query then
        // reads the title and start back from the events table.
        edit.findViewById(R.id.cortana_create_calendar_create).performClick();
        idle();
        assertEquals(app.getString(R.string.cortana_calendar_create_success), ShadowToast.getTextOfLatestToast());
        Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART}, null, null, null);
        // moveToFirst returns false on an empty result, so the test fails here if no event row was
        // written.
        assertTrue(events.moveToFirst());
        assertEquals("Dentist", events.getString(0));
        events.close();
        assertEquals(CortanaCalendarListActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    /**
     * The de-rDE qualifier gives this test alone a German locale and resources.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void addAnEvent_onAGermanPhoneTheEditorShowsTheDuration() {
        // The answer reaches CalendarService directly. From 15:00 to 16:30 is 90 minutes, and 90 /
        // 60 = 1.5; the editor must show it as 1.5hrs, with a point even under the German locale.
        runService(CalendarService.class, new Intent(app, CalendarService.class).putExtra("result_action",
                "{\"appointments\":[{\"eventId\":\"0\",\"title\":\"Zahnarzt\",\"startTime\":{\"date\":\"2030-05-06\","
                + "\"time\":\"15:00:00\"},\"endTime\":{\"date\":\"2030-05-06\",\"time\":\"16:30:00\"}}]}"));
        CortanaEditCalendarActivity edit = Robolectric.buildActivity(CortanaEditCalendarActivity.class, nextActivity())
                .setup().get();
        assertEquals("1.5hrs", text(edit, R.id.tv_cortana_duration_content));
    }

    @Test
    public void seeTheCalendar_answeredAppointmentsAndUpcomingOnes() {
        // startCalendarListWithQuery starts the screen with the query answer, and nextActivity
        // picks up that start to build it. The query text must head the screen, and the answered
        // appointment must be among the rows.
        CortanaCalendarListActivity.startCalendarListWithQuery(app, "{\"uri\":\"action://Calendar/QueryAppointment\","
                + "\"queryText\":\"what's on tomorrow\",\"appointments\":[{\"eventId\":1,\"title\":\"Lunch with Anna\","
                + "\"startTime\":{\"date\":\"2030-05-07\",\"time\":\"12:00:00\"},"
                + "\"endTime\":{\"date\":\"2030-05-07\",\"time\":\"13:00:00\"}}]}");
        CortanaCalendarListActivity answered = Robolectric.buildActivity(CortanaCalendarListActivity.class,
                nextActivity()).setup().get();
        assertEquals("what's on tomorrow", text(answered, R.id.cortana_think_tips));
        String answeredTexts = listTexts(answered);
        assertTrue(answeredTexts, answeredTexts.contains("Lunch with Anna"));

        // Times are milliseconds from now: 3600000 is one hour and 7200000 is two, so this
        // appointment lies ahead when the list asks for the proactive answer.
        CortanaAppointment upcoming = new CortanaAppointment();
        upcoming.setTitle("Team meeting");
        upcoming.setStartTime(System.currentTimeMillis() + 3600000L);
        upcoming.setEndTime(System.currentTimeMillis() + 7200000L);
        CortanaStandIn.giveProactiveAnswer(new CortanaCalendarAnswer(Arrays.asList(upcoming)));
        CortanaCalendarListActivity.startCalendarList(app);
        CortanaCalendarListActivity list = Robolectric.buildActivity(CortanaCalendarListActivity.class,
                nextActivity()).setup().get();
        // The extra 50 ms lets main-thread work posted while opening run before the rows are read.
        idle();
        String upcomingTexts = listTexts(list);
        assertTrue(upcomingTexts, upcomingTexts.contains("Team meeting"));
    }

    @Test
    public void seeTheCalendar_aSyncedAppointmentFirstHidesNoLaterOne() {
        // A cloud-synced appointment one hour ahead comes before a local one two hours ahead. The
        // later one must still be listed.
        CortanaAppointment synced = new CortanaAppointment();
        synced.setTitle("Synced call");
        synced.setIsFromCloud(true);
        synced.setStartTime(System.currentTimeMillis() + 3600000L);
        CortanaAppointment later = new CortanaAppointment();
        later.setTitle("Team meeting");
        later.setStartTime(System.currentTimeMillis() + 7200000L);
        CortanaStandIn.giveProactiveAnswer(new CortanaCalendarAnswer(Arrays.asList(synced, later)));
        CortanaCalendarListActivity.startCalendarList(app);
        CortanaCalendarListActivity list = Robolectric.buildActivity(CortanaCalendarListActivity.class,
                nextActivity()).setup().get();
        idle();
        String texts = listTexts(list);
        assertTrue(texts, texts.contains("Team meeting"));
    }

    private static String listTexts(Activity activity) {
        // Only rows that fit the 720 × 1200 layout are bound. The text therefore covers those
        // rows, not every item in the adapter.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.calendar_list);
                list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        StringBuilder out = new StringBuilder();
                for (int i = 0; i < list.getChildCount(); i++) {
            // Each bound row must have a card_title TextView; a row without one throws
            // NullPointerException here.
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.card_title);
            out.append(title.getText()).append('\n');
        }
        return out.toString();
    }

    /** The device's calendar provider: calendars and events tables, as CalendarContract names them. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Created in onCreate and kept for the provider's life. SQLiteDatabase.create(null) makes
         * an in-memory database, so rows exist only for this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER,"
                    + " dtend INTEGER, allDay INTEGER, eventLocation TEXT, eventTimezone TEXT, rrule TEXT, rdate TEXT,"
                    + " duration TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            // The first path segment picks the table, so .../calendars and .../events map to the
            // two tables. Any id segment after it is ignored: events/5 still queries the whole
            // events table.
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the row id from db.insert to the given uri. The first insert into an empty
            // calendars table gives .../calendars/1, since INTEGER PRIMARY KEY ids start at 1
            // there.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Passes the selection and args straight to SQLite and sends no change notice through
            // the resolver.
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // Gives no MIME type for any uri.
            return null;
        }
    }
}
