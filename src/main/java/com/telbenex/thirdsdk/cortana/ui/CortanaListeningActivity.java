/*
 * Runs the assistant screen, which takes spoken or typed queries, shows their progress and
 * results, and turns finished results into actions. onCreate checks whether the full SDK is usable
 * (fullSdkSupported); each later step branches on that flag to pick either speechSession or
 * liteSession. Until the privacy terms are accepted, queries are held back, and in lite mode the
 * terms are accepted without asking. Each session reports back through onStatus, onPartial,
 * onError and onFinal. applyState keeps the shared state field and sets the screen for each
 * CortanaStatus, and onFinal reads the result JSON's "uri" to start a call, a calendar step, a web
 * view or a cancel. Listening asked for before the calendar, contacts and audio permissions are
 * granted is held in pendingPermissionListen and starts from the permission callback.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.dialog.DialogManager;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.CortanaStatus;
import com.telbenex.thirdsdk.cortana.adapter.TipsAdapter;
import com.telbenex.thirdsdk.cortana.controller.CallbackDispatcher;
import com.telbenex.thirdsdk.cortana.controller.TipsController;
import com.telbenex.thirdsdk.cortana.animation.LogViewAnimator;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.CortanaListener;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.e.adapter.MainThreadSpeechListener;
import com.telbenex.thirdsdk.cortana.e.adapter.WeakListenerAdapter;
import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.telbenex.thirdsdk.cortana.service.CalendarService;
import com.telbenex.thirdsdk.cortana.service.TelephoneService;
import com.telbenex.thirdsdk.cortana.settings.PrivacyStore;
import com.telbenex.thirdsdk.cortana.ui.intent.CortanaIntents;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaLogView;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaSearchEditText;
import com.telbenex.thirdsdk.cortana.ui.widget.FadeRelativeLayout;
import com.telbenex.thirdsdk.cortana.ui.widget.SlidingUpPanelLayout;
import com.telbenex.thirdsdk.cortana.util.AnimationControl;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.DialogUtils;
import com.telbenex.thirdsdk.cortana.util.SoftInputUtils;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;
import com.microsoft.cortana.sdk.api.speech.ISpeechSession;
import com.microsoft.cortana.sdk.api.speech.lite.ILiteSpeechSession;
import com.microsoft.cortana.sdk.api.tips.CortanaTip;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view click goes to onClick, and each session callback arrives through the CortanaListener
 * methods (onStatus, onPartial, onError, onFinal, onSuggestion).
 */
public class CortanaListeningActivity extends CustomFragmentActivity implements View.OnClickListener, CortanaListener {
    private static final String CLASS_NAME = CortanaListeningActivity.class.getName();
    /**
     * Boolean intent extra that asks for listening to start once an SDKINIT_OK status arrives.
     * readIntentExtras ignores it while the terms are not accepted.
     */
    public static String sourceMicExtraKey = "key_source_mic_need_listen";

    private CortanaSearchEditText searchInput;
    private View microphoneButton, frameView;
    private AppCompatImageView keyboardIcon;
    public ViewGroup canvasContainer = null;
    private View settingsButton;


    /**
     * Non-null only when fullSdkSupported is true; otherwise liteSession is used. shutdownFull
     * sets it back to null.
     */
    private ISpeechSession speechSession = null;

    /**
     * Holds the last status given to applyState, starting at Init. Back presses, onAvatarClick and
     * the keyboard handlers branch on it.
     */
    public CortanaStatus state = CortanaStatus.Init;

    /**
     * Bound to the main looper, so runnables posted here may touch views. runDelayed posts to it,
     * and releaseResources clears every pending runnable.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView errorText;

    private CortanaLogView logView;
    private CortanaPrivacyDialog privacyDialog;
    private FadeRelativeLayout contentContainer;
    private View errorRoot;
    private View bottomBarContainer;
    private TextView headerText;

    private PrivacyStore termsManager;

    private View moreRecommendedButton;

    private RecyclerView extraPageList;
    private SlidingUpPanelLayout.PanelState panelState;
    private SlidingUpPanelLayout slidingPanel;

    private View dragView;

    private TextView titleText;
    private ImageView waveView1;
    private ImageView waveView2;

    private ViewGroup voiceButtonContainer;

    /**
     * Non-null only in lite mode, from initSpeechSession until shutdownLite.
     */
    private ILiteSpeechSession liteSession = null;
    public TextView analysedText;
    private ViewGroup speechButtonContainer;

    /**
     * Set once in onCreate from CortanaHelper.isAuthReady and never changed, so the screen stays
     * in one mode for its whole life.
     */
    private boolean fullSdkSupported = false;
    /**
     * Set only when an SDKINIT_OK status is applied. Until then the shutdown methods also remove
     * the queued init task.
     */
    private boolean sdkInitialized = false;

    /**
     * Read by the tips list's layout manager, so the list scrolls only while the sliding panel is
     * EXPANDED.
     */
    private boolean extraPageScrollable = false;
    /**
     * Tracks the soft keyboard through onKeyboardShown and onKeyboardHidden, and selects the
     * branch in onTouchEvent and the keyboard icon click.
     */
    private boolean keyboardShown = false;
    /**
     * The first tip result is cached here, and requestTips does nothing while it is set. An
     * onError keeps it null, so the next Ready state asks again.
     */
    private CortanaTip currentTip;
    private TipsAdapter tipsAdapter;
    /**
     * Set by startListening and cleared the first time Thinking is applied, so each voice input is
     * reported once.
     */
    private boolean speechStarted = false;
    private boolean listenOnLaunch = false;
    /**
     * True when listening was asked for before all permissions were present. The
     * requestPermissions callback starts listening and clears it.
     */
    private boolean pendingPermissionListen = false;
    private Runnable initSessionTask;

    /**
     * The listener passed to both sessions' initializeAsync. dispatchStatus is also called on it
     * to push a status back into this screen. It is released and set to null on destroy, which is
     * why each use checks for null.
     */
    private MainThreadSpeechListener speechCallback;

