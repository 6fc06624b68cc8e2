/*
 * Builds and drives a settings screen inside a SettingActivity. onCreate inflates the layout;
 * bindViews looks up the rows, hides rows whose feature, cloud config or package check is off, and
 * registers this object as their listener; setupState sets initial checks and may run a one-time
 * fade-in/fade-out arrow guide. User actions arrive through onItemClick, onSwitchChanged and
 * onDefaultSwitchChanged. Many become Message objects with a numeric what code, dispatched through
 * EventBus2 by sendMessage; other rows start activities or dialogs, or send analytics reports,
 * directly. A static SettingsViewHandler holds the view through a SoftReference and replays queued
 * item messages into the same callbacks.
 */
package com.telbenex.launcher.menu.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.util.LauncherDialerUtil;
import com.cmcm.launcher.utils.logging.Logger2;
import com.c.MessageListener;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LockerGuideDialog;
import com.telbenex.launcher.R;
import com.telbenex.launcher.af.AfHelper;
import com.telbenex.launcher.cmbase.util.ActionLauncher;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.external.ExternalFeature;
import com.telbenex.launcher.external.ExternalManager;
import com.telbenex.launcher.eyeprotect.EyeProtectHelper;
import com.telbenex.launcher.folder.FolderController;
import com.telbenex.launcher.gesture.GestureSettingActivity;
import com.telbenex.launcher.menu.MenuHelper;
import com.telbenex.launcher.menu.setting.item.SettingActionCallback;
import com.telbenex.launcher.menu.setting.item.SwitchSettingItem;
import com.telbenex.launcher.menu.setting.contact.ContactSettingsActivity;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarManager;
import com.telbenex.launcher.push.notification.PushAppUtils;
import com.telbenex.launcher.wizard.WizardHelper;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.tornenia.NotificationCleanManager;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the row callbacks so every row bound in bindViews can call straight back into this
 * object, plus the lifecycle, observer and default-launcher methods declared by SettingsView2.
 */
