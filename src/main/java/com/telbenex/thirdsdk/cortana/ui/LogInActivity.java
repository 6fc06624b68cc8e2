/*
 * Runs the Cortana intro and login screen: a pager of intro pages with a dot indicator, plus
 * sign-in and sign-up buttons. onCreate reads the start page from the intent, binds views, wires
 * listeners, then builds the adapter and indicator. A button tap starts an async SDK auth call
 * when the network is up. On completion, AuthListener broadcasts a login action, shows progress
 * and, 700 ms later, opens CortanaListeningActivity and finishes. The tipsPlaying flag is shared
 * by the avatar and input callbacks, page changes, onPause and the tip-completion listener, which
 * keep it in step with the current page's play or pause state.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.adapter.CortanaLoginAdapter;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.login.AuthAction;
import com.telbenex.thirdsdk.cortana.page.AbstractLoginPage;
import com.telbenex.thirdsdk.cortana.ui.widget.PageIndicator;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.auth.CortanaAuthResult;
import com.microsoft.cortana.sdk.api.auth.ICortanaAuthListener;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.tips.ICortanaOobeTipsListener;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsClient;

import java.lang.ref.SoftReference;

public class LogInActivity extends CustomAdapterFragmentActivity implements ViewPager
    .OnPageChangeListener, TextWatcher, View.OnClickListener,
    AbstractLoginPage.PageClickListener {

  private android.support.v4.view.ViewPager viewPager;
  /**
   * True while the soft keyboard is shown; onTouchEvent consumes the activity's own touch events
   * while it holds.
   */
  private boolean busy = false;

  private CortanaLoginAdapter adapter;

  private TextView signInButton;
  private View signUpView;
  private AuthListener signInListener;
  private AuthListener signUpListener;

  private View progressView;
  private OobeTipsListener tipsListener;
  /**
   * Flipped by toggleTips and forced false by page change, onPause and tip completion, so the next
   * toggle after any of those starts playback.
   */
  private boolean tipsPlaying = false;

  private PageIndicator pageIndicator;

  private TextView createAccountText;
  /**
   * Start page from the key_page_index extra, 0 when the extra is absent.
   */
  private int pageIndex = 0;

  /**
   * Records which button started the current auth flow; reset to NOTHING on cancel or error.
   */
  private AuthAction loginType;

  private int screenHeight;
  private int screenWidth;

  String model = Build.MODEL;

  /**
   * Carries the progress post and the delayed navigation; hideProgress and cleanup clear it, so
   * pending posts never run after either call.
   */
  private Handler handler = new Handler();

  @Override
  protected int getRootLayoutId() {
    return R.id.root;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_login;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    applyBottomPadding = false;
    super.onCreate(savedInstanceState);
    // Screen size must be read before bindViews, because adjustSignInMargin uses it through
    // computeBottomMargin.
    screenHeight = DisplayUtils.getPixelHeight(this);
    screenWidth = DisplayUtils.getPixelWidth(this);
    readPageIndex();
    // The second argument is sent as the value parameter of each login event, telling sign-in from
    // sign-up.
    signInListener = new AuthListener(this, "1");
    signUpListener = new AuthListener(this, "2");
    bindViews();
    initListeners();
    // The adapter must be set before setCurrentPage, since setCurrentItem has no pages to move to
    // without one.
    initAdapter();
    setCurrentPage();
    loginType = AuthAction.NOTHING;
    // Logs the intro event with action 1 for position 0, sent as page "1".
    logPageView(0, 1);
  }

  private static void sendLoginBroadcast(Context context) {
    Intent bootIntent = new Intent();
    bootIntent.setAction("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action");
    context.sendBroadcast(bootIntent);
  }

  private void setCurrentPage() {
    viewPager.setCurrentItem(pageIndex, false);
  }

  private void readPageIndex() {
    pageIndex = getIntent().getIntExtra("key_page_index", 0);
  }

  private void initAdapter() {
    adapter = new CortanaLoginAdapter(this);
    adapter.setPageClickListener(this);
    viewPager.setAdapter(adapter);
    initIndicator();
  }

  private void initIndicator() {
    int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      pageIndicator.addDot();
    }
    // Starts on dot 0; when pageIndex differs, setCurrentItem in setCurrentPage fires
    // onPageSelected, which moves the dot, because the page listener was added in initListeners
    // first.
    pageIndicator.setCurrentIndex(0);
  }

  private void initListeners() {
    tipsListener = new OobeTipsListener(this);
    // Paired with removeLayoutListener in cleanup.
    addLayoutListener(rootLayout);
    signInButton.setOnClickListener(this);
    signUpView.setOnClickListener(this);
    viewPager.addOnPageChangeListener(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  private void bindViews() {
    signInButton = (TextView) findView(R.id.cortana_login_signin);
    signUpView = findView(R.id.cortana_signup);
    progressView = findView(R.id.cortana_progress_view);
    viewPager = (android.support.v4.view.ViewPager) findView(R.id.cortana_login_viewpager);
    createAccountText = (TextView) findView(R.id.tv_des_create_account);
    pageIndicator = (PageIndicator) findView(R.id.cortana_login_pageIndicator);
    adjustSignInMargin();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void adjustSignInMargin() {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) signInButton
        .getLayoutParams();
    params.bottomMargin = computeBottomMargin();
    signInButton.setLayoutParams(params);
  }

  // Bottom margin of the sign-in button, chosen by screen resolution
  private int computeBottomMargin() {
    int bottomMarginPx = DisplayUtils.toPixelsInt(this, 25.0F);

    // Either dimension matching a test picks that branch; e.g. 1080x1920 passes the gate and hits
    // the width-1080 test for 70 dp, 1440x2960 reaches the 2960 test for 90 dp, and 480x800 fails
    // the gate and keeps 25 dp.
    if (screenHeight > 800 && screenWidth > 480) {
      if (screenHeight == 960 || screenWidth == 540) {
        bottomMarginPx = DisplayUtils.toPixelsInt(this, 52.0F);
      } else if (screenHeight == 1776 || screenWidth == 1080) {
        bottomMarginPx = DisplayUtils.toPixelsInt(this, 70.0F);
      } else if (screenHeight == 1920 || screenWidth == 1080) {
        bottomMarginPx = DisplayUtils.toPixelsInt(this, 70.0F);
      } else if (screenHeight == 2960 || screenWidth == 1440) {
        bottomMarginPx = DisplayUtils.toPixelsInt(this, 90.0F);
      } else {
        bottomMarginPx = DisplayUtils.toPixelsInt(this, 70.0F);
      }
    }

    return bottomMarginPx;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    cleanup();
  }

  private void cleanup() {
    // Drops any pending progress or openListening post so navigation does not fire on a destroyed
    // activity.
    handler.removeCallbacksAndMessages(null);
    removeLayoutListener(rootLayout);
  }

  public void signIn() {
    isBusy();
    if (LauncherUtils.isNetworkAvailable()) {
      // The result arrives on signInListener; the account event uses action 2 for sign-in (sign-up
      // uses 1) and a 1-based page.
      CortanaManager.getInstance().createAuthClient().signInAsync("", signInListener);
      logAccountView(adapter.getCurrentPosition(), 2, 0);
    } else {
      Toast.makeText(this, this.getString(R.string.cortana_login_no_network), Toast
          .LENGTH_SHORT).show();
    }
  }

  @Override
  public void onBackPressed() {
    // Hiding progress also clears the handler, so a pending openListening is cancelled when the
    // user backs out.
    hideProgress();
    super.onBackPressed();
  }

  private void showProgress() {
    progressView.setVisibility(View.VISIBLE);
  }

  private void hideProgress() {
    progressView.setVisibility(View.GONE);
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.cortana_login_signin) {
      loginType = AuthAction.SIGNIN;
      signIn();
    } else if (id == R.id.cortana_signup) {
      loginType = AuthAction.SIGNUP;
      signUp();
    }
  }

  private void signUp() {
    isBusy();
    if (LauncherUtils.isNetworkAvailable()) {
      CortanaManager.getInstance().createAuthClient().signUpAsync("", signUpListener);
      logAccountView(adapter.getCurrentPosition(), 1, 0);
    } else {
      Toast.makeText(this, this.getString(R.string.cortana_login_no_network), Toast
          .LENGTH_SHORT).show();
    }
  }

  /**
   * Receives SDK auth callbacks, holding the activity only through a SoftReference; each callback
   * skips the UI work when the reference has been cleared.
   */
  static class AuthListener implements ICortanaAuthListener {

    /**
     * Gap in milliseconds between showing progress and opening the listening screen.
     */
    private static final long FIRST_TIME_INIT_DELAY_TIME = 700;

    private SoftReference<LogInActivity> activityRef;
    private String value = "";

    AuthListener(LogInActivity activity, String value) {
      activityRef = new SoftReference<LogInActivity>(activity);
      this.value = value;
    }

    @Override
    public void onCompleted(CortanaAuthResult result) {
      // Reports "1" here, while onCancelled and onError report "2".
      CortanaHelper.reportEvent(true, "launcher_cortana_login", "login", "1", "value", value);
      if (null != activityRef) {
        final LogInActivity activity = activityRef.get();
        if (null != activity) {
          sendLoginBroadcast(activity);
          // Both steps go through the activity's handler, so hideProgress or cleanup can still
          // cancel them.
          activity.handler.post(new Runnable() {
            @Override
            public void run() {
              activity.showProgress();
            }
          });
          activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              activity.openListening();
            }
          }, FIRST_TIME_INIT_DELAY_TIME);
        }
      }
    }

    @Override
    public void onCancelled() {
      if (null != activityRef) {
        final LogInActivity activity = activityRef.get();
        if (null != activity) {
          activity.loginType = AuthAction.NOTHING;
          activity.hideProgress();
        }
      }
      CortanaHelper.reportEvent(true, "launcher_cortana_login", "login", "2", "value", value);
    }

    @Override
    public void onError(long errorCode) {
      if (null != activityRef) {
        final LogInActivity activity = activityRef.get();
        if (null != activity) {
          activity.loginType = AuthAction.NOTHING;
          activity.hideProgress();
        }
      }
      // The application context lets the toast show even when the activity is gone.
      Context context = AppContextHolder.getContext();
      Toast.makeText(context, R.string.cortana_calendar_failure,
          Toast.LENGTH_SHORT).show();
      CortanaHelper.reportEvent(true, "launcher_cortana_login", "login", "2", "value", value);
    }
  }

  @Override
  public void onAvatarClick() {
    // Flips play or pause on the current page first, then asks the SDK to play or stop the tip.
    toggleTips();
    // The flag has already been flipped, so false here means playback was on before this tap and
    // is now stopped.
    if (!tipsPlaying) {
      CortanaManager.getInstance().createTipsClient().stopOobeTipsAsync();
      return;
    }
    CortanaManager.getInstance().createTipsClient().playOobeTipsAsync(ICortanaTipsClient
        .OobeTipsType.song, tipsListener);
  }

  @Override
  public void onInputEmpty() {
    // Same toggle-then-play pattern as onAvatarClick, with the translation tip.
    toggleTips();
    if (!tipsPlaying) {
      CortanaManager.getInstance().createTipsClient().stopOobeTipsAsync();
      return;
    }
    CortanaManager.getInstance().createTipsClient().playOobeTipsAsync(ICortanaTipsClient
        .OobeTipsType.translation, tipsListener);
  }

  @Override
  public void onInputNotEmpty() {
    // Same pattern again, with the joke tip.
    toggleTips();
    if (!tipsPlaying) {
      CortanaManager.getInstance().createTipsClient().stopOobeTipsAsync();
      return;
    }
    CortanaManager.getInstance().createTipsClient().playOobeTipsAsync(ICortanaTipsClient
        .OobeTipsType.joke, tipsListener);
  }

  private void openListening() {
    Intent intent = new Intent(this, CortanaListeningActivity.class);
    startActivity(intent);
    // Finishing after the start removes the login screen from the back stack, with the transition
    // set in finish.
    finish();
  }

  private void toggleTips() {
    tipsPlaying = !tipsPlaying;
    if (tipsPlaying) {
      adapter.startCurrentPage();
    } else {
      adapter.pauseCurrentPage();
    }
    // Logs action 2 for the page where the tip was toggled.
    logPageView(adapter.getCurrentPosition(), 2);
  }

  @Override
  public void finish() {
    // The transition is set before super.finish so it applies to this close.
    overridePendingTransition(R.anim.normal, R.anim.transation_out);
    super.finish();
  }

  static class OobeTipsListener implements ICortanaOobeTipsListener {
    public SoftReference<LogInActivity> activityRef;

    public OobeTipsListener(LogInActivity activity) {
      activityRef = new SoftReference<LogInActivity>(activity);
    }

    @Override
    public void onComplete() {
      if (null != activityRef) {
        final LogInActivity activity = activityRef.get();
        if (null == activity) {
          return;
        }
        // When a tip ends, the flag is reset and the page paused, so the next tap starts playback
        // again.
        activity.tipsPlaying = false;
        if (null != activity.adapter) {
          activity.adapter.pauseCurrentPage();
        }
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    s.toString();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Tips are stopped and the old page paused before the adapter's position changes, since
    // pauseCurrentPage acts on the position it still holds.
    CortanaManager.getInstance().createTipsClient().stopOobeTipsAsync();
    tipsPlaying = false;
    adapter.pauseCurrentPage();
    if (null != pageIndicator) {
      pageIndicator.setCurrentIndex(position);
    }
    if (null != adapter) {
      adapter.setCurrentPosition(position);
    }
    logPageView(position, 1);
  }

  /**
   * Action 1 means a page was shown and 2 a tip toggle; the page is 1-based, so position 2 is sent
   * as "3". Nothing is sent when no host is registered.
   */
  private void logPageView(int position, int action) {
    CortanaHost host = HostRegistry.getHost();
    if (null != host) {
      host.notifyEvent(false, "launcher_cortana_intro",
          "action", "" + action,
          "page", "" + (position + 1));
    }
  }

  /**
   * Action 1 is sign-up and 2 sign-in; the callers shown always pass accountType 0.
   */
  private void logAccountView(int position, int action, int accountType) {
    CortanaHost host = HostRegistry.getHost();
    if (null != host) {
      host.notifyEvent(true, "launcher_cortana_account",
          "action", "" + action,
          "page", "" + (position + 1),
          "account", "" + accountType);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the screen stops any tip and resets the flag, matching onPageSelected.
    CortanaManager.getInstance().createTipsClient().stopOobeTipsAsync();
    tipsPlaying = false;
    adapter.pauseCurrentPage();
  }

  protected boolean isBusy() {
    return busy;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isBusy()) {
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void onKeyboardHidden(int keyboardHeight) {
    super.onKeyboardHidden(keyboardHeight);
    busy = false;
    if (null != viewPager && viewPager.getVisibility() != View.VISIBLE) {
      viewPager.setVisibility(View.VISIBLE);
      pageIndicator.setVisibility(View.VISIBLE);
      createAccountText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onKeyboardShown(int keyboardHeight) {
    super.onKeyboardShown(keyboardHeight);
    busy = true;
    // INVISIBLE keeps the views' layout space while the keyboard is up; onKeyboardHidden restores
    // them.
    if (null != viewPager && viewPager.getVisibility() == View.VISIBLE) {
      viewPager.setVisibility(View.INVISIBLE);
      pageIndicator.setVisibility(View.INVISIBLE);
      createAccountText.setVisibility(View.INVISIBLE);
    }
  }
}
