/*
 * Hosts the dialer's main screen: a tabbed list fragment, a dialpad fragment that slides in and
 * out over it, smart-dial and regular search fragments, a floating action button and guide tips.
 * Launch intents are read in onResume on the first launch and in onNewIntent; EXTRA_SHOW_TAB picks
 * the tab, and dial requests open the dialpad. When UpgradeSettings.isKeyChooseContactMode() is
 * false, onResume hands off to the system dialer or contacts list and finishes instead. The
 * fragments call back through the implemented listener interfaces, and the activity keeps
 * dialpadShown, the two search flags and the button's icon and position in step with its fragment
 * transactions. A stateSaved flag is set in onSaveInstanceState and cleared in onResume and
 * onNewIntent; while it is set, showDialpad, the search methods and onBackPressed return early,
 * and hideDialpadFragment skips its transaction.
 */
package com.welrovan.dialer.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.animation.AnimInterpolators;
import com.welrovan.dialer.animation.AnimationEndListener;
import com.welrovan.dialer.calllog.CallLogCache;
import com.welrovan.dialer.calllog.CallLogFragment;
import com.welrovan.dialer.database.ContactsDatabase;
import com.welrovan.dialer.database.DatabaseHelperFactory;
import com.welrovan.dialer.dialpad.DialpadFormatter;
import com.welrovan.dialer.dialpad.DialpadFragment;
import com.welrovan.dialer.dialpad.DialpadPreloader;
import com.welrovan.dialer.guide.DialerGuideController;
import com.welrovan.dialer.guide.DialerGuideStore;
import com.welrovan.dialer.guide.GuideAnchorProvider;
import com.welrovan.dialer.guide.GuideController;
import com.welrovan.dialer.interactions.PhoneNumberInteraction;
import com.welrovan.dialer.interactions.TouchTracker;
import com.welrovan.dialer.list.AllContactsFragment;
import com.welrovan.dialer.list.ContactActionCallback;
import com.welrovan.dialer.list.ListsFragment;
import com.welrovan.dialer.list.OnPositionListener;
import com.welrovan.dialer.list.RegularSearchFragment;
import com.welrovan.dialer.list.SearchFragment;
import com.welrovan.dialer.list.SmartDialSearchFragment;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.CallLogUris;
import com.welrovan.dialer.util.ContactsPermissionUtils;
import com.welrovan.dialer.util.IntentUtils;
import com.welrovan.dialer.util.PerfTrace;
import com.welrovan.dialer.util.PermissionChecker;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.util.UiUtils;
import com.welrovan.dialer.widget.FloatingButtonController;

import java.util.ArrayList;
import java.util.HashMap;