public class SettingsView implements KLinearView.OnKViewClickListener,
		KSwitchLinearView.OnSwitchChangeListener,
		KSwitchLinearView.OnPreClickListener, KSwitchSetDefaultLinearView.OnDefaultSwitchChangeListener,
		KTitle.BackListener, SettingsView2 {

	/**
	 * Created only in setupState's arrow-guide branch and null otherwise, which is why onResume
	 * checks both before posting.
	 */
	private Handler mainHandler;
	private Runnable hideRunnable;
	/**
	 * Each animator's own listener sets its field to null when it ends or is cancelled, so a
	 * non-null showAnimator means the fade-in has not finished yet; the touch listeners and the
	 * auto-folder switch rely on this.
	 */
	private AnimatorSet hideAnimator;
	private AnimatorSet showAnimator;
	private KTitle titleView;
	private KSwitchSetDefaultLinearView setDefaultView;
	private ImageView downArrowView;
	private ImageView upArrowView;
	private KSpinnerLinearView displaySettingsView;
	private KSpinnerLinearView otherSettingsView;
	private KSpinnerLinearView eyeProtectedView;
	private KSpinnerLinearView searchEngineView;
	private KSpinnerLinearView weatherView;
	private KButtonLinearView hiddenFolderView;
	private KButtonLinearView launcherProView;
	private KButtonLinearView gestureSettingView;
	private KSpinnerLinearView notiManagerView;
	private KSpinnerLinearView appBadgeView;
	private KButtonLinearView feedbackView;
	private KButtonLinearView scoreView;
	private KButtonLinearView facebookView;
	private KSpinnerLinearView aboutView;
	private KButtonLinearView restartView;
	private KButtonLinearView magicLockerView;
	private KSpinnerLinearView blockedContactsView;
	private KSpinnerLinearView newFolderView;
	private KSpinnerLinearView cortanaView;
	private View magicLockerSeparator;
	private View launcherProSeparator;
	private View newFolderSeparator;
	private View otherSettingsSeparator;
	private View notiManagerSeparator;
	private View setDefaultSeparator;
	private View cortanaSeparator;

	private ExternalFeature externalEntry;

	private SettingActivity activity;

	private boolean initialized;
	/**
	 * Cached show-more-apps setting: read in setupState only on non-large screens, and overwritten
	 * whenever the show-more switch changes.
	 */
	private boolean showMoreApps;

	/**
	 * The FrameLayout with id setting_layout from the inflated root; left package-visible.
	 */
	FrameLayout contentFrame;

	/**
	 * Shared by every instance. Volatile lets the double-checked null test in initHandler see a
	 * fully built handler; unregisterObserver sets it back to null so the next initHandler binds a
	 * new one.
	 */
	public static volatile SettingsViewHandler handler;

	public static final List<String> MCC_LIST = Arrays.asList(new String[] { "344", "505", "364", "702", "652",
			"624", "302", "542", "620", "404", "405", "406", "272", "338", "639", "278", "617", "649", "530", "621",
			"410", "537", "515", "635", "525", "655", "413", "374", "641", "235", "234", "310", "311", "312", "313",
			"314", "315", "316", "645", "648" });

	/**
	 * Creates the handler only while the static field is null, so it stays bound to the view that
	 * first created it. If a second SettingsView calls this while handler is set, the handler
	 * keeps its SoftReference to the first view until unregisterObserver clears the field.
	 */
	private void initHandler(SettingsView view) {
		if (handler == null) {
			synchronized (this) {
				if (handler == null) {
					handler = new SettingsViewHandler(view);
				}
			}
		}
	}

	/**
	 * Only stores the activity and prepares the handler; views are not created until onCreate.
	 */
	public SettingsView(SettingActivity activity) {
		this.activity = activity;
		initHandler(this);
	}

	@Override
	public void onCreate() {
		initHandler(this);
		// Fetched before bindViews because bindViews uses it to set the battery row's title and
		// icon.
		externalEntry = ExternalManager.getInstance().getFeature();

		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		// Inflated without a parent; the root becomes the activity's content view two lines later.
		View rootView = layoutInflater.inflate(getLayoutId(), null);
		contentFrame = (FrameLayout) rootView.findViewById(R.id.setting_layout);
		activity.setTitle(R.string.main_setting);
		activity.setContentView(rootView);

		// bindViews must run before setupState, which reads setDefaultView, titleView and the
		// arrow views it looks up.
		bindViews(rootView);
		setupState();
	}

	/**
	 * Re-reads the default launcher state, since it can change while the screen is paused, and
	 * re-applies the Cortana row visibility and the About reminder dot.
	 */
	@Override
	public void onResume() {
		initHandler(this);
		boolean isDefault = WizardHelper.isDefaultLauncher(activity);
		setDefaultView.setChecked(isDefault);
		setDefaultView.refresh();
		// The global flag and shortcut bar are refreshed only when the cached value disagrees with
		// the live check, so an unchanged state costs nothing.
		if (isDefault != Launcher.isDefaultLauncher.get()) {
			Launcher.isDefaultLauncher.set(isDefault);
			ShortcutBarManager.getInstance().refresh();
		}

		// Replays the arrow guide only while showAnimator is still set, i.e. the fade-in has
		// neither ended nor been cancelled; hideRunnable then fades the arrows out 2600 ms later.
		if (showAnimator != null && mainHandler != null && hideRunnable != null) {
			mainHandler.postDelayed(hideRunnable, 2600L);
			showAnimator.start();
		}

		updateCortanaVisibility();

		boolean afConfigOpen = AfHelper.isEnabled();
		if (aboutView != null) {
			// The dot needs both the upgrade setting and AfHelper enabled; if either is false it
			// is hidden.
			if (UpgradeSettings.getInstance().shouldShowAboutReminder() && afConfigOpen) {
				aboutView.setReminderPoint();
			} else {
				aboutView.hideReminderPoint();
			}
		}
	}

	/**
	 * Looks up the rows in the given root, decides visibility from screen size, settings and
	 * installed packages, and registers listeners. Must run before setupState and before onResume
	 * touches setDefaultView.
	 */
	public void bindViews(View parent) {
		initHandler(this);
		initialized = true;

		setDefaultView = (KSwitchSetDefaultLinearView) parent
				.findViewById(R.id.setting_set_default_index0);
		otherSettingsSeparator = parent
				.findViewById(R.id.setting_other_settings_separator);
		eyeProtectedView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_eye_protected);
		eyeProtectedView.setOnKViewClickListener(this);
		searchEngineView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_search_engine_index9);
		weatherView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_weather_index10);
		newFolderSeparator = parent
				.findViewById(R.id.setting_new_folder_separator);
		newFolderView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_new_folder);
		// On large screens the new-folder row and its separator are hidden and get no click
		// listener.
		if (LauncherUtils.isLargeScreen()) {
			newFolderView.setVisibility(View.GONE);
			newFolderSeparator.setVisibility(View.GONE);
		} else {
			newFolderView.setOnKViewClickListener(this);
		}
		hiddenFolderView = (KButtonLinearView) parent
				.findViewById(R.id.setting_open_hiddenfolder_index12);
		launcherProView = (KButtonLinearView) parent
				.findViewById(R.id.setting_launcher_pro);
		launcherProSeparator = parent
				.findViewById(R.id.setting_launcher_pro_separator);
		updateLauncherProTitle();
		updateLauncherProVisibility();

		notiManagerView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_show_noti_manager);
		notiManagerSeparator = parent
				.findViewById(R.id.setting_open_hiddenfolder_index12_separator);
		appBadgeView = (KSpinnerLinearView) parent
				.findViewById(R.id.app_badge_setting_index13);
		setDefaultSeparator = parent
				.findViewById(R.id.setting_set_default_separator);
		// Hands the separator to the default switch row, which manages it from then on.
		setDefaultView.setSeparatorView(setDefaultSeparator);
		blockedContactsView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_blocked_contacts);
		blockedContactsView.setIcon(R.drawable.ic_contact_settings);
		cortanaSeparator = parent
				.findViewById(R.id.setting_open_hiddenfolder_index14_separator);

		// The Cortana separator is hidden in both branches here; updateCortanaVisibility in
		// onResume shows it again when Cortana is available.
		if (!LauncherDialerUtil.isContactsSettingsShowing()) {
			blockedContactsView.setVisibility(View.GONE);
			cortanaSeparator.setVisibility(View.GONE);
			otherSettingsSeparator.setVisibility(View.GONE);
		} else {
			cortanaSeparator.setVisibility(View.GONE);
		}

		feedbackView = (KButtonLinearView) parent
				.findViewById(R.id.setting_feedback);
		scoreView = (KButtonLinearView) parent.findViewById(R.id.setting_score);
		facebookView = (KButtonLinearView) parent
				.findViewById(R.id.setting_facebook);
		aboutView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_about);
		restartView = (KButtonLinearView) parent
				.findViewById(R.id.setting_restart);
		titleView = (KTitle) parent.findViewById(R.id.k_title);
		gestureSettingView = (KButtonLinearView) parent
				.findViewById(R.id.setting_gesture_setting);
		gestureSettingView.setOnKViewClickListener(this);
		// With the gesture setting off, the row and its separator are hidden; otherwise a reminder
		// dot appears only when a reminder is pending and the user is pro.
		if (!UpgradeSettings.getInstance().isGestureSettingEnabled()) {
			gestureSettingView.setVisibility(View.GONE);
			parent.findViewById(R.id.setting_gesture_setting_separator)
					.setVisibility(View.GONE);
		} else if (UpgradeSettings.getInstance().isGestureReminderPending()
				&& AdSettings.getInstance().isPro()) {
			gestureSettingView.setReminderPoint();
		}

		displaySettingsView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_view_display_settings);
		otherSettingsView = (KSpinnerLinearView) parent
				.findViewById(R.id.setting_view_other_settings);

		KButtonLinearView batteryDoctor = (KButtonLinearView) parent
				.findViewById(R.id.setting_battery_doctor);
		// Without an external feature the battery row keeps the title and icon from the layout,
		// and its click does nothing.
		if (externalEntry != null) {
			batteryDoctor.setTitle(externalEntry.getTitle(activity));
			batteryDoctor.setIconDrawable(externalEntry.getIcon(activity));
		}

		// initMagicLocker also registers the locker row's listener, even when the row is hidden.
		initMagicLocker(parent);

		setDefaultView.setOnKViewChangeListener(this);
		searchEngineView.setOnKViewClickListener(this);
		weatherView.setOnKViewClickListener(this);
		launcherProView.setOnKViewClickListener(this);
		hiddenFolderView.setOnKViewClickListener(this);
		notiManagerView.setOnKViewClickListener(this);
		appBadgeView.setOnKViewClickListener(this);
		feedbackView.setOnKViewClickListener(this);
		blockedContactsView.setOnKViewClickListener(this);
		scoreView.setOnKViewClickListener(this);
		facebookView.setOnKViewClickListener(this);
		aboutView.setOnKViewClickListener(this);
		restartView.setOnKViewClickListener(this);
		titleView.setonBackListener(this);

		// These two lookups are null-checked because findViewById returns null when the layout
		// lacks the id.
		if (otherSettingsView != null) {
			otherSettingsView.setOnKViewClickListener(this);
		}

		if (displaySettingsView != null) {
			displaySettingsView.setOnKViewClickListener(this);
		}

		batteryDoctor.setOnKViewClickListener(this);

		downArrowView = (ImageView) parent.findViewById(R.id.setting_down_black);
		upArrowView = (ImageView) parent.findViewById(R.id.setting_up_black);

		boolean isSDKSupport = NotificationCleanManager.InstanceHolder.INSTANCE
				.isSdkSupported();
		boolean getCloudConfigResult = UpgradeSettings.getInstance().isNotiManagerEnabled();
		boolean isAlteRelInstalled = PushAppUtils.isAlteRelInstalled(activity);
		// The notification manager row appears only when the SDK is supported, the setting enables
		// it and the package check returns false; its dot is hidden once clicked or for pro users.
		if (isSDKSupport && getCloudConfigResult && !isAlteRelInstalled) {
			notiManagerView.setVisibility(View.VISIBLE);
			notiManagerSeparator.setVisibility(View.VISIBLE);
			if (UpgradeSettings.getInstance().isNotiManagerClicked()
					|| AdSettings.getInstance().isPro()) {
				notiManagerView.hideReminderPoint();
			} else {
				notiManagerView.setReminderPoint();
			}
		} else {
			notiManagerView.setVisibility(View.GONE);
			notiManagerSeparator.setVisibility(View.GONE);
		}

		// Only looked up here; its visibility is decided in updateCortanaVisibility on each
		// resume.
		cortanaView = (KSpinnerLinearView) parent.findViewById(R.id.setting_cortana);
		if (cortanaView != null) {
			cortanaView.setOnKViewClickListener(this);
		}
	}

	/**
	 * Reads a cloud int with default 0; the row shows only when the value is exactly 1 and the
	 * package theme.lock.cheetah is not installed. With no config value the default 0 hides it.
	 * Each time the row is shown, an "act"=1 report is sent.
	 */
	private void initMagicLocker(View rootView) {
		boolean show_magic_locker = CloudConfig.getIntValue(Integer.valueOf(CubeConstants.baseSlot), "string_setting_lock", "lockscreen_show_gap", 0) == 1;
		magicLockerView = (KButtonLinearView) rootView.findViewById(R.id.setting_magic_locker);
		magicLockerSeparator = rootView.findViewById(R.id.setting_setting_magic_locker_separator);
		if (!show_magic_locker || PackageUtils.isInstalled(activity, "theme.lock.cheetah")) {
			magicLockerView.setVisibility(View.GONE);
			magicLockerSeparator.setVisibility(View.GONE);
		} else {
			magicLockerView.setVisibility(View.VISIBLE);
			magicLockerSeparator.setVisibility(View.VISIBLE);
			if (UpgradeSettings.getInstance().isLockerReminderPending()) {
				magicLockerView.setReminderPoint();
			}
			//显示了locker入口 记录该台机器显示了locker设置入口
			UserBehaviorIpcManager.getInstance().report(false,
					"launcher_locker_tab_new", "act", "1");
		}
		magicLockerView.setOnKViewClickListener(this);
	}

	/**
	 * Shows or hides the Cortana row together with its separator; does nothing while cortanaView
	 * is null.
	 */
	private void updateCortanaVisibility() {
		if (CortanaHelper.isCortanaAvailable()) {
			if (cortanaView != null) {
				cortanaView.setVisibility(View.VISIBLE);
				cortanaSeparator.setVisibility(View.VISIBLE);
			}
		} else if (cortanaView != null) {
			cortanaView.setVisibility(View.GONE);
			cortanaSeparator.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the up arrow's height and the down arrow's top margin from the count of rows above.
	 * With state 2, item height 100, divider 2 and text item 50: the up height is 200+6+50=256 and
	 * the down margin is 102*3+50=356. The down arrow therefore starts exactly one item height
	 * (h1) below the end of the up arrow's area.
	 */
	private void adjustLayoutHeights(int state) {
		int h1 = activity.getResources().getDimensionPixelSize(
				R.dimen.setting_item_height);
		int h2 = activity.getResources().getDimensionPixelSize(
				R.dimen.setting_divider_height);
		int h3 = activity.getResources().getDimensionPixelSize(
				R.dimen.setting_textitem_height);
		ViewGroup.LayoutParams layoutParams = upArrowView.getLayoutParams();
		layoutParams.height = h1 * state + h2 * (state + 1) + h3;
		layoutParams = downArrowView.getLayoutParams();
		((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (h1 + h2)
				* (state + 1) + h3;
	}

	/**
	 * Sets the title and default switch state, loads showMoreApps, and either hides the arrows or
	 * starts the one-time arrow guide.
	 */
	public void setupState() {
		titleView.setTitle(R.string.main_setting);
		UpgradeSettings settings = UpgradeSettings.getInstance();

		boolean isHomeDefault = WizardHelper.isDefaultLauncher(activity);
		setDefaultView.setChecked(isHomeDefault);

		LauncherUtils.isLargeScreen();
		if (!LauncherUtils.isLargeScreen()) {
			showMoreApps = settings.isShowMoreAppPlusSign(LauncherUtils
					.isLargeScreen());
		}

		if (!UpgradeSettings.getInstance().shouldShowArrowGuide()) {
			boolean newEffects = activity.newEffects;
			downArrowView.setVisibility(View.GONE);
			upArrowView.setVisibility(View.GONE);
		} else {
			if (UpgradeSettings.getInstance().shouldShowArrowGuide()) {
				// Clearing the stored flag first means a later setupState takes the hiding branch,
				// so the guide is shown once.
				UpgradeSettings.getInstance().setShowArrowGuide(false);
				adjustLayoutHeights(getShowAnimationState());
			} else {
				activity.newEffects = false;
				adjustLayoutHeights(getHideAnimationState());
			}

			// Alpha is zeroed before the arrows become visible so they cannot flash before the
			// fade-in starts.
			downArrowView.setAlpha(0f);
			upArrowView.setAlpha(0f);
			downArrowView.setVisibility(View.VISIBLE);
			upArrowView.setVisibility(View.VISIBLE);
			createAnimators();

			mainHandler = new Handler();
			// Fallback that fades the arrows out if no interaction has done so; skipped when a
			// fade-out is already running or has finished, since hideAnimator is null afterwards.
			hideRunnable = new Runnable() {
				@Override
				public void run() {
					if (hideAnimator != null && !hideAnimator.isRunning()) {
						hideAnimator.start();
					}
				}
			};

			// While the fade-in is pending, touches are consumed. After it, the first touch starts
			// the fade-out, cancels the timed hide and removes this listener; returning false lets
			// the touch continue to other handlers.
			downArrowView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (showAnimator != null) {
						return true;
					}

					if (hideAnimator != null && !hideAnimator.isRunning()) {
						hideAnimator.start();

						mainHandler.removeCallbacks(hideRunnable);
						downArrowView.setOnTouchListener(null);
					}
					return false;
				}
			});

			// Same rule as the down arrow's listener.
			upArrowView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (showAnimator != null) {
						return true;
					}

					if (hideAnimator != null && !hideAnimator.isRunning()) {
						hideAnimator.start();

						mainHandler.removeCallbacks(hideRunnable);
						upArrowView.setOnTouchListener(null);
					}
					return false;
				}
			});

			// The fade-in waits 300 ms and lasts 300 ms, so the arrows are fully shown at about
			// 600 ms and the timed fade-out starts at 2600 ms.
			mainHandler.postDelayed(hideRunnable, 2600L);
			showAnimator.start();
		}

	}

	/**
	 * Returns the row count passed to adjustLayoutHeights: 1 when the default-launcher row is
	 * GONE, otherwise 2.
	 */
	private int getShowAnimationState() {
		int animationState = 0;
		if (setDefaultView.getVisibility() == View.GONE) {
			animationState = 1;
		} else {
			animationState = 2;
		}

		return animationState;
	}

	/**
	 * Same result as getShowAnimationState: 1 without the default row, 2 with it.
	 */
	private int getHideAnimationState() {
		int animationState = 0;
		if (setDefaultView.getVisibility() == View.GONE) {
			animationState = 1;
		} else {
			animationState = 2;
		}

		return animationState;
	}

	/**
	 * Builds both arrow animators. The show set fades both arrows from 0 to 0.6 over 300 ms after
	 * a 300 ms delay; the hide set fades them from 0.6 to 0 over 300 ms with no delay. Only the
	 * up-arrow animators carry the listeners that pin final alpha and null the fields.
	 */
	private void createAnimators() {
		showAnimator = new AnimatorSet();
		ObjectAnimator downShowAnimator = ObjectAnimator.ofFloat(
				downArrowView, "alpha", new float[] { 0f, 0.6F });
		downShowAnimator.setInterpolator(new AccelerateInterpolator());
		downShowAnimator.setDuration(300L);
		ObjectAnimator upShowAnimator = ObjectAnimator.ofFloat(upArrowView,
				"alpha", new float[] { 0f, 0.6F });
		upShowAnimator.setInterpolator(new AccelerateInterpolator());
		upShowAnimator.setDuration(300L);
		// End and cancel both pin alpha at 0.6 and release showAnimator, which lets the arrow
		// touch listeners stop consuming touches.
		upShowAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				downArrowView.setAlpha(0.6F);
				upArrowView.setAlpha(0.6F);
				showAnimator = null;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				downArrowView.setAlpha(0.6F);
				upArrowView.setAlpha(0.6F);
				showAnimator = null;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				downArrowView.setAlpha(0f);
				upArrowView.setAlpha(0f);
			}
		});

		// AnimatorSet.Builder.after(long) adds the 300 ms delay before both fade-ins start
		// together.
		showAnimator.play(downShowAnimator).with(upShowAnimator)
				.after(300L);
		hideAnimator = new AnimatorSet();
		ObjectAnimator downHideAnimator = ObjectAnimator.ofFloat(
				downArrowView, "alpha", new float[] { 0.6F, 0f });
		downHideAnimator.setInterpolator(new AccelerateInterpolator());
		downHideAnimator.setDuration(300L);
		ObjectAnimator upHideAnimator = ObjectAnimator.ofFloat(upArrowView,
				"alpha", new float[] { 0.6F, 0f });
		upHideAnimator.setInterpolator(new AccelerateInterpolator());
		upHideAnimator.setDuration(300L);
		upHideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				downArrowView.setAlpha(0f);
				upArrowView.setAlpha(0f);
				hideAnimator = null;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// If a fade-out finishes while the fade-in is still pending (e.g. a row click
				// during the delay), the show set is cancelled here. Its cancel listener sets
				// alpha to 0.6, so the alpha reset to 0 must come after this cancel.
				if (showAnimator != null) {
					showAnimator.cancel();
					showAnimator = null;
				}
				downArrowView.setAlpha(0f);
				upArrowView.setAlpha(0f);
				hideAnimator = null;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				downArrowView.setAlpha(0.6F);
				upArrowView.setAlpha(0.6F);
			}
		});

		hideAnimator.play(upHideAnimator).with(downHideAnimator);
	}

	// 设置项的开关状态逻辑处理
	@Override
	public void onSwitchChanged(KLinearView kView, Object checkObject, boolean[] states) {
		// The first switch change fades the arrows out and drops the timed hide; afterwards
		// hideAnimator is null, so later changes skip this.
		if (hideAnimator != null && !hideAnimator.isRunning()) {
			hideAnimator.start();

			mainHandler.removeCallbacks(hideRunnable);
		}

		Message msg;

		// Maps the changed row's id to a message code and passes the new value as msg.obj,
		// dispatched with no delay.
		switch (kView.getId()) {
			case R.id.setting_show_noti_index1: // 显示通知
				msg = Message.obtain();
				msg.what = 2;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				break;

			case R.id.setting_show_app_name_on_dock_index:
				msg = Message.obtain();
				msg.what = 19;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				break;
			case R.id.setting_auto_search_index2:
				msg = Message.obtain();
				msg.what = 3;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				break;
			case R.id.setting_show_more_app_index3: // 显示更多应用
				// The value is cached in showMoreApps and also pushed on the UI thread to the
				// launcher's folder controller, if one exists; the final local lets the runnable
				// capture it.
				final boolean showMore = showMoreApps = (Boolean) checkObject;
				msg = Message.obtain();
				msg.what = 4;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Launcher launcher = LauncherHolder.getInstance().getLauncher();
						if (launcher != null) {
							FolderController ctrl = launcher.getFolderController();
							if (ctrl != null) {
								ctrl.setShowMoreApps(showMore);
							}
						}
					}
				});
				break;
			case R.id.setting_show_push_notification_index5:
				msg = Message.obtain();
				msg.what = 14;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				break;
			case R.id.setting_alloc_folder_index4: // 自动分类文件夹
				// While the fade-in is running, the auto-folder change is dropped and no message
				// is sent.
				if (showAnimator != null && showAnimator.isRunning()) {
					break;
				}

				msg = Message.obtain();
				msg.what = 13;
				msg.obj = checkObject;
				sendMessage(msg, 0);

				break;

			case R.id.setting_theme_sound_effect_index7: // 主题音效
				msg = Message.obtain();
				msg.what = 15;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				break;

			case R.id.setting_3d_model_index6: // 开启特效3D模式
				msg = Message.obtain();
				msg.what = 17;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				break;

			case R.id.setting_right_slip_enter_index8:
				msg = Message.obtain();
				msg.what = 16;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				break;

			case R.id.setting_use_icon_hd:
				msg = Message.obtain();
				msg.what = 22;
				msg.obj = checkObject;
				sendMessage(msg, 0);
				break;

			case R.id.setting_switch_screen_looping:
				// The screen-looping switch is written straight to the settings and sends no
				// message.
				UpgradeSettings.getInstance().setEndlessScrollScreenLocalSwitch((Boolean) checkObject);
				break;
		}
	}

	// 设置项开关处理前的“钩子”函数
	@Override
	public boolean onPreClick(KLinearView view) {
		// Returns true for every view.
		boolean sureCheck = true;
		view.getId();
		return sureCheck;
	}

	@Override
	public void onDefaultSwitchChanged(KLinearView view, boolean[] states) {
		if (hideAnimator != null && !hideAnimator.isRunning()) {
			hideAnimator.start();

			mainHandler.removeCallbacks(hideRunnable);
		}

		int id = view.getId();
		switch (id) {
			case R.id.setting_set_default_index0:
				Message msg = Message.obtain();
				msg.what = 1;
				sendMessage(msg, 0);
				break;
		}
	}

	@Override
	public void onItemClick(KLinearView view) {
		if (hideAnimator != null && !hideAnimator.isRunning()) {
			hideAnimator.start();

			mainHandler.removeCallbacks(hideRunnable);
		}

		Message msg;
		int id = view.getId();
		switch (id) {
			case R.id.setting_view_display_settings:
				msg = Message.obtain();
				msg.what = 20;
				sendMessage(msg, 0);
				break;

			case R.id.setting_launcher_pro:
				// Non-pro users are sent to the pro package and the click is reported; the display
				// report is sent in both cases.
				if (!AdSettings.getInstance()
						.isPro()) {
					ActionLauncher.open(view.getContext(), AdSettings.proPackageName, "_setting");
					reportLauncherProClick();
				}

				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_settings_display", "display", "1", "click", String.valueOf(3));
				break;

			case R.id.setting_set_default_index0:
				msg = Message.obtain();
				msg.what = 1;
				sendMessage(msg, 0);
				Logger2.error("SettingsViewNew", "---default_launcher---click to set launcher as default launcher");
				break;

			case R.id.spinner_view:
				// Only tag 4 opens the launcher with the modify-icon-text extra; other tags do
				// nothing.
				int tag = (Integer) view.getTag();
				if (tag == 4) {
					Intent intent = MenuHelper.getLauncherIntent(activity);
					intent.putExtra("show_modify_icon_text_view", true);
					activity.startActivity(intent);
				}
				break;

			case R.id.setting_new_folder:
				msg = Message.obtain();
				msg.what = 23;
				sendMessage(msg, 0);
				break;

			case R.id.setting_eye_protected:
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_nightshift_setting_click",
						"click", "1");
				EyeProtectHelper.getInstance().showDetail(activity, 1);
				break;

			case R.id.setting_search_engine_index9:
				msg = Message.obtain();
				msg.what = 5;
				sendMessage(msg, 0);
				break;

			case R.id.setting_weather_index10:
				msg = Message.obtain();
				msg.what = 9;
				sendMessage(msg, 0);
				break;

			case R.id.setting_open_hiddenfolder_index12:
				// Opens the launcher with an extra asking it to open the hidden folder, then sends
				// two usage reports.
				Intent intent = MenuHelper.getLauncherIntent(activity);
				intent.putExtra("OpenHiddenFolder_from_CMSetting", true);
				activity.startActivity(intent);

				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_hide_fixed_entry", "clktime", String.valueOf(System.currentTimeMillis()));
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_settings_display", "display", "1", "click", String.valueOf(9));
				break;

			case R.id.setting_gesture_setting:
				// Started with FLAG_ACTIVITY_NEW_TASK; the reminder dot is cleared only for pro
				// users with a pending reminder.
				Intent setGestue = new Intent(activity,
						GestureSettingActivity.class);
				setGestue.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AdSettings.getInstance().isPro();
				setGestue.putExtra("ispro", true);
				setGestue.putExtra("isreset", AdSettings.getInstance().isReset());
				setGestue.putExtra("pos", 0);
				activity.startActivity(setGestue);

				if (AdSettings.getInstance().isPro()
						&& UpgradeSettings.getInstance().isGestureReminderPending()) {
					gestureSettingView.hideReminderPoint();
					UpgradeSettings.getInstance().setGestureReminderPending(false);
				}

				//打开手势设置
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_gesture_setup_open",
						"way", String.valueOf(0));
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_settings_display", "display", "1", "click", String.valueOf(6));
				break;

			case R.id.app_badge_setting_index13:
				msg = Message.obtain();
				msg.what = 18;
				sendMessage(msg, 0);
				break;

			case R.id.setting_blocked_contacts:
				ContactSettingsActivity.start(activity);
				//在设置中点击黑名单
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_settings_display", "display", "1", "click", String.valueOf(11));
				break;

			case R.id.setting_cortana:
				CortanaHelper.launchCortana(activity, 4);
				break;
			case R.id.setting_show_noti_manager:
				// Only the first click stores the clicked flag and hides the dot;
				// refreshGuideState and the report run on every click.
				if (UpgradeSettings.getInstance().isNotiManagerClicked()) {
				} else {
					UpgradeSettings.getInstance().setNotiManagerClicked(true);
					notiManagerView.hideReminderPoint();
				}

				NotificationCleanManager.InstanceHolder.INSTANCE.refreshGuideState(activity);
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_settings_display", "display", "1", "click", String.valueOf(10));
				break;
			case R.id.setting_magic_locker:
				//在设置中点击了魔力锁屏
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_settings_display", "display", "1", "click", String.valueOf(18));
				//记录用户点击了locker设置入口
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_locker_tab_new", "act", "2");
				// The pending locker reminder is cleared on the first click before the guide
				// dialog opens.
				if (UpgradeSettings.getInstance().isLockerReminderPending()) {
					UpgradeSettings.getInstance().setLockerReminderPending(false);
					magicLockerView.hideReminderPoint();
				}
				new LockerGuideDialog(activity, (byte) 3).show();
				break;

			case R.id.setting_feedback:
				msg = Message.obtain();
				msg.what = 6;
				sendMessage(msg, 0);
				break;

			case R.id.setting_score:
				msg = Message.obtain();
				msg.what = 7;
				sendMessage(msg, 0);
				break;

			case R.id.setting_facebook:
				msg = Message.obtain();
				msg.what = 10;
				sendMessage(msg, 0);
				break;

			case R.id.setting_about:
				msg = Message.obtain();
				msg.what = 8;
				sendMessage(msg, 0);
				break;

			case R.id.setting_restart:
				msg = Message.obtain();
				msg.what = 11;
				sendMessage(msg, 0);
				break;

			case R.id.setting_battery_doctor:
				// Without an external feature this row does nothing.
				if (externalEntry != null) {
					externalEntry.createHandler().initialize(activity);
				}
				break;

			case R.id.setting_view_other_settings:
				msg = Message.obtain();
				msg.what = 21;
				sendMessage(msg, 0);
				break;
		}
	}

	@Override
	public boolean registerObserver(MessageListener listener) {
		// Registration goes through EventBus2 keyed by this view; messages from sendMessage reach
		// the registered listeners.
		return EventBus2.getInstance().register(this, listener);
	}

	@Override
	public boolean unregisterObserver(MessageListener listener) {
		if (hideAnimator != null) {
			hideAnimator.cancel();
		}
		if (showAnimator != null) {
			showAnimator.cancel();
		}

		handler = null;
		return EventBus2.getInstance().unregister(this, listener);
	}

	/**
	 * The delay is passed through to EventBus2; every caller shown here uses 0.
	 */
	public void sendMessage(Message msg, int delay) {
		EventBus2.getInstance().dispatch(this, msg, delay);
	}

	@Override
	public void onBackPressed2() {
		try {
			if (!activity.isFinishing()) {
				activity.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDefaultChecked(boolean checked) {
		setDefaultView.setChecked(checked);
	}

	@Override
	public boolean isDefaultChecked() {
		return setDefaultView.isChecked();
	}

	@Override
	public String getDefaultPackage() {
		// Resolves the HOME intent with MATCH_DEFAULT_ONLY and returns the resolved activity's
		// package, or null if nothing resolves. When several home apps exist and none is default,
		// Android resolves to its chooser, so the package is then not a launcher's.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = activity.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
		return info != null && info.activityInfo != null ? info.activityInfo.packageName : null;
	}

	/**
	 * Picks the upgrade title for non-pro users and the working title for pro users; skipped while
	 * the row is not yet bound.
	 */
	private void updateLauncherProTitle() {
		if (launcherProView != null) {
			if (!AdSettings.getInstance()
					.isPro()) {
				launcherProView.setTitle(R.string.setting_luancher_pro_update);
			} else {
				launcherProView.setTitle(R.string.setting_luancher_pro_working);
			}
		}
	}

	/**
	 * Row and separator are toggled together; bindViews calls this only after both lookups, since
	 * neither is null-checked here.
	 */
	private void updateLauncherProVisibility() {
		if (AdSettings.getInstance().isProEntryEnabled()) {
			launcherProView.setVisibility(View.VISIBLE);
			launcherProSeparator.setVisibility(View.VISIBLE);
		} else {
			launcherProView.setVisibility(View.GONE);
			launcherProSeparator.setVisibility(View.GONE);
		}
	}

	private void reportLauncherProClick() {
		UserBehaviorIpcManager.getInstance().report(false,
				"launcher_setting_updatepro", "click", "1");
	}

	/**
	 * Holds the view through a SoftReference, so the static handler alone does not keep it alive;
	 * messages arriving after it is cleared are dropped.
	 */
	public static class SettingsViewHandler extends Handler {
		SoftReference<SettingsView> viewRef;

		public SettingsViewHandler(SettingsView view) {
			this.viewRef = new SoftReference<SettingsView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A SwitchSettingItem replays as onSwitchChanged with its holder's switch view, value
			// and states, and a SettingActionCallback replays as onItemClick; other message
			// objects are ignored.
			if (msg.obj instanceof SwitchSettingItem) {
				SwitchSettingItem switchItem = (SwitchSettingItem) msg.obj;
				SettingsView view = viewRef.get();
				if (view != null && switchItem != null
						&& switchItem.getHolder() != null) {
					view.onSwitchChanged(switchItem.getHolder().switchView,
							switchItem.getValue(),
							switchItem.getCheckedStates());
				}
			} else if (msg.obj instanceof SettingActionCallback) {
				SettingActionCallback item = (SettingActionCallback) msg.obj;
				SettingsView view = viewRef.get();
				if (view != null && item.getHolder() != null) {
					view.onItemClick(item.getHolder().view);
				}
			}
		}
	}

	/**
	 * Nothing is stopped here; the animators are cancelled in unregisterObserver.
	 */
	@Override
	public void onPause() {
	}

	private int getLayoutId() {
		return R.layout.setting_activity_new;
	}
}