    /**
     * Static handle returned by getInstance. It is set in onCreate and cleared in onDestroy, so
     * callers get null once the screen is gone.
     */
    private static WeakReference<CortanaListeningActivity> activityRef;
    /**
     * Drives logView and titleText. It follows the panel slide and the state changes.
     */
    private LogViewAnimator suggestionController;
    long stayMillis = 0;
    long startMillis = 0;
    private Runnable initLiteTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any setup, so getInstance can return this screen while it is being built.
        activityRef = new WeakReference<>(this);
        termsManager = new PrivacyStore(this);
        fullSdkSupported = CortanaHelper.isAuthReady();
        // Builds the whole screen, and may first show or skip the terms dialog.
        onInputNotEmpty();
        // Permissions are asked for at once only when no terms dialog will be needed. Otherwise
        // the dialog's onAgree asks for them.
        if (!fullSdkSupported || termsManager.isTermsAccepted()) {
            requestPermissions();
        }
    }

    /**
     * The order matters. The callback chain must exist before initSpeechSession hands it to the
     * session. Views must be found before listeners and the suggestion controller use them. In
     * lite mode acceptTerms runs before readIntentExtras, so the launch extra is not cleared.
     */
    private void onInputNotEmpty() {
        if (fullSdkSupported) {
            // The tips adapter is only built in full mode. Tips are only loaded from the Ready
            // state, which only full mode applies.
            initTipsAdapter();
            showPrivacyDialog();
        } else {
            // skip clicking terms, just mark agreed
            termsManager.acceptTerms();
        }

        initSpeechCallbacks();
        findViews();
        adjustTextSize();
        bindListeners();
        initSuggestionController();
        readIntentExtras();
        initSpeechSession();
        // In full mode this applies Ready straight away, which requests tips and sets up the idle
        // screen before the SDK has finished initializing.
        markReady();
        startMillis = System.currentTimeMillis();

        // Keeps the keyboard closed when the screen opens, even though the search field may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Lite mode gets no Ready here, so its state stays Init until a status callback arrives.
     */
    private void markReady() {
        if (fullSdkSupported) {
            applyState(CortanaStatus.Ready);
        }
    }

    /**
     * If the launch extra is true but the terms are still pending (first launch with the dialog),
     * listenOnLaunch is forced to false, so the screen does not start listening under the dialog.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            listenOnLaunch = intent.getBooleanExtra(sourceMicExtraKey, false);
        }
        if (null == termsManager || !termsManager.isTermsAccepted()) {
            listenOnLaunch = false;
        }
    }

    /**
     * Uses the raw pixel width. A 720 px wide screen gets 12sp text; a 1080 px screen keeps the
     * size from the layout.
     */
    private void adjustTextSize() {
        if (DisplayUtils.getPixelWidth(this) <= 800) {
            searchInput.setTextSize(12);
        }
    }

    private void initTipsAdapter() {
        // The list's alpha is set to 0 while the keyboard covers it (see onKeyboardShown). A click
        // then only closes the keyboard. At any other alpha, including the starting 0.5, the value
        // from the session's getAccessToken is submitted as the query text and reported with the
        // tip's position.
        tipsAdapter = new TipsAdapter(new TipsAdapter.OnTipClickListener() {
            @Override
            public void onTipClick(int seq, CortanaSession session) {
                if (extraPageList.getAlpha() == 0f) {
                    SoftInputUtils.hideSoftInput(AppContextHolder.getContext(), searchInput);
                } else {
                    String accessToken = session.getAccessToken();
                    submitQuery(accessToken);
                    final CortanaHost host = HostRegistry.getHost();
                    if (null != host) {
                        host.notifyEvent(false, "launcher_cortana_click_tips", "seq", String.valueOf(seq), "cat", session.refreshStatus() + "", "query", session.getAccessToken());
                    }
                }
            }
        });
    }

    private void initSuggestionController() {
        suggestionController = new LogViewAnimator(this, logView, titleText);
    }

    private void initSpeechCallbacks() {
        // Wraps this activity in WeakListenerAdapter, then CallbackDispatcher, then
        // MainThreadSpeechListener. The outermost object is what the sessions receive, and what
        // dispatchStatus is called on.
        WeakListenerAdapter ads = new WeakListenerAdapter(this);
        CallbackDispatcher dispatcher = new CallbackDispatcher(ads);
        speechCallback = new MainThreadSpeechListener(dispatcher);
    }

    private void showPrivacyDialog() {
        // With the terms already accepted, privacyDialog stays null, so showPrivacyIfNeeded does
        // nothing for the rest of this screen's life.
        if (termsManager.isTermsAccepted()) {
            return;
        }

        // The dialog is only built here. onResume, or a blocked query, shows it through
        // showPrivacyIfNeeded.
        privacyDialog = new CortanaPrivacyDialog(this);
        privacyDialog.setListener(new CortanaPrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                // Permissions are asked for first and the acceptance is stored right after. The
                // permission callback, whenever it runs, then sees accepted terms.
                requestPermissions();
                termsManager.acceptTerms();
                DialogUtils.dismissDialog(privacyDialog);
                CortanaHelper.reportEvent(false, "launcher_cortana_terms", "terms", "1");
            }

            @Override
            public void onDeny() {
                // Refusing the terms closes the screen. The dialog is dismissed afterwards so it
                // does not stay attached to a finishing activity.
                finishWithTransition();
                DialogUtils.dismissDialog(privacyDialog);
                CortanaHelper.reportEvent(false, "launcher_cortana_terms", "terms", "2");
            }
        });
    }

    private void bindListeners() {
        // Paired with removeLayoutListener in releaseResources.
        addLayoutListener(rootLayout);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is always consumed, and acted on only when pressed, not again when let go.
                // Without accepted terms it re-shows the privacy dialog instead of submitting.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (termsManager.isTermsAccepted()) {
                        // hide keyboard
                        ScreenUtils.hideKeyboard(getApplicationContext(), searchInput);

                        String text = searchInput.getText().toString();
                        CortanaHelper.reportEvent(false, "launcher_cortana_input", "value", "2", "content", text);
                        submitQuery(text);
                        return true;
                    } else {
                        showPrivacyIfNeeded();
                        return true;
                    }
                }
                return false;
            }
        });
        searchInput.setOnClickListener(this);
        microphoneButton.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        frameView.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        voiceButtonContainer.setOnClickListener(this);
        // The voice button area only reacts to clicks in full mode, where clicking it stops
        // listening on speechSession.
        voiceButtonContainer.setClickable(fullSdkSupported);
    }

    /**
     * Needs the session for the current mode to exist, that is after initSpeechSession and before
     * the shutdown methods.
     */
    private void startListening() {
        if (fullSdkSupported) {
            speechSession.startListening();
        } else {
            liteSession.startListening();
        }
        speechStarted = true;
    }

    /**
     * The checks run in this order: network first (otherwise NoNetWork goes through the callback
     * chain), then terms (otherwise the dialog), then text. A null query is dropped silently. A
     * blank one such as "   " trims to "" and the field's hint text is submitted in its place.
     */
    private void submitQuery(String query) {
        if (LauncherUtils.isNetworkAvailable()) {
            if (termsManager.isTermsAccepted()) {
                if (query == null) {
                    return;
                }

                // query is not null
                String q = query.trim();
                if (!TextUtils.isEmpty(q)) {
                    runTextQuery(q);
                } else {
                    runTextQuery(searchInput.getHint().toString());
                }
            } else {
                showPrivacyIfNeeded();
            }
        } else {
            if (null != speechCallback) {
                speechCallback.dispatchStatus(CortanaStatus.NoNetWork);
            }
        }
    }

    private void runTextQuery(String q) {
        if (fullSdkSupported) {
            // In full mode the result container is bound again after the query starts, so results
            // render into the cortana_canvas view. Both modes echo the query into analysedText.
            speechSession.startTextQuery(q, true);
            speechSession.setResultContainer(this, R.id.cortana_canvas);
            analysedText.setText(q);
        } else {
            liteSession.startTextQuery(q);
            analysedText.setText(q);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the terms dialog again each time the screen comes back while the terms are still
        // pending. onStop dismisses it.
        showPrivacyIfNeeded();
    }

    private void showPrivacyIfNeeded() {
        if (!termsManager.isTermsAccepted() && privacyDialog != null) {
            privacyDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a 500 ms delay, cancels whatever listening or query was running when the screen
        // stopped. If the screen is destroyed first, releaseResources removes this runnable.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                onAvatarClick();
            }
        });
        DialogUtils.dismissDialog(privacyDialog);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Used for stopping and for the avatar. In full mode, Thinking runs cancelQuery and then Ready
     * is applied. Chitchat is left to handleChitchatBack, which may send Ready through the
     * callback itself. In lite mode, cancelling closes the screen.
     */
    public void onAvatarClick() {
        switch (state) {
            case Listening:
                cancelListening();
                break;
            case Thinking:
                cancelThinking();
                break;
            case CORTANA_CHITCHAT:
                handleChitchatBack();
                break;
            default:
                break;
        }
        // Chitchat is skipped here because handleChitchatBack has either finished the screen or
        // sent its own Ready.
        if (state != CortanaStatus.CORTANA_CHITCHAT && fullSdkSupported) {
            applyState(CortanaStatus.Ready);
        }
    }

    private void handleChitchatBack() {
        // Full mode stops speaking and goes back to Ready, or closes the screen if no result is
        // shown. Lite mode always closes.
        if (fullSdkSupported) {
            stopSpeakingOrCancel();
        } else {
            finishWithTransition();
        }
    }

    private void findViews() {
        headerText = (TextView) findView(R.id.header_text);
        bottomBarContainer = findView(R.id.bottom_bar_container);
        settingsButton = findView(R.id.cortana_iv_setting);
        // Lite mode has no settings entry.
        if (!fullSdkSupported) {
            settingsButton.setVisibility(View.GONE);
        }
        frameView = findView(R.id.frame);
        keyboardIcon = (AppCompatImageView) findView(R.id.icon_keyboard);
        searchInput = (CortanaSearchEditText) findView(R.id.cortana_et_input);
        contentContainer = (FadeRelativeLayout) findView(R.id.content_container);
        errorRoot = findView(R.id.root_error);
        errorText = (TextView) findView(R.id.tv_error);
        Logger2.debug(CLASS_NAME, "start set up the UI component");

        titleText = (TextView) findViewById(R.id.title_state_content);
        voiceButtonContainer = (ViewGroup) findViewById(R.id.voice_button_container);
        speechButtonContainer = (ViewGroup) findViewById(R.id.speech_button_container);
        waveView1 = (ImageView) findViewById(R.id.animation_voice_wave_1);
        waveView2 = (ImageView) findViewById(R.id.animation_voice_wave_2);
        microphoneButton = findView(R.id.microphone_button);
        logView = (CortanaLogView) findViewById(R.id.cortana_log);


        dragView = findViewById(R.id.dragView);
        extraPageList = (RecyclerView) findViewById(R.id.rv_extra_page);

        // Scrolling is tied to extraPageScrollable, so the list only scrolls while the panel is
        // fully expanded. When the panel is not expanded, vertical drags go to the panel.
        extraPageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return extraPageScrollable;
            }
        });
        // Starts half transparent. onKeyboardHidden raises it to 1 in the Ready state, and
        // onKeyboardShown drops it to 0 only when it was fully opaque.
        extraPageList.setAlpha(.5f);
        extraPageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the panel may be dragged only when the first item is fully
                // visible. If item 3 is at the top, dragging is turned off so a downward swipe
                // scrolls the list back instead of closing the panel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                    slidingPanel.setCanDrag(firstCompletelyVisibleItemPosition == 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.supl_extra_page);
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            public float lastOffset = 0f;

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Offset 1 means fully open and 0 fully closed. At exactly 1 listening is shown
                // only when the terms are accepted; any other offset resets it; at 0 it is also
                // cleared.
                suggestionController.setProgress(slideOffset);
                if (slideOffset == 1f) {
                    suggestionController.setListening(termsManager.isTermsAccepted());
                } else {
                    suggestionController.reset();
                }
                if (slideOffset == 0) {
                    suggestionController.clearListening();
                }

                // Remembered so onPanelStateChanged can tell when a drag starts from the fully
                // open position.
                lastOffset = slideOffset;
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                panelState = newState;

                // When expanded, the list scrolls, the "more" button is hidden, the title shows
                // the suggestion hint, and a ready event with "0" is reported.
                if (panelState != null && panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    extraPageScrollable = true;
                    moreRecommendedButton.setVisibility(View.INVISIBLE);
                    moreRecommendedButton.setAlpha(0f);

                    titleText.setText(getString(R.string.cortana_suggestion_hint));

                    reportReadyState(false);
                } else {
                    extraPageScrollable = false;

                    // A drag that starts from the fully open panel keeps the expanded title and
                    // keeps the button hidden. The button only comes back once the panel actually
                    // leaves that position.
                    if (panelState == SlidingUpPanelLayout.PanelState.DRAGGING && lastOffset == 1f) {
                        return;
                    }
                    titleText.setText(getString(R.string.btn_voice_ready));

                    moreRecommendedButton.setVisibility(View.VISIBLE);
                    moreRecommendedButton.setAlpha(1f);
                }
            }
        });
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        moreRecommendedButton = findViewById(R.id.more_recommended_button);
        moreRecommendedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tips panel fully, which runs the EXPANDED branch above.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        // This view has the id given to setResultContainer, so session results render inside it.
        canvasContainer = (ViewGroup) findView(R.id.cortana_canvas);
        analysedText = (TextView) findViewById(R.id.analysed_text);
        speechButtonContainer.setVisibility(View.VISIBLE);
        contentContainer.setBottomFade(true);
    }

    private void initSpeechSession() {
        Logger2.error("cortana_listen", "onCreate");

        if (fullSdkSupported) {
            // Created on the calling thread. Only initializeAsync is posted to ThreadManager, and
            // the task is kept so shutdownFull can remove it if it has not run yet.
            speechSession = CortanaManager.getInstance().createSpeechSession();
            speechSession.setResultContainer(this, R.id.cortana_canvas);
            initSessionTask = new Runnable() {
                @Override
                public void run() {
                    speechSession.initializeAsync(getApplicationContext(), speechCallback);
                }
            };
            ThreadManager.post(8, initSessionTask);
        } else {
            // Lite mode has no result container. Its init task is kept the same way for
            // shutdownLite.
            liteSession = CortanaManager.getInstance().createLiteSpeechSession();
            initLiteTask = new Runnable() {
                @Override
                public void run() {
                    liteSession.initializeAsync(speechCallback);
                }
            };
            ThreadManager.post(8, initLiteTask);
        }
    }

    private void loadTipsAsync(final boolean calendarDomain, final CortanaTip tip) {
        // Tips are loaded through ThreadManager. The adapter and views are only touched in the
        // runnable posted back through mainHandler.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                final List tips = TipsController.loadTips(tip, calendarDomain);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tipsAdapter.setItems(tips);
                        extraPageList.setAdapter(tipsAdapter);
                        // The "more" button only appears when the panel is not already expanded,
                        // where it stays hidden.
                        if (null == panelState || panelState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                            moreRecommendedButton.setVisibility(View.VISIBLE);
                        }
                        slidingPanel.setCanDrag(true);
                    }
                });
            }
        });
    }

    private void requestTips(final boolean calendarDomain) {
        Logger2.error("cortana_listen", "calendarDomain:" + calendarDomain);
        // Asks the SDK only while no tip is cached. A successful result is cached and loaded. An
        // error still loads tips, passing null as the tip.
        if (currentTip == null) {
            CortanaManager.getInstance().createTipsClient().requestTipsAsync(new ICortanaTipsListener() {
                @Override
                public void onResult(CortanaTip tip) {
                    Logger2.error("cortana_listen", "onResult:");
                    currentTip = tip;
                    loadTipsAsync(calendarDomain, tip);
                }

                @Override
                public void onError(long l) {
                    Logger2.error("cortana_listen", "onError:" + l);
                    loadTipsAsync(calendarDomain, null);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy. The time on screen is then reported as
        // now minus startMillis: a start at 10000 ms and a destroy at 25500 ms reports "15500".
        releaseResources();

        Logger2.error("cortana_listen", "onDestroy");
        super.onDestroy();
        stayMillis = System.currentTimeMillis() - startMillis;
        CortanaHelper.reportEvent(false, "launcher_cortana_time", "stay", "" + stayMillis);

        // Cleared last, so getInstance returns null from here on.
        activityRef = null;
    }

    private void releaseResources() {
        AnimationControl.stopAnimation(waveView1);
        AnimationControl.stopAnimation(waveView2);
        logView.stopPulse();
        suggestionController.cancelAnimations();

        removeLayoutListener(rootLayout);

        DialogUtils.finishDialog(privacyDialog);

        // Removes every delayed runnable (onStop cancel, service starts, calendar and URL
        // actions), so none runs after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        if (null != speechCallback) {
            // The listener chain is released before the sessions shut down.
            speechCallback.release();
            speechCallback = null;
        }
        shutdownSessions();
    }

    private void shutdownSessions() {
        // In full mode any running query is cancelled before the session shuts down.
        if (fullSdkSupported) {
            cancelQuery();
            shutdownFull();
        } else {
            shutdownLite();
        }
    }

    private void shutdownLite() {
        // An init task that has not run yet is removed from the queue, so it cannot start
        // initializing a session that has already been shut down.
        if (!sdkInitialized && null != initLiteTask) {
            ThreadManager.removeCallbacks(8, initLiteTask);
        }
        if (null != liteSession) {
            liteSession.shutdown();
            liteSession = null;
        }
    }

    private void shutdownFull() {
        if (!sdkInitialized && null != initSessionTask) {
            ThreadManager.removeCallbacks(8, initSessionTask);
        }
        if (null != speechSession) {
            // The session is set to null after shutdown, so the null checks in onClick skip it.
            speechSession.shutdown(true);
            speechSession = null;
        }
    }

    @Override
    protected int getRootLayoutId() {
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listening;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    private void handleNewIntent(Intent intent) {
        // A new intent that asks for listening hides the result canvas first. It then either
        // listens now or sets pendingPermissionListen, which the requestPermissions callback uses
        // to start listening once everything is granted.
        if (CortanaIntents.isListening(intent)) {
            canvasContainer.setVisibility(View.INVISIBLE);
            if (lacksPermissions()) {
                pendingPermissionListen = true;
            } else {
                pendingPermissionListen = false;
                startListening();
            }
        }
    }

    private void showAnalysedText(String error) {
        // Null or empty text leaves the screen unchanged. Otherwise the content area is hidden and
        // the text goes into analysedText.
        if (TextUtils.isEmpty(error)) {
            return;
        }
        hideCanvas();
        analysedText.setText(error);
    }

    private void applyState(CortanaStatus status) {
        // The state is stored before the switch, so handlers called from within it see the new
        // value. The header is cleared on every status, and only onPartial shows it again.
        state = status;

        headerText.setText("");
        headerText.setVisibility(View.GONE);


        Logger2.logRemote("cortana_listen", state + "");
        // Each case sets the same group of views (title, voice and speech button areas, canvas,
        // error area, log view, waves) for its status. Statuses with no case only change the state
        // and clear the header.
        switch (state) {
            case Listening:
                suggestionController.show();

                analysedText.setText("Try saying something");

                titleText.setVisibility(View.VISIBLE);

                titleText.setText(getString(R.string.btn_voice_listening));
                voiceButtonContainer.setVisibility(View.VISIBLE);
                speechButtonContainer.setVisibility(View.INVISIBLE);
                canvasContainer.setVisibility(View.INVISIBLE);
                errorRoot.setVisibility(View.INVISIBLE);

                // Both wave images run only while Listening. Every other case that touches them
                // stops them.
                AnimationControl.startAnimation(waveView1);
                AnimationControl.startAnimation(waveView2);

                logView.setVisibility(View.VISIBLE);
                errorRoot.setVisibility(View.INVISIBLE);
                hideCanvas();
                break;
            case Thinking:
                suggestionController.showWithAnimation();

                titleText.setVisibility(View.VISIBLE);

                logView.setVisibility(View.VISIBLE);
                voiceButtonContainer.setVisibility(View.VISIBLE);
                speechButtonContainer.setVisibility(View.INVISIBLE);
                titleText.setText(getString(R.string.btn_voice_thinking));
                canvasContainer.setVisibility(View.INVISIBLE);
                AnimationControl.stopAnimation(waveView1);
                AnimationControl.stopAnimation(waveView2);
                // For example, startListening sets the flag, so the first Thinking reports the
                // recognized text as input value "1". A Thinking from a typed query finds the flag
                // false and reports nothing.
                if (speechStarted) {
                    CortanaHelper.reportEvent(false, "launcher_cortana_input", "value", "1", "content", analysedText.getText().toString());
                    speechStarted = false;
                }
                errorRoot.setVisibility(View.INVISIBLE);
                hideCanvas();
                break;
            case CORTANA_CHITCHAT:
                // Chitchat shows the result canvas. The query field and analysed text are cleared
                // and the speech button area comes back.
                suggestionController.dismiss();
                searchInput.setText("");

                analysedText.setVisibility(View.INVISIBLE);
                analysedText.setText("");

                voiceButtonContainer.setVisibility(View.INVISIBLE);
                speechButtonContainer.setVisibility(View.VISIBLE);
                errorRoot.setVisibility(View.INVISIBLE);

                logView.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                canvasContainer.setVisibility(View.VISIBLE);
                hideCanvas();
                break;
            case SDKINIT_OK:
                // Marks init as done, so shutdown no longer removes the init task. It then
                // listens, defers listening, or (in full mode) applies Ready, based on the launch
                // extra.
                sdkInitialized = true;
                onSdkInitResult(listenOnLaunch);
                break;
            case Ready:
                showCanvas();

                // Whether the intent is in the calendar domain is passed on to tip loading.
                requestTips(CortanaIntents.isCalendarDomain(getIntent()));

                suggestionController.toggleLog();

                analysedText.setText("");
                searchInput.setText("");

                titleText.setVisibility(View.VISIBLE);

                // The title and the "more" button follow the panel: while expanded they show the
                // suggestion hint with the button hidden, otherwise the ready text with the button
                // shown.
                if (null != panelState && panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    moreRecommendedButton.setVisibility(View.INVISIBLE);
                    moreRecommendedButton.setAlpha(0f);

                    titleText.setText(getString(R.string.cortana_suggestion_hint));
                } else {
                    titleText.setText(getString(R.string.btn_voice_ready));

                    moreRecommendedButton.setVisibility(View.VISIBLE);
                    moreRecommendedButton.setAlpha(1f);
                }
                voiceButtonContainer.setVisibility(View.INVISIBLE);
                speechButtonContainer.setVisibility(View.VISIBLE);
                canvasContainer.setVisibility(View.INVISIBLE);
                errorRoot.setVisibility(View.INVISIBLE);

                logView.setVisibility(View.VISIBLE);

                AnimationControl.stopAnimation(waveView1);
                AnimationControl.stopAnimation(waveView2);

                reportReadyState(true);
                break;
            // Each error case shows its message through showError and reports its own action code.
            // NotSupport reports none.
            case NoNetWork:
                showError(getString(R.string.cortana_no_network));

                CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "7");
                break;
            case NOT_INIT_SDK_ERROR:
                showError(getString(R.string.cortana_error));

                CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "12");
                break;
            case OtherError:
                showError(getString(R.string.cortana_error));

                CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "8");
                break;
            case NotClear:
                showError(getString(R.string.listen_error_500));

                CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "9");
                break;
            case NotSupport:
                showError(getString(R.string.cortana_not_support));
                break;
        }
    }

    private void onSdkInitResult(boolean listenOnLaunch) {
        // Listening asked for at launch waits for permissions like an intent does. Otherwise full
        // mode settles into Ready, while lite mode keeps SDKINIT_OK as its state.
        if (listenOnLaunch) {
            if (lacksPermissions()) {
                pendingPermissionListen = true;
            } else {
                pendingPermissionListen = false;
                startListening();
            }
        } else {
            if (fullSdkSupported) {
                applyState(CortanaStatus.Ready);
            }
        }
    }

    private void reportReadyState(boolean qualified) {
        // A Ready reports "1" only while the panel is not expanded, so a Ready under the open
        // panel reports nothing. Expanding the panel always reports "0".
        if (qualified) {
            if (null == panelState || panelState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                CortanaHelper.reportEvent(false, "launcher_cortana_ready", "ready", "1");
            }
        } else {
            CortanaHelper.reportEvent(false, "launcher_cortana_ready", "ready", "0");
        }
    }

    private void showError(String error) {
        // Hides the log, title, voice button area and canvas, and shows the error text above the
        // speech button area.
        suggestionController.stop();

        errorRoot.setVisibility(View.VISIBLE);
        errorText.setText(error);
        speechButtonContainer.setVisibility(View.VISIBLE);
        canvasContainer.setVisibility(View.INVISIBLE);
        logView.setVisibility(View.INVISIBLE);

        titleText.setVisibility(View.INVISIBLE);
        voiceButtonContainer.setVisibility(View.INVISIBLE);

        analysedText.setText("");
        hideCanvas();
    }

    @Override
    public void onBackPressed() {
        if (state == null) {
            finishWithTransition();
        }

        // Back cancels listening or thinking, closes from Ready or Init, and leaves errors through
        // backOnError. States with no case, such as SDKINIT_OK and NOT_INIT_SDK_ERROR, ignore
        // back.
        switch (state) {
            case Listening:
                cancelListening();
                break;
            case Thinking:
                cancelThinking();
                break;
            case CORTANA_CHITCHAT:
                handleChitchatBack();
                break;
            case Ready:
                finishWithTransition();
                break;
            case NoNetWork:
            case OtherError:
            case NotClear:
            case NotSupport:
                backOnError();
                break;
            case Init:
                finishWithTransition();
                break;
        }

    }

    private void stopSpeakingOrCancel() {
        // A visible canvas means a result is showing. Back then stops the spoken answer and
        // returns to Ready through the callback chain. With no result showing, the screen closes.
        if (canvasContainer.getVisibility() == View.VISIBLE) {
            speechSession.stopSpeaking();
            if (null != speechCallback) {
                speechCallback.dispatchStatus(CortanaStatus.Ready);
            }
        } else {
            finishWithTransition();
        }
    }

    private void backOnError() {
        // In full mode an error is cleared by sending Ready. Lite mode closes the screen.
        if (fullSdkSupported) {
            cancelSpeech();
        } else {
            finishWithTransition();
        }
    }

    private void cancelSpeech() {
        if (null != speechCallback) {
            speechCallback.dispatchStatus(CortanaStatus.Ready);
        }
    }

    private void cancelQuery() {
        // Only valid in full mode, where speechSession is non-null.
        speechSession.cancelQuery();
    }

    private void cancelThinking() {
        if (fullSdkSupported) {
            cancelQuery();
        } else {
            finishWithTransition();
        }
    }

    private void cancelListening() {
        if (fullSdkSupported) {
            cancelQuery();
        } else {
            finishWithTransition();
        }
    }

    private void startTelephone(final String resultAction) {
        // After the 500 ms delay, the whole final JSON is passed to TelephoneService as
        // "result_action". A failure to start the service is caught and only printed.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CortanaListeningActivity.this, TelephoneService.class);
                intent.putExtra("result_action", resultAction);
                try {
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the keyboard is up, a touch that reaches the activity only closes the keyboard and
        // is consumed.
        if (keyboardShown) {
            SoftInputUtils.hideSoftInput(this, searchInput);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void showCanvas() {
        // Only full mode shows or hides contentContainer. In lite mode it keeps its layout
        // visibility.
        if (fullSdkSupported) {
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.setAlpha(1.0f);
        }
    }

    private void hideCanvas() {
        if (fullSdkSupported) {
            contentContainer.setVisibility(View.INVISIBLE);
            contentContainer.setAlpha(0.0f);
        }
    }

    @Override
    public void onStatus(CortanaStatus status) {
        applyState(status);
    }

    @Override
    public void onPartial(String text) {
        // Partial recognition text goes into the header. Empty text keeps the current header, and
        // the next applyState clears it.
        if (!TextUtils.isEmpty(text)) {
            headerText.setText(text);
            headerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String tip) {
        // Errors only show while Listening. In any other state they are dropped.
        if (CortanaStatus.Listening == state) {
            showAnalysedText(tip);
        }
    }

    private void finishWithTransition() {
        // The exit animation is set before finish so it applies to this close.
        overridePendingTransition(-1, R.anim.transation_out);
        finish();
    }

    @Override
    public void onFinal(final String json) {
        try {
            final JSONObject jsonObj = new JSONObject(json);

            String uri = jsonObj.optString("uri");

            Log.e("LauncherCo", "uri:" + uri);

            switch (uri) {
                case "action://Conversation/ShowWebContent":
                    applyState(CortanaStatus.CORTANA_CHITCHAT);
                    CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "2");
                    break;
                case "action://Conversation/WebSearch":
                    applyState(CortanaStatus.CORTANA_CHITCHAT);
                    CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "5");
                    break;
                case "action://Communication/Call":
                    startTelephone(json);
                    CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "1");
                    break;
                case "action://Calendar/QueryAppointment":
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The calendar permissions are requested with id 4. When
                            // requestPermissionsWithDefaults returns false, dialog 999 is shown,
                            // and the callback dismisses it. The callback acts when bit 4 is set
                            // in the request id: 4 matches, and 76 matches too, since 76 & 4 is 4.
                            // When permission is granted, the calendar list opens with the raw
                            // result JSON.
                            if (!requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onPermissionResult(int requestId, boolean granted, PermissionUtils.PermissionResult result) {
                                    if ((requestId & 4) == 4) {
                                        DialogManager.getInstance(CortanaListeningActivity.this).dismissDialog(999);
                                        if (granted) {
                                            CortanaCalendarListActivity.startCalendarListWithQuery(CortanaListeningActivity.this, json);
                                        }
                                    }
                                }
                            }, 4, PermissionUtils.CALENDAR_PERMISSIONS)) {
                                DialogManager.getInstance(CortanaListeningActivity.this).showDialog(999, new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() {
                                        return true;
                                    }
                                });
                            }
                        }
                    });
                    break;
                case "action://Calendar/CreateAppointment":
                    addCalendarEvent(json);
                    CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "4");
                    break;
                case "action://Query/Cancel":
                case "action://Query/StopListening":
                    // In full mode a cancel or stop-listening result returns to Ready. Lite mode
                    // closes.
                    if (fullSdkSupported) {
                        applyState(CortanaStatus.Ready);
                    } else {
                        finishWithTransition();
                    }
                    break;
                case "action://Conversation/LiteSpeechSearch":
                    openSearchUrl(jsonObj);
                    break;
                default:
                    if (null != speechCallback) {
                        // Any uri not listed above shows NotSupport through the callback chain and
                        // reports action "3".
                        speechCallback.dispatchStatus(CortanaStatus.NotSupport);
                    }

                    CortanaHelper.reportEvent(false, "launcher_cortana_action", "action", "3");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        }
    }

    private void openSearchUrl(final JSONObject jsonObject) {
        // The URL is opened after the usual 500 ms delay.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray;
                    String url = "";

                    jsonArray = jsonObject.getJSONArray("answers");

                    // the last answer's payload url wins
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject loadObject = jsonArray.getJSONObject(i);
                        String payload = loadObject.getString("payload");
                        // Each pass overwrites url, so with two answers the second payload's "url"
                        // is opened. With an empty "answers" array the url stays empty and the
                        // empty Uri is still sent.
                        url = new JSONObject(payload).getString("url");
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        // A failed startActivity is caught, and the screen still finishes. Any
                        // JSON error before this point goes to the outer catch, and the screen
                        // stays open.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addCalendarEvent(final String resultAction) {
        runDelayed(new Runnable() {
            @Override
            public void run() {
                // Same dialog 999 flow as the calendar query. The callback acts when requestId has
                // no bits outside 4, which holds for 4 (4 & 4 is 4) but not for 76 (76 & 4 is 4,
                // not 76).
                if (!requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestId, boolean granted, PermissionUtils.PermissionResult result) {
                        if ((requestId & 4) == requestId) {
                            DialogManager.getInstance(CortanaListeningActivity.this).dismissDialog(999);
                            // Starting the calendar service needs a granted flag together with a
                            // result of either AUTHORIZED or USER_CLICK_AGREE_AUTH.
                            boolean auth = PermissionUtils.PermissionResult.AUTHORIZED == result || PermissionUtils.PermissionResult.USER_CLICK_AGREE_AUTH == result;
                            if (granted && auth) {
                                Intent intent = new Intent(CortanaListeningActivity.this, CalendarService.class);

                                intent.putExtra("result_action", resultAction);
                                try {
                                    startService(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, 4, PermissionUtils.CALENDAR_PERMISSIONS)) {
                    DialogManager.getInstance(CortanaListeningActivity.this).showDialog(999, new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return true;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);

        // The flag is set before the early return, so a touch still closes the keyboard even while
        // typing inside the result canvas.
        keyboardShown = true;
        // When the canvas's second child has focus (typing inside a result), the screen is left as
        // it is so that input stays visible.
        if (canvasContainer.getChildCount() > 1 && canvasContainer.getChildAt(1).hasFocus()) {
            return;
        }
        // Only a keyboard taller than navBarHeight hides the canvas and the tips list. The
        // keyboard icon passes Integer.MAX_VALUE, so that path always passes this check. The list
        // is hidden only if it was fully opaque, which leaves the starting 0.5 alone.
        if (height > navBarHeight) {
            if (canvasContainer.getVisibility() != View.GONE) {
                canvasContainer.setVisibility(View.GONE);
            }

            if (extraPageList.getAlpha() == 1f) {
                moreRecommendedButton.setVisibility(View.INVISIBLE);
                extraPageList.setAlpha(0f);
                extraPageList.setClickable(false);
            }
        }
        // While typing, the microphone is swapped for the frame view, whose click submits the
        // text.
        microphoneButton.setVisibility(View.INVISIBLE);
        frameView.setVisibility(View.VISIBLE);
        analysedText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onKeyboardHidden(int height) {
        super.onKeyboardHidden(height);

        keyboardShown = false;
        microphoneButton.setVisibility(View.VISIBLE);
        frameView.setVisibility(View.INVISIBLE);
        analysedText.setVisibility(View.VISIBLE);
        // The canvas comes back only in chitchat, where it holds the answer. The tips list comes
        // back only in Ready.
        if (canvasContainer.getVisibility() != View.VISIBLE && state == CortanaStatus.CORTANA_CHITCHAT) {
            canvasContainer.setVisibility(View.VISIBLE);
        }
        // For example, the list's starting alpha of 0.5 becomes 1 the first time the keyboard
        // closes in Ready, and clicks are enabled again.
        if (extraPageList.getAlpha() != 1f && state == CortanaStatus.Ready) {
            extraPageList.setAlpha(1f);
            extraPageList.setClickable(true);
            moreRecommendedButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.microphone_button) {
            // Asks for RECORD_AUDIO with id 8 and shows dialog 999 when the request call returns
            // false. Unlike the calendar flow, listening needs the result to be exactly
            // AUTHORIZED, then accepted terms and a network connection.
            if (!requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestId, boolean granted, PermissionUtils.PermissionResult result) {
                    if ((requestId & 8) == requestId) {
                        DialogManager.getInstance(CortanaListeningActivity.this).dismissDialog(999);

                        boolean auth = PermissionUtils.PermissionResult.AUTHORIZED == result;
                        if (granted && auth) {
                            // hide keyboard
                            SoftInputUtils.hideSoftInput(getApplicationContext(), searchInput);

                            if (termsManager.isTermsAccepted()) {
                                if (LauncherUtils.isNetworkAvailable()) {
                                    startListening();
                                } else {
                                    if (null != speechCallback) {
                                        speechCallback.dispatchStatus(CortanaStatus.NoNetWork);
                                    }
                                }
                            } else {
                                showPrivacyIfNeeded();
                            }
                        }
                    }
                }
            }, 8, Manifest.permission.RECORD_AUDIO)) {
                DialogManager.getInstance(this).showDialog(999, new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return true;
                    }
                });
            }
        } else if (id == R.id.icon_keyboard) {
            // The current keyboard flag tells the toggle which way to go. When opening,
            // onKeyboardShown is called at once with the largest height, so the screen switches
            // before the layout listener reports the keyboard.
            SoftInputUtils.toggleSoftInput(getApplicationContext(), searchInput, keyboardShown);
            if (!keyboardShown) {
                // Read before onKeyboardShown, which may set the canvas to GONE. The answer is
                // stopped only if it was on screen.
                boolean canvasVisible = canvasContainer.getVisibility() == View.VISIBLE;
                onKeyboardShown(Integer.MAX_VALUE);

                if (canvasVisible && null != speechSession) {
                    speechSession.stopSpeaking();
                }
            }
        } else if (id == R.id.frame) {
            // Same steps as pressing Enter in the search field.
            if (termsManager.isTermsAccepted()) {
                // hide keyboard
                ScreenUtils.hideKeyboard(getApplicationContext(), searchInput);

                String text = searchInput.getText().toString();
                CortanaHelper.reportEvent(false, "launcher_cortana_input", "value", "2", "content", text);
                submitQuery(text);
            } else {
                showPrivacyIfNeeded();
            }
        } else if (id == R.id.cortana_iv_setting) {
            // Calls CortanaHelper.releaseCortana and reports a settings event to the host if one
            // is registered.
            CortanaHelper.releaseCortana(this);
            final CortanaHost host = HostRegistry.getHost();
            if (null != host) {
                host.notifyEvent(false, "launcher_cortana_settings", "action", "1");
            }
        } else if (id == R.id.voice_button_container) {
            if (null != speechSession) {
                // The voice button area ends the current listening. It is only clickable in full
                // mode.
                speechSession.stopListening();
            }
        } else if (id == R.id.cortana_et_input) {
            // stop speech while user clicking input
            if (canvasContainer.getVisibility() == View.VISIBLE && null != speechSession) {
                speechSession.stopSpeaking();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.error("CortanaListeningActivity", "onActivityResult,request:" + requestCode + ",result:" + resultCode);

        // Only request code 0 with result code 1 relaunches Cortana and closes this screen. Other
        // results are just logged.
        if (requestCode == 0 && resultCode == 1) {
            CortanaHelper.launchCortana(getApplicationContext(), -1);
            finishWithTransition();
        }
    }

    @Override
    public void onSuggestion(CortanaSuggestion cortanaSuggestion) {

    }

    /**
     * Told by TelephoneService when the phone permission for a call is refused.
     */
    public void onCallPermissionDenied() {
        showError(getString(R.string.cortana_call_permission_denied));
    }

    /**
     * Returns null before onCreate, after onDestroy, or once the screen has been collected.
     */
    public static CortanaListeningActivity getInstance() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Every delayed action goes through this handler with a fixed 500 ms delay, so clearing the
     * handler in releaseResources cancels all of them.
     */
    private void runDelayed(Runnable runnable) {
        if (null != mainHandler) {
            mainHandler.postDelayed(runnable, 500L);
        }
    }

    private boolean lacksPermissions() {
        // True while calendar, contacts or audio is still missing.
        return !PermissionUtils.checkPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO});
    }

    private void requestPermissions() {
        // The three permission groups are joined into one array: calendar from index 0, contacts
        // after them, audio after both. With group sizes of 2, 1 and 1, the audio permission would
        // sit at index 3 of a 4-slot array.
        String permissions[] = new String[PermissionUtils.CALENDAR_PERMISSIONS.length + PermissionUtils.CONTACTS_PERMISSIONS.length + PermissionUtils.AUDIO_PERMISSIONS.length];
        System.arraycopy(PermissionUtils.CALENDAR_PERMISSIONS, 0, permissions, 0, PermissionUtils.CALENDAR_PERMISSIONS.length);
        System.arraycopy(PermissionUtils.CONTACTS_PERMISSIONS, 0, permissions, PermissionUtils.CALENDAR_PERMISSIONS.length, PermissionUtils.CONTACTS_PERMISSIONS.length);
        System.arraycopy(PermissionUtils.AUDIO_PERMISSIONS, 0, permissions, PermissionUtils.CONTACTS_PERMISSIONS.length + PermissionUtils.CALENDAR_PERMISSIONS.length, PermissionUtils.AUDIO_PERMISSIONS.length);
        requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestId, boolean granted, PermissionUtils.PermissionResult result) {
                // The test holds only when requestId has every bit of 76 set. This request passes
                // 76 itself, so its result is handled here. After that, lacksPermissions checks
                // the three named permissions directly instead of trusting the granted flag.
                if ((requestId & 76) == 76) {
                    if (!lacksPermissions()) {
                        if (pendingPermissionListen) {
                            startListening();
                        }
                        // Cleared whether or not listening started. If any of the three
                        // permissions is still missing, the screen closes instead.
                        pendingPermissionListen = false;
                    } else {
                        finishWithTransition();
                    }
                }
            }
        }, 76, permissions);
    }
}