public class DialtactsActivity extends TransactionSafeActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, DialpadFragment.DialpadListener,
        DialpadFragment.DialpadSearchListener, GuideAnchorProvider,
        ListsFragment.TabListener, SearchFragment.SearchActionListener, OnPositionListener,
        ContactActionCallback {
    /**
     * Entries are polled by removeFinishedListeners, and one whose shouldRemove returns true is
     * dropped from the list.
     */
    public interface Removable {
        boolean shouldRemove();
    }

    /**
     * Holds a tab index for ListsFragment; the starters put 0 for contacts or 1 for the dialer,
     * and only 1 lets isDialIntent accept an intent.
     */
    public static final String EXTRA_SHOW_TAB = "EXTRA_SHOW_TAB";
    public static final String EXTRA_THEME_CONFIG = "EXTRA_THEME_CONFIG";
    public static final String EXTRA_CONTACT_PERSONALITY_TYPE = "EXTRA_CONTACT_PERSONALITY_TYPE";

    private static final String TAG = "DialtactsActivity";

    /**
     * These four keys are written in onSaveInstanceState and read back in onCreate when the
     * activity is recreated.
     */
    private static final String KEY_IN_DIALPAD_SEARCH_UI = "in_dialpad_search_ui";
    private static final String KEY_IN_REGULAR_SEARCH_UI = "in_regular_search_ui";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_IS_DIALPAD_SHOWN = "is_dialpad_shown";

    /**
     * Treated the same as {@link Intent#ACTION_DIAL}.
     */
    private static final String ACTION_TOUCH_DIALER = "com.android.phone.action.TOUCH_DIALER";

    private boolean restarted;
    /**
     * True while the dialpad is shown.
     */
    private boolean dialpadShown;
    protected DialpadFragment dialpadFragment;

    private FrameLayout mainLayout;
    /**
     * When true, the button animations in hideDialpadFragment and exitSearchMode run without
     * hideAnimatorListener, so no description tip follows; each showDialpad resets it to false.
     */
    private boolean skipDialpadAnimation;
    private boolean landscape;
    private ListsFragment listsFragment;
    private SmartDialSearchFragment smartDialSearchFragment;
    private RegularSearchFragment regularSearchFragment;
    /**
     * At most one of the two search flags is true: showSearchFragment sets one and clears the
     * other, and clearSearchState clears both.
     */
    private boolean inDialpadSearch;
    private boolean inRegularSearch;
    private FloatingButtonController floatingButtonController;
    /**
     * The tab selected most recently, updated in onPageSelected; refreshCurrentTab reloads the
     * lists only while it is 1.
     */
    private int currentTab;

    /**
     * Restored from KEY_IS_DIALPAD_SHOWN; it keeps onAttachFragment from hiding the restored
     * dialpad, and onResume shows the dialpad again and clears the flag.
     */
    private boolean dialpadShownOnRestore;
    /**
     * The latest dialpad query, kept so a smart-dial fragment attached later still receives it in
     * onAttachFragment.
     */
    private String pendingQuery;
    /**
     * Set by handleLaunchIntent when the dialpad was asked for but was not yet visible; onResume
     * and onClick clear it.
     */
    private boolean showDialpadOnResume;

    private View floatingButtonContainer;

    private Animation dialpadSlideIn;
    private Animation dialpadSlideOut;

    private ArrayList<Removable> removableListeners = new ArrayList<>();

    /**
     * Duplicates are refused, so each listener appears at most once in the list.
     */
    public void addRemovableListener(Removable listener) {
        if (!removableListeners.contains(listener)) {
            removableListeners.add(listener);
        }
    }

    public void removeRemovableListener(Removable listener) {
        removableListeners.remove(listener);
    }

    /**
     * remove(Object) drops the first equal entry, which is the one at i because duplicates are
     * refused; stepping i back stops the element that shifts into slot i from being skipped.
     */
    public void removeFinishedListeners() {
        Removable removable;
        for (int i = 0; i < removableListeners.size(); i++) {
            removable = removableListeners.get(i);
            if (removable.shouldRemove()) {
                removableListeners.remove(removable);
                i--;
            }
        }
    }

    /**
     * Runs when the slide-out animation started by hideDialpad ends, and only then hides the
     * fragment, so the dialpad stays on screen for the whole slide.
     */
    AnimationEndListener dialpadAnimationListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            hideDialpadFragment();
        }
    };

    private GuideController guideController;

    /**
     * Passed to the button controller's animateTo so the description tip appears once the button
     * has finished moving.
     */
    AnimatorListenerAdapter hideAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (guideController != null) {
                guideController.showDescriptionTip();
            }
        }
    };

    /**
     * 切换到拨号主页
     */
    public static void startWithDialpad(Context context, HashMap<String, String> theme, String number) {
        Intent intent = new Intent(context, DialtactsActivity.class);
        intent.setAction(ACTION_TOUCH_DIALER);
        // A number is put on the keypad, as a tel: intent's is.
        if (!TextUtils.isEmpty(number)) {
            intent.setData(Uri.fromParts("tel", number, null));
        }
        // Tab 1 is the dialer tab; together with ACTION_TOUCH_DIALER it makes isDialIntent open
        // the dialpad on launch.
        intent.putExtra(EXTRA_SHOW_TAB, 1);
        intent.putExtra(EXTRA_THEME_CONFIG, theme);
        intent.putExtra(EXTRA_CONTACT_PERSONALITY_TYPE, getPersonalityType(theme));
        // Android requires FLAG_ACTIVITY_NEW_TASK when the caller's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithContacts(Context context, HashMap<String, String> theme) {
        Intent intent = new Intent(context, DialtactsActivity.class);
        intent.setAction(ACTION_TOUCH_DIALER);
        intent.putExtra(EXTRA_SHOW_TAB, 0);
        intent.putExtra(EXTRA_THEME_CONFIG, theme);
        intent.putExtra(EXTRA_CONTACT_PERSONALITY_TYPE, getPersonalityType(theme));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null map, an empty map, or a missing or empty contact_personality_type value all give
     * none_personality.
     */
    private static String getPersonalityType(HashMap<String, String> theme) {
        if (theme != null && theme.size() > 0) {
            String type = theme.get("contact_personality_type");
            if (!TextUtils.isEmpty(type)) {
                return type;
            } else
                return "none_personality";
        } else
            return "none_personality";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerfTrace.begin("DialtactsActivity onCreate");
        super.onCreate(savedInstanceState);

        reportUiType();

        // Set before the saved state is read, so a recreated activity takes the saved value
        // instead, which defaults to false.
        firstLaunch = true;

        PerfTrace.begin("DialtactsActivity setContentView");
        setContentView(R.layout.dialer_dialtacts_activity);
        PerfTrace.end();

        // With no window background, the themed drawable that applyBackground puts on mainLayout
        // is the backdrop.
        getWindow().setBackgroundDrawable(null);

        PerfTrace.begin("DialtactsActivity setup Views");
        final Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        currentTab = 0;

        floatingButtonContainer = findViewById(R.id.floating_action_button_container);
        ImageButton floatingActionButton = (ImageButton) findViewById(R.id.floating_action_button);
        floatingActionButton.setOnClickListener(this);
        floatingButtonController = new FloatingButtonController(this,
                floatingButtonContainer, floatingActionButton);

        // On a fresh start the list fragment is added under the tag list; on recreation the
        // fragment manager restores it, and onAttachFragment picks it up, while only the saved
        // flags are read here.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.dialtacts_frame, new ListsFragment(), "list")
                    .commit();
        } else {
            inRegularSearch = savedInstanceState.getBoolean(KEY_IN_REGULAR_SEARCH_UI);
            inDialpadSearch = savedInstanceState.getBoolean(KEY_IN_DIALPAD_SEARCH_UI);
            firstLaunch = savedInstanceState.getBoolean(KEY_FIRST_LAUNCH, false);
            dialpadShownOnRestore = savedInstanceState.getBoolean(KEY_IS_DIALPAD_SHOWN, false);
        }

        // Landscape slides the dialpad in and out from the right, portrait from the bottom.
        if (this.landscape) {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_right);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_right);
        } else {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_bottom);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_bottom);
        }
        dialpadSlideIn.setInterpolator(AnimInterpolators.SLIDE_IN_INTERPOLATOR);
        dialpadSlideOut.setInterpolator(AnimInterpolators.SLIDE_OUT_INTERPOLATOR);
        // Only the slide-out gets a listener, because hiding the fragment has to wait until the
        // animation ends.
        dialpadSlideOut.setAnimationListener(dialpadAnimationListener);

        mainLayout = (FrameLayout) findViewById(R.id.dialtacts_mainlayout);
        // The container's width is known only after layout, so the button controller is sized in
        // the first layout pass.
        floatingButtonContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver observer = floatingButtonContainer.getViewTreeObserver();
                        // A dead observer can't have the listener removed, so the pass is skipped.
                        if (!observer.isAlive()) {
                            return;
                        }
                        // The listener removes itself so this setup runs once;
                        // removeOnGlobalLayoutListener exists only from API 16, so older versions
                        // use the older method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeOnGlobalLayoutListener(this);
                        } else {
                            observer.removeGlobalOnLayoutListener(this);
                        }

                        // The controller gets the width of the whole main layout, not of the
                        // button container.
                        int width = mainLayout.getWidth();
                        floatingButtonController.setContainerWidth(width);
                        floatingButtonController.updateForTab(getFixedTabIndex(), false);
                        if (guideController != null) {
                            guideController.showThemeTip();
                        }
                    }
                }
        );
        PerfTrace.end();

        PerfTrace.begin("DialtactsActivity initialize smart dialing");
        // Kept so onResume can tell the database whether the contacts permission is granted.
        contactsDatabase = DatabaseHelperFactory.getHelper(this);
        DialpadPreloader.preload(this);
        PerfTrace.end();

        PerfTrace.begin("DialtactsActivity begin init theme");
        // Must come after mainLayout is looked up, since it sets that view's background.
        applyBackground();
        PerfTrace.end();

        PerfTrace.end();

        guideController = new DialerGuideController(this);
    }

    private ContactsDatabase contactsDatabase;

    /**
     * Reads the current intent on every resume; an ACTION_DIAL with data opens the dialpad with
     * animation, and showDialpad does nothing if the dialpad is already up.
     */
    private void handleDialIntent() {
        Intent dialIntent = getIntent();
        String action = dialIntent.getAction();
        Uri data = dialIntent.getData();
        if (Intent.ACTION_DIAL.equals(action) && data != null) {
            showDialpad(true);
        }
    }

    /**
     * Reports the UI type: 1 for the default theme, 2 or 3 for a custom theme
     * with or without wallpaper.
     */
    private void reportUiType() {
        // For example, a custom wallpaper theme reports 2, a custom theme without wallpaper
        // reports 3, and any other theme reports 1.
        int uiType = 1;
        if (ThemeManager.getInstance().isCustomTheme()) {
            if (ThemeManager.getInstance().isWallpaperTheme()) {
                uiType = 2;
            } else {
                uiType = 3;
            }
        }
        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_ui", "uitype", String.valueOf(uiType));

    }

    private void applyBackground() {
        mainLayout.setBackgroundDrawable(ThemeManager.getInstance().getDialerBackground());
    }

    private boolean firstLaunch;
    private PermissionState contactsPermission;
    private PermissionState callLogPermission;

    @Override
    protected void onResume() {
        PerfTrace.begin("DialtactsActivity onResume");

        super.onResume();

        // Permission states are refreshed first, so the database flag and the denial reports below
        // use the current grants.
        refreshPermissions();

        // If this returns true, the activity has already started another screen and is finishing,
        // so nothing else is set up.
        if (redirectToSystemDialer()) {
            return;
        }

        // Fragment transactions are allowed again once the activity is back in the foreground.
        stateSaved = false;
        if (firstLaunch) {
            // Only process the Intent for the first launch.
            handleLaunchIntent(getIntent());
            applyRequestedTab();
        } else if (isDefaultPhoneApp() || !showDialpadOnResume) {
            if (dialpadShownOnRestore) {
                // If we were showing the dialpad before removing it, restore the dialpad's state.
                showDialpad(false);
                dialpadShownOnRestore = false;
            }
        } else {
            // Reached when the call log is inaccessible and handleLaunchIntent left
            // showDialpadOnResume set; the dialpad is hidden at once and its position reset.
            hideDialpad(false, true);
            showDialpadOnResume = false;
        }
        firstLaunch = false;
        if (restarted) {
            restarted = false;
        }
        contactsDatabase.setContactsPermissionGranted(PermissionChecker.isGranted(contactsPermission));

        floatingButtonController.updateForTab(getFixedTabIndex(), false);
        PerfTrace.end();

        // On the resume that first opened the dialpad from an intent, the flag is consumed and the
        // description tip is skipped.
        if (DialerGuideStore.getInstance().isFirstShowDialpad()) {
            DialerGuideStore.getInstance().setFirstShowDialpad(false);
        } else {
            guideController.showDescriptionTip();
        }

        reportPermissionDenials();

        // Process the intent as it may contain a dial request.
        handleDialIntent();
    }

    /**
     * Both permissions are checked in one pass, and separate states are built for contacts and the
     * call log.
     */
    private void refreshPermissions() {
        PermissionChecker checker = PermissionChecker.create();
        checker.require(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        contactsPermission = checker.buildContactsState();
        callLogPermission = checker.buildCallLogState();
    }

    private void applyRequestedTab() {
        Intent intent = getIntent();
        if (listsFragment != null && intent != null && intent.hasExtra(EXTRA_SHOW_TAB)) {
            int tab = intent.getIntExtra(EXTRA_SHOW_TAB, 0);
            // A requested tab at or beyond the tab count is ignored, and the current tab stays.
            if (tab < listsFragment.getTabCount()) {
                listsFragment.setCurrentTab(tab);
            }
        }
    }

    /**
     * Opens the system dialer or contacts list instead when this dialer is turned off.
     */
    private boolean redirectToSystemDialer() {
        // Redirects whenever choose-contact mode is off, whichever intent started the activity.
        if (!UpgradeSettings.getInstance().isKeyChooseContactMode()) {
            Intent intent;
            // If the dialer tab is current, the call-button screen is opened; otherwise the
            // platform contacts list is opened.
            if (listsFragment.getCurrentTab() == 1) {
                intent = new Intent(Intent.ACTION_CALL_BUTTON);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Contacts.People.CONTENT_URI);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    private void reportPermissionDenials() {
        boolean phoneGranted = ContactsPermissionUtils.isPhonePermissionGranted(this);
        boolean contactsGranted = PermissionChecker.isGranted(contactsPermission);
        if (!phoneGranted) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_permissions", "ptype", "1");
            Logger2.logFile(TAG, "phone permission denied.");
        }
        if (!contactsGranted) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_permissions", "ptype", "2");
            Logger2.logFile(TAG, "contact permission denied.");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onPause() {
        // During a configuration change the activity is recreated right away, so the dialer tab is
        // not refreshed then.
        if (!isChangingConfigurations()) {
            refreshCurrentTab();
        }

        // Set when a call or number interaction was started; the dialpad and search are closed, so
        // the user comes back to the plain list.
        if (pendingDialAction) {
            dismissOverlays();
            pendingDialAction = false;
        }
        // A slide-out still running is cut short and the fragment hidden now, rather than waiting
        // for the animation listener.
        if (dialpadSlideOut.hasStarted() && !dialpadSlideOut.hasEnded()) {
            hideDialpadFragment();
        }

        guideController.hideAllTips();

        super.onPause();
    }

    /**
     * 刷新当前TAB，仅在拨号盘Tab被选中时刷新
     */
    private void refreshCurrentTab() {
        if (currentTab == 1) {
            listsFragment.refresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IN_REGULAR_SEARCH_UI, inRegularSearch);
        outState.putBoolean(KEY_IN_DIALPAD_SEARCH_UI, inDialpadSearch);
        outState.putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
        outState.putBoolean(KEY_IS_DIALPAD_SHOWN, dialpadShown);

        // From here until onResume or onNewIntent, methods that change fragments return early.
        stateSaved = true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Each attached fragment is cached in its field, including fragments restored after
        // recreation, because later code reaches them only through these fields.
        if (fragment instanceof DialpadFragment) {
            dialpadFragment = (DialpadFragment) fragment;
            // Keep the dialpad hidden unless it is meant to be shown
            if (!dialpadShown && !dialpadShownOnRestore) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(dialpadFragment);
                transaction.commit();
            }
        } else if (fragment instanceof SmartDialSearchFragment) {
            smartDialSearchFragment = (SmartDialSearchFragment) fragment;
            smartDialSearchFragment.setContactActionCallback(this);
            // A query typed before the fragment was attached is applied now.
            if (!TextUtils.isEmpty(pendingQuery)) {
                smartDialSearchFragment.setQuery(pendingQuery);
            }
        } else if (fragment instanceof SearchFragment) {
            regularSearchFragment = (RegularSearchFragment) fragment;
            regularSearchFragment.setContactActionCallback(this);
        } else if (fragment instanceof ListsFragment) {
            listsFragment = (ListsFragment) fragment;
            listsFragment.setTabListener(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of each gesture is recorded, in raw screen coordinates, before the
        // event is dispatched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            TouchTracker.getInstance().record((int) ev.getRawX(), (int) ev.getRawY());
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.floating_action_button) {
            // Tab 0 is the contacts list: the button adds a contact there
            if (listsFragment.getCurrentTab() == 0 && !inRegularSearch && !inDialpadSearch) {
                EditContactActivity.start(this, null);
                AllContactsFragment.reportAction("2");
            } else if (!dialpadShown) {
                showDialpadOnResume = false;
                showDialpad(true);
            }
            guideController.hideAllTips();
        }
    }

    public void cleanBtnClicked(View view) {
        CleanContactActivity.start(this);
        if (listsFragment.getCurrentTab() == 0) {
            AllContactsFragment.reportAction("3");
        } else {
            CallLogFragment.reportRecentsAction("3");
        }
        DialerGuideStore.getInstance().markCleanContactsFunctionEntered();
        guideController.hideAllTips();
    }

    public void themeBtnClicked(View view) {
        int currentTab = listsFragment.getCurrentTab();
        // The market screen is opened with the tab index plus one, for example 1 from the contacts
        // tab and 2 from the dialer tab.
        int inlet = currentTab + 1;
        DialerMarketActivity.start(this, inlet);

        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_theme", "inlet", "" + inlet, "action", "1");

        if (listsFragment.getCurrentTab() == 0) {
            AllContactsFragment.reportAction("5");
        } else {
            CallLogFragment.reportRecentsAction("7");
        }

        DialerGuideStore.getInstance().markChangeThemeFunctionEntered();
        guideController.hideAllTips();
    }

    /**
     * True once the instance state was saved; fragment transactions are skipped then.
     */
    private boolean stateSaved;

    /**
     * Does nothing while the dialpad is shown or the state is saved. The fragment is created under
     * the tag dialpad on first use and only shown afterwards; the animate flag is passed on for
     * the fragment's slide-in.
     */
    private void showDialpad(boolean animate) {
        if (dialpadShown || stateSaved) {
            return;
        }

        dialpadShown = true;
        skipDialpadAnimation = false;
        // The list stays in the fragment manager but is marked as not visible to the user while
        // the dialpad covers it.
        listsFragment.setUserVisibleHint(false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (dialpadFragment == null) {
            dialpadFragment = new DialpadFragment();
            transaction.add(R.id.dialtacts_container, dialpadFragment, "dialpad");
        } else {
            transaction.show(dialpadFragment);
        }

        dialpadFragment.setAnimated(animate);
        // The transaction is committed allowing state loss, though the stateSaved guard above
        // already skips the saved state.
        transaction.commitAllowingStateLoss();

        if (animate) {
            // Animated, the button is reset; otherwise it is only made visible.
            floatingButtonController.reset();
        } else {
            floatingButtonController.setHidden(false);
        }

        CallLogFragment.reportRecentsAction("2");
        logKeypadAction("1");
    }

    /**
     * Plays the slide-in when the fragment can animate and has a view; otherwise setOffset(0f)
     * places it directly.
     */
    public void animateDialpadIn() {
        if(dialpadFragment == null) {
            return;
        }
        if (dialpadFragment.canAnimate() && dialpadFragment.getView() != null) {
            dialpadFragment.getView().startAnimation(dialpadSlideIn);
        } else {
            dialpadFragment.setOffset(0f);
        }
    }

    public void hideDialpad(boolean animate, boolean resetDialpad) {
        if (dialpadFragment == null || dialpadFragment.getView() == null) {
            return;
        }
        // The position reset runs even when the dialpad is already hidden, which is why it comes
        // before the dialpadShown check.
        if (resetDialpad) {
            dialpadFragment.resetPosition();
        }

        if (!dialpadShown) {
            return;
        }

        dialpadShown = false;
        dialpadFragment.setAnimated(animate);

        listsFragment.setUserVisibleHint(true);

        // The button moves for the fixed index from getFixedTabIndex, animated only when the
        // dialpad is.
        floatingButtonController.updateForTab(getFixedTabIndex(), animate);

        // Animated, the fragment is hidden later by dialpadAnimationListener when the slide-out
        // ends; otherwise it is hidden now.
        if (animate) {
            dialpadFragment.getView().startAnimation(dialpadSlideOut);
        } else {
            hideDialpadFragment();
        }
    }

    /**
     * Commits a hide only if the state isn't saved and the fragment exists and is not already
     * hidden; the button is moved with no delay either way.
     */
    private void hideDialpadFragment() {
        if (!stateSaved && dialpadFragment != null && !dialpadFragment.isHidden()) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(dialpadFragment);
            ft.commitAllowingStateLoss();
        }
        floatingButtonController.animateTo(0, isSearchActive(), skipDialpadAnimation ? null : hideAnimatorListener);
    }

    public boolean isSearchActive() {
        return inDialpadSearch || inRegularSearch;
    }

    private void clearSearchState() {
        inDialpadSearch = false;
        inRegularSearch = false;
    }

    /**
     * Closes the dialpad without animation first, then leaves search mode if a search is open.
     */
    public void dismissOverlays() {
        if (dialpadShown) {
            hideDialpad(false, true);
        }

        if (isSearchActive()) {
            exitSearchMode();
        }
    }

    /**
     * Shows the dialpad for dial intents, or when the call log is accessible and the
     * intent carries no dialpad extras.
     *
     * @param intent The intent.
     */
    private void handleLaunchIntent(Intent intent) {
        // isDefaultPhoneApp only tests access to the call log, so any intent without dialpad
        // extras opens the dialpad whenever the call log is readable.
        final boolean isDialIntent = isDialIntent(intent);
        final boolean shouldShowDialerDefault = isDefaultPhoneApp() &&
                !DialpadFragment.hasDialpadExtras(intent);

        if (isDialIntent || shouldShowDialerDefault) {
            showDialpad(false);
            // showDialpad has just created or shown dialpadFragment, so the field is set here.
            dialpadFragment.setFromIntent(true);
            // The show transaction commits asynchronously, so the fragment can still be invisible
            // here; onResume then acts on the flag.
            if (shouldShowDialerDefault && !dialpadFragment.isVisible()) {
                showDialpadOnResume = true;
            }
            DialerGuideStore.getInstance().setFirstShowDialpad(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stores the new intent so the getIntent calls in applyRequestedTab and in
        // handleDialIntent on the next resume read it.
        setIntent(intent);
        stateSaved = false;
        handleLaunchIntent(intent);
        applyRequestedTab();
    }

    /**
     * True when the intent asks for the dialer tab with a dial action or a tel: URI.
     */
    private boolean isDialIntent(Intent intent) {
        final String action = intent.getAction();
        // A missing extra counts as 0, so an ACTION_DIAL without EXTRA_SHOW_TAB 1 returns false,
        // while ACTION_VIEW with a tel: URI and the extra set to 1 returns true.
        int showTab = intent.getIntExtra(EXTRA_SHOW_TAB, 0);
        if (showTab != 1) {
            return false;
        }
        if (Intent.ACTION_DIAL.equals(action) || ACTION_TOUCH_DIALER.equals(action)) {
            return true;
        }
        if (Intent.ACTION_VIEW.equals(action)) {
            final Uri data = intent.getData();
            if (data != null && "tel".equals(data.getScheme())) {
                return true;
            }
        }
        return false;
    }

    private boolean pendingDialAction;

    /**
     * Switches into search mode with one transaction: an open search fragment is removed, and the
     * requested kind is reused by tag or created.
     */
    private void showSearchFragment(boolean smartDialSearch, String query, boolean animate) {
        if (stateSaved || getSupportFragmentManager().isDestroyed()) {
            return;
        }

        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (inDialpadSearch && smartDialSearchFragment != null) {
            transaction.remove(smartDialSearchFragment);
        } else if (inRegularSearch && regularSearchFragment != null) {
            transaction.remove(regularSearchFragment);
        }
        String tag;
        if (smartDialSearch) {
            tag = "smartdial";
        } else {
            tag = "search";
        }

        // The flags are set before any early exit below, so isSearchActive already reports true as
        // the fragment appears.
        inDialpadSearch = smartDialSearch;
        inRegularSearch = !smartDialSearch;
        floatingButtonController.reset();

        // The tags smartdial and search tell the two kinds apart; a fragment found under the tag
        // is shown instead of creating a second one.
        SearchFragment fragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        if (fragment == null) {
            fragment = smartDialSearch ? new SmartDialSearchFragment() : new RegularSearchFragment();
            transaction.add(R.id.dialtacts_frame, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // Active state and query go to the fragment before the commit, whether it is new or
        // reused.
        fragment.setActive(true);
        fragment.setQuery(query, false);
        transaction.commit();

        // The list is marked as not visible to the user while the search fragment covers it.
        listsFragment.setUserVisibleHint(false);
    }

    /**
     * Clears the search flags first, so the button and tab callbacks below act as outside search,
     * then removes both search fragments.
     */
    private void exitSearchMode() {
        if (getSupportFragmentManager().isDestroyed() || stateSaved) {
            return;
        }

        if (dialpadFragment != null) {
            dialpadFragment.resetPosition();
        }
        clearSearchState();
        if (getFixedTabIndex() != 2) {
            floatingButtonController.setHidden(false);
        }
        // The button animates over 300, unlike the 0 that hideDialpadFragment passes.
        floatingButtonController.animateTo(300, isSearchActive(), skipDialpadAnimation ? null : hideAnimatorListener);
        // Replays the page callbacks for the current tab so the button icon matches it now that
        // the search flags are clear; for example, tab 0 gets the new-contact icon again.
        onPageScrolled(listsFragment.getCurrentTab(), 0, 0);
        onPageSelected(listsFragment.getCurrentTab());

        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (smartDialSearchFragment != null) {
            transaction.remove(smartDialSearchFragment);
        }
        if (regularSearchFragment != null) {
            transaction.remove(regularSearchFragment);
        }
        transaction.commit();
        // The list is shown to the user again only when no visible dialpad still covers it.
        if (dialpadFragment == null || !dialpadFragment.isVisible()) {
            listsFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the state is saved, because every branch below may change
        // fragments.
        if (stateSaved) {
            return;
        }

        // An open description tip takes the first back press, closing it without animation.
        if (guideController != null && guideController.isDescriptionShown()) {
            guideController.hideDescriptionTip(false);
            return;
        }

        if (dialpadShown) {
            // With the dialpad up, a visible smart-dial search that has no results is closed
            // together with the dialpad; otherwise the search stays behind the hidden dialpad.
            if (smartDialSearchFragment != null && smartDialSearchFragment.isVisible() && smartDialSearchFragment.getAdapter().getCount() == 0) {
                exitSearchMode();
            }
            hideDialpad(true, false);
        } else if (isSearchActive()) {
            exitSearchMode();
            UiUtils.hideKeyboard(mainLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        refreshCurrentTab();
        currentTab = listsFragment.getCurrentTab();
        // Tab 0 outside search shows the new-contact icon; any other tab or search shows the dial
        // icon.
        if (currentTab == 0 && !inRegularSearch && !inDialpadSearch) {
            int fabDrawable = R.drawable.dialer_fb_ic_new_contacts;
            // A wallpaper theme takes precedence over a custom theme when picking the icon
            // variant.
            if (ThemeManager.getInstance().isWallpaperTheme()) {
                fabDrawable = R.drawable.dialer_fb_ic_new_contacts_half_theme;
            } else if (ThemeManager.getInstance().isCustomTheme()) {
                fabDrawable = R.drawable.dialer_fb_ic_new_contacts_theme;
            }
            floatingButtonController.setIcon(getResources().getDrawable(fabDrawable));

        } else {

            int fabDrawable = R.drawable.dialer_fab_ic_dial;
            if (ThemeManager.getInstance().isWallpaperTheme()) {
                fabDrawable = R.drawable.dialer_fab_ic_dial_half_theme;
            } else if (ThemeManager.getInstance().isCustomTheme()) {
                fabDrawable = R.drawable.dialer_fab_ic_dial_light;
            }
            floatingButtonController.setIcon(getResources().getDrawable(fabDrawable));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public boolean isDialpadShown() {
        return dialpadShown;
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // The query is stored first, so a smart-dial fragment attached later by showPendingQuery
        // receives it in onAttachFragment.
        pendingQuery = query;
        if (!TextUtils.isEmpty(query)) {
            showPendingQuery();
        }

        if (smartDialSearchFragment != null) {
            smartDialSearchFragment.setQuery(query);
        }

        // The raw query was already passed on above; the normalized one is also applied, without
        // the second setQuery argument, but only while the fragment is visible.
        final String normalizedQuery = DialpadFormatter.format(query, DialpadFormatter.DEFAULT_MODE);
        if (smartDialSearchFragment != null && smartDialSearchFragment.isVisible()) {
            smartDialSearchFragment.setQuery(normalizedQuery, false);
        }
    }

    private void showPendingQuery() {
        if (!isSearchActive()) {
            showSearchFragment(true, pendingQuery, false);
        }
    }

    @Override
    public boolean onDialpadDismissRequested(boolean animate) {
        hideDialpad(true, animate);
        if (animate && isSearchActive()) {
            exitSearchMode();
        }
        return true;
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    public void setSkipDialpadAnimation() {
        skipDialpadAnimation = true;
    }

    @Override
    public void onPositionSelected(int fragmentPosition) {
        // Position 1 closes the dialpad with animation and hides the keyboard; other positions
        // change nothing.
        if (fragmentPosition == 1) {
            hideDialpad(true, false);
            UiUtils.hideKeyboard(mainLayout);
        }
    }

    /**
     * The answer rests only on whether the call log can be accessed.
     */
    private boolean isDefaultPhoneApp() {
        return CallLogUris.canAccessCallLog(this);
    }

    @Override
    public boolean onSearchRequested() {
        if (!isSearchActive()) {
            showSearchFragment(false, "", true);
        }
        return true;
    }

    @Override
    public void onUriReady(Uri uri, boolean isVideoCall, int cardId) {
        // Marks a dial action in progress, so onPause closes the dialpad and search.
        pendingDialAction = true;
        PhoneNumberInteraction.startInteraction(this, uri, isVideoCall, cardId);
    }

    @Override
    public void onNumberReady(String number, boolean isVideoCall, int cardId) {
        // A null number becomes an empty string before the call intent is built.
        if (number == null) {
            number = "";
        }
        final Intent intent = new IntentUtils.CallIntentBuilder(number)
                .setInitiationType(cardId)
                .build();
        // The call intent starts only if the permissions under request code 16 are granted; when
        // denied nothing is launched, yet the pending flag below is still set.
        requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode, boolean granted, PermissionUtils.PermissionResult result) {
                if (granted) UiUtils.startActivitySafely(DialtactsActivity.this, intent);
            }
        }, 16, PermissionUtils.PERMISSIONS);
        pendingDialAction = true;
    }

    @Override
    public void onIntentReady(Intent intent) {
        Logger2.warn(TAG, "Unsupported intent has come (" + intent + "). Ignoring.");
    }

    @Override
    public void onDismiss() {
        exitSearchMode();
    }

    /**
     * Reports a keypad action.
     */
    public static void logKeypadAction(String action) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_recents_keypad", "action", action);
    }

    /**
     * The theme and clean anchors are looked up inside the button container, so they exist only
     * after setContentView.
     */
    @Override
    public View getThemeButton() {
        return floatingButtonContainer.findViewById(R.id.floating_action_theme_button);
    }

    @Override
    public View getCleanButton() {
        return floatingButtonContainer.findViewById(R.id.floating_action_clean_button);
    }

    public GuideController getGuideController() {
        return this.guideController;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending guide messages are cancelled so no tip is posted to this destroyed activity.
        guideController.cancelPendingMessages();

        CallLogCache.getInstance().clearPending();
    }

    /**
     * Returns the constant 2, which is what the button controller receives in every updateForTab
     * call here.
     */
    private int getFixedTabIndex() {
        return 2;
    }
}
