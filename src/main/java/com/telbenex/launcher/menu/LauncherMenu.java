/*
 * Runs the launcher's bottom menu overlay. It binds the item views, then slides the bar in and out
 * with one shared 0-to-1 animator while fading or blurring the workspace behind it. The tapped
 * item is turned into an action code for a listener only after the close animation ends.
 * Observable callbacks update the theme and effect badges on thread 0. A promotion banner is
 * placed from a placeholder's measured bounds, filled by MenuAdProvider's callback, faded with a
 * second animator and removed when the menu closes, while several blocking flags can stop show()
 * and decide whether the status bar is visible.
 */
package com.telbenex.launcher.menu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.IconScaler;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherProSpreadLayout;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ad.AdInteractionPolicy;
import com.telbenex.launcher.appstate.LauncherWizardState;
import com.telbenex.launcher.balloon.BalloonSwitcher;
import com.telbenex.launcher.business.ads.MenuAdProvider;
import com.telbenex.launcher.effect.EffectState;
import com.telbenex.launcher.typeface.TypefaceManager;
import com.telbenex.launcher.util.AdTypeChecker;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.launcher.wallpaper.WallpaperBubbleModel;
import com.telbenex.launcher.wallpaper.WallpaperChangeTimer;
import com.telbenex.launcher.wizard.RatingWizardManager;
import com.telbenex.theme.ThemeManager;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * One instance is its own listener for the open/close animator, for item clicks, for ad delivery
 * and for the three Observable singletons. So callbacks from all of these land on the same fields,
 * and isOpening decides which direction a shared animator callback belongs to.
 */
public class LauncherMenu implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,
		GLView.OnClickListener, MenuAdProvider.AdReadyCallback, TypefaceManager.TypefaceListener, Observer {
	/**
	 * Time after the recorded rating prompt during which the score item still offers rating rather
	 * than feedback; updateScoreItem compares against it.
	 */
	private static final long ratingPromptInterval = TimeUnit.DAYS.toMillis(3); // 3
																				// days

	private class BannerBounds {
		public int width;
		public int height;
		public int top;
		public int left;
	}

	private final Context appContext;
	/**
	 * The root view's context, cast to Launcher. The constructor fails with ClassCastException if
	 * the menu is inflated in any other context.
	 */
	private final Launcher launcher;
	private GLView rootView;
	private GLTextView effectSettingItem, screenManagementItem, wallpaperItem,
			addWidgetItem, newFolderItem, scoreItem, systemSettingItem,
			desktopSettingsItem, themeItem;

	private GLTextView desktopBubble;

	private GLTextView themeBubble, effectBubble;
	private GLLinearLayout menuBar;
	private ValueAnimator openAnimator;
	private MenuCloseListener closeListener;
	/**
	 * Set by onClick and read by handleMenuClick once the close animation ends, then cleared. Null
	 * means the menu closed without any view being tapped.
	 */
	private GLView clickedView;
	/**
	 * True from onAnimationStart until onAnimationEnd or onAnimationCancel. show, hideMenu and
	 * dismissMenu use it to cancel the shared animator before starting it in the other direction.
	 */
	private boolean isAnimating = false;
	private MenuItemListener menuItemListener = null;
	/**
	 * Both stay null until the placeholder reports it is ready, so show() only reloads the
	 * promotion once the bounds exist.
	 */
	private BannerBounds promotionBounds, adBounds;

	public static int menuItemPadding = 48;
	private long lastOpenTime;
	private boolean themeBlocked = false;
	private boolean ratingPending = false;
	private boolean wallpaperBlocked = false;
	private boolean adLoadPending = false;
	private boolean settingBlocked = false;
	private boolean bannerPending = false;
	private boolean promoBlocked = false;
	private boolean animationBlocked = false;
	private LauncherProSpreadLayout spreadLayout;
	/**
	 * Direction of the shared animator: true while opening, false while closing. It is read by the
	 * update, start and end callbacks.
	 */
	private boolean isOpening;
	private boolean ratingShown = false;
	private boolean screenBlocked = false;
	private boolean menuBlocked = false;
	private boolean pendingDismiss = false;
	/**
	 * The 180 default is replaced in initViews by the dimension resource. It is the distance the
	 * bar slides during the animations.
	 */
	private int menuHeight = 180;
	private int animationOffset = 0;
	/**
	 * Both values go into the dismiss report. dismissResult becomes "1" after an item click and
	 * goes back to "0" after each report.
	 */
	private String openSource = "0";
	private String dismissResult = "0";

	/**
	 * Created on first use in animateBanner and reused for every fade in and fade out.
	 */
	private ValueAnimator bannerAnimator;

	/**
	 * Registers with the singletons before the views exist, then builds everything in initViews.
	 * destroy() removes the three Observable registrations.
	 */
	public LauncherMenu(GLView rootView) {
		this.rootView = rootView;
		launcher = (Launcher) rootView.getContext();
		appContext = launcher.getApplicationContext();

		WallpaperChangeTimer.getInstance().addObserver(this);
		WallpaperBubbleModel.getInstance().addObserver(this);
		EffectState.getInstance().addObserver(this);
		TypefaceManager.getInstance().addListener(this);

		initViews();
	}

	@Override
	public void onAdReady(NativeAd2 ad) {
		showPromotionAd(ad);
	}

	/**
	 * Drops the three Observable subscriptions and removes any banner from the launcher root
	 * layout.
	 */
	public void destroy() {
		WallpaperChangeTimer.getInstance().deleteObserver(this);
		WallpaperBubbleModel.getInstance().deleteObserver(this);
		EffectState.getInstance().deleteObserver(this);
		removeBanner();
	}

	/**
	 * Parallel to menuItemIcons: setMenuIcons gives view i the icon i, so both arrays must keep
	 * the same order and length.
	 */
	public static final int[] menuItemIds = new int[] {
			R.id.menu_item_effect_setting, R.id.menu_item_screen_management,
			R.id.menu_item_wallpaper, R.id.menu_item_add_widget,
			R.id.menu_item_new_folder, R.id.menu_item_score,
			R.id.menu_item_system_setting, R.id.menu_item_desktop_settings,
			R.id.menu_item_them, };
	private static final int[] menuItemIcons = new int[] {
			R.drawable.menu_effects, R.drawable.menu_screen_manager,
			R.drawable.menu_facebook, R.drawable.menu_add_widget,
			R.drawable.menu_new_folder, R.drawable.menu_score,
			R.drawable.menu_sys_setting, R.drawable.menu_desktop_setting,
			R.drawable.menu_theme };
	private GLTextView wallpaperBubble;

	private void initViews() {
		// Slide distance for the bar. Used as translationY in onAnimationUpdate.
		menuHeight = rootView.getResources().getDimensionPixelSize(
				R.dimen.menu_window_height);

		menuBar = (GLLinearLayout) rootView.findViewById(R.id.menu_bar);
		// The bar stays invisible until onAnimationStart of an open animation makes it visible.
		menuBar.setVisibility(View.INVISIBLE);
		systemSettingItem = (GLTextView) rootView
				.findViewById(R.id.menu_item_system_setting);
		wallpaperItem = (GLTextView) rootView
				.findViewById(R.id.menu_item_wallpaper);
		wallpaperBubble = (GLTextView) rootView
				.findViewById(R.id.menu_item_wallpaper_bubble);
		desktopSettingsItem = (GLTextView) rootView
				.findViewById(R.id.menu_item_desktop_settings);
		desktopBubble = (GLTextView) rootView
				.findViewById(R.id.menu_item_desktop_settings_bubble);
		// Shows a badge of "1" unless the preference hides it.
		setDesktopBubbleCount(1);
		scoreItem = (GLTextView) rootView.findViewById(R.id.menu_item_score);
		addWidgetItem = (GLTextView) rootView
				.findViewById(R.id.menu_item_add_widget);
		newFolderItem = (GLTextView) rootView
				.findViewById(R.id.menu_item_new_folder);
		effectSettingItem = (GLTextView) rootView
				.findViewById(R.id.menu_item_effect_setting);
		screenManagementItem = (GLTextView) rootView
				.findViewById(R.id.menu_item_screen_management);
		themeItem = (GLTextView) rootView.findViewById(R.id.menu_item_them);
		themeBubble = (GLTextView) rootView
				.findViewById(R.id.menu_item_theme_bubble);
		effectBubble = (GLTextView) rootView
				.findViewById(R.id.menu_item_effect_setting_bubble);

		// Only registers a listener here; bounds are filled in and the first ad is requested after
		// the placeholder is laid out.
		setupPromotionPlaceHolder();
		setThemeBubbleCount(WallpaperBubbleModel.getInstance().getCount());
		setEffectBubbleCount(EffectState.getInstance().getEffectState());

		// Taps on the dimmed root or on the bar itself also go through onClick. Their ids reach
		// handleMenuClick's default case, which reports code 0.
		rootView.setOnClickListener(this);
		menuBar.setOnClickListener(this);

		systemSettingItem.setOnClickListener(this);
		wallpaperItem.setOnClickListener(this);
		desktopSettingsItem.setOnClickListener(this);
		scoreItem.setOnClickListener(this);
		addWidgetItem.setOnClickListener(this);
		newFolderItem.setOnClickListener(this);
		effectSettingItem.setOnClickListener(this);
		screenManagementItem.setOnClickListener(this);
		themeItem.setOnClickListener(this);

		systemSettingItem.setSoundEffectsEnabled(!ThemeManager.getInstance()
				.isSoundEffectDisabled());
		wallpaperItem.setSoundEffectsEnabled(!ThemeManager.getInstance()
				.isSoundEffectDisabled());
		desktopSettingsItem.setSoundEffectsEnabled(!ThemeManager.getInstance()
				.isSoundEffectDisabled());
		scoreItem.setSoundEffectsEnabled(!ThemeManager.getInstance()
				.isSoundEffectDisabled());
		addWidgetItem.setSoundEffectsEnabled(!ThemeManager.getInstance()
				.isSoundEffectDisabled());
		newFolderItem.setSoundEffectsEnabled(!ThemeManager.getInstance()
				.isSoundEffectDisabled());

		// Must run before scaleMenuIcons. setMenuIcons gives each top drawable its intrinsic
		// bounds, and scaleItemIcon copies those bounds to the scaled drawable.
		setMenuIcons();
		scaleMenuIcons();

		initOpenAnimator();
		useSoftwareLayers();

		// A null typeface leaves the fonts from the layout in place, because applyTypeface returns
		// early.
		applyTypeface(TypefaceManager.getInstance().getTypeface());
	}

	private void applyTypeface(Typeface typeface) {
		if (typeface == null) {
			return;
		}

		systemSettingItem.setTypeface(typeface);
		wallpaperItem.setTypeface(typeface);
		desktopSettingsItem.setTypeface(typeface);
		themeItem.setTypeface(typeface);
		scoreItem.setTypeface(typeface);
		addWidgetItem.setTypeface(typeface);
		effectSettingItem.setTypeface(typeface);
		screenManagementItem.setTypeface(typeface);
		newFolderItem.setTypeface(typeface);
	}

	private void useSoftwareLayers() {
		effectSettingItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		themeItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wallpaperItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		screenManagementItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		addWidgetItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		newFolderItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		scoreItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		systemSettingItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		desktopSettingsItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Width must be above 320 and height above 480, as ScreenUtils reports them, and ads must not
	 * be disabled. For example 480x800 passes and 320x480 fails.
	 */
	private boolean canShowPromotion() {
		return ScreenUtils.getScreenWidth() > 320
				&& ScreenUtils.getScreenHeight() > 480
				&& !AdSettings.getInstance().isDisabled();
	}

	private void setupPromotionPlaceHolder() {
		if (!canShowPromotion())
			return;

		// If the layout has no placeholder, no bounds are ever made and no banner can be placed.
		final PromotionPlaceHolderView placeHolder = (PromotionPlaceHolderView) rootView
				.findViewById(R.id.placeholder_view);
		if (placeHolder == null)
			return;

		placeHolder
				.setListener(new PromotionPlaceHolderView.PlaceHolderListener() {

					@Override
					public void onReady() {
						// Clearing the listener first means the bounds are built only on the first
						// onReady.
						placeHolder.setListener(null);

						promotionBounds = new BannerBounds();
						promotionBounds.width = placeHolder.getWidth();
						promotionBounds.height = placeHolder.getHeight();
						promotionBounds.top = computeBannerTop(placeHolder);
						promotionBounds.left = placeHolder.getLeft();

						// Same width as the placeholder, a height of 50dp and a top of 40dp, all
						// converted to pixels. The spread layout uses only top and left.
						adBounds = new BannerBounds();
						adBounds.width = placeHolder.getWidth();

						Context context = LauncherApplication.getInstance()
								.getApplicationContext();

						adBounds.height = DisplayUtils.toPixelsInt(context,
								50.0f);
						adBounds.top = DisplayUtils.toPixelsInt(context, 40.0f);
						adBounds.left = placeHolder.getLeft();

						// Posting puts the ad request on a later pass of the view's message queue,
						// after this layout callback returns.
						placeHolder.post(new Runnable() {
							@Override
							public void run() {
								loadPromotion();
							}
						});
					}
				});
	}

	/**
	 * When the pro spread is not shown, the banner moves up by 40dp, the same 40dp used for
	 * adBounds.top. For example, a placeholder top of 600px at density 2 gives 520px.
	 */
	private int computeBannerTop(PromotionPlaceHolderView placeHolder) {
		Context context = LauncherApplication.getInstance()
				.getApplicationContext();
		int top = placeHolder.getTop();

		if (!AdSettings.getInstance().shouldShowProSpread())
			top -= DisplayUtils.toPixelsInt(context, 40.0f);

		return top;
	}

	/**
	 * Index 1 of the compound drawables is the top icon. It must be a BitmapDrawable, or the cast
	 * throws. The scaled copy keeps the old icon's on-screen size by reusing its bounds.
	 */
	private void scaleItemIcon(GLTextView item) {
		Drawable[] drawables = item.getCompoundDrawables();
		if (drawables == null || drawables[1] == null) {
			return;
		}
		Rect r = drawables[1].getBounds();
		Drawable d = IconScaler.createScaledDrawable(((BitmapDrawable) drawables[1])
				.getBitmap());
		d.setBounds(0, 0, r.width(), r.height());
		item.setCompoundDrawables(null, d, null, null);
	}

	/**
	 * The score item is scaled separately in updateScoreItem, because its drawable is replaced
	 * each time the menu opens.
	 */
	private void scaleMenuIcons() {
		scaleItemIcon(wallpaperItem);
		scaleItemIcon(systemSettingItem);
		scaleItemIcon(desktopSettingsItem);
		scaleItemIcon(addWidgetItem);
		scaleItemIcon(newFolderItem);
	}

	private void updateScoreItem() {
		CommonPrefs prefs = CommonPrefs.getInstance();
		// -1 means no prompt has been recorded. Math.abs keeps the gap positive even if the clock
		// has moved backwards.
		long lastCommitTime = prefs.getRatingPromptTime();
		long elapsed = Math.abs(System.currentTimeMillis() - lastCommitTime);

		Drawable drawable = null;
		String title = null;
		boolean showGoogle = true;

		// For example, a prompt one day ago with no rating done gives the score icon and tag true.
		// Four days ago, or any rating already done, gives the feedback icon and tag false.
		if (lastCommitTime == -1
				|| elapsed > ratingPromptInterval
				|| prefs.isRated()
				|| RatingWizardManager.getInstance().isRatingDone()) {
			showGoogle = false;
			drawable = rootView.getResources().getDrawable(
					R.drawable.menu_feedback);
			title = rootView.getResources().getString(R.string.menu_suggest);
		} else {
			drawable = rootView.getResources().getDrawable(
					R.drawable.menu_score);
			title = rootView.getResources().getString(R.string.setting_score);
		}

		// setCompoundDrawables does not size drawables itself. These bounds are also what
		// scaleItemIcon reads next.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		scoreItem.setCompoundDrawables(null, drawable, null, null);
		scoreItem.setText(title);
		// handleMenuClick unboxes this tag to pick action 6 or 5, so the score item must go
		// through this method before it can be clicked.
		scoreItem.setTag(showGoogle);
		scaleItemIcon(scoreItem);
	}

	/**
	 * set the bubble Count for desktop settings menu item
	 * 
	 * @param count
	 */
	public void setDesktopBubbleCount(int count) {
		// The null guard matters because this public method can be called before initViews has
		// looked the view up.
		if (desktopBubble == null)
			return;

		// When the hidden preference is set, no count is shown, including zero. Otherwise the
		// count is shown as it is.
		if (!CommonPrefs.getInstance().isDesktopBubbleHidden()) {
			desktopBubble.setVisibility(View.VISIBLE);
			desktopBubble.setText(String.valueOf(count));
		} else {
			desktopBubble.setVisibility(View.INVISIBLE);
		}
	}

	private void setThemeBubbleCount(int count) {
		// A count of zero or less hides the badge, though its text is still updated.
		themeBubble
				.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
		themeBubble.setText(String.valueOf(count));
	}

	private void setEffectBubbleCount(int count) {
		// The hidden flag wins over any count.
		if (ThemeManager.getInstance().isEffectBubbleHidden()) {
			effectBubble.setVisibility(View.INVISIBLE);
		} else {
			effectBubble.setVisibility(count > 0 ? View.VISIBLE
					: View.INVISIBLE);
			effectBubble.setText(String.valueOf(count));
		}
	}

	@Override
	public void onClick(GLView v) {
		if (rootView != null) {
			ThemeManager.getInstance().openThemeSettings(
					rootView.getContext());
		}
		dismissResult = "1";
		clickedView = v;
		hideMenu();
	}

	public void setMenuItemListener(MenuItemListener l) {
		menuItemListener = l;
	}

	public boolean isShowing() {
		return (rootView != null && rootView.getVisibility() == View.VISIBLE);
	}

	/**
	 * Cancelling a running animator also calls onAnimationEnd. If the menu was closing, its
	 * cleanup, including handleMenuClick, runs here before the open animation starts, or before
	 * the blocking check returns.
	 */
	public void show(String source) {
		lastOpenTime = System.currentTimeMillis();
		if (isAnimating) {
			openAnimator.cancel();
		}

		// Any of these flags makes show() return after only the open time is recorded and any
		// animation is cancelled.
		if (wallpaperBlocked || ratingPending || settingBlocked
				|| bannerPending || promoBlocked || themeBlocked
				|| adLoadPending)
			return;

		// Uses the shorter screen side, so the bar is as wide in landscape as in portrait. For
		// example, 1080x2340 and 2340x1080 both give 1080.
		menuBar.getLayoutParams().width = computeMenuWidth();
		updateScoreItem();
		rootView.setVisibility(View.VISIBLE);

		if (promotionBounds != null) {
			loadPromotion();
		}

		animateOpen();
		// This runs after the root is made visible, so isShowing() is true and the status bar is
		// turned off. Only KitKat and earlier take this path on open.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			updateStatusBar();
		}

		openSource = source;
		// default_launcher is "1" once the launcher wizard is done, otherwise "2".
		UserBehaviorIpcManager.getInstance().report(false,
				"launcher_menu_open",
				"value", openSource,
				"default_launcher",
				LauncherWizardState.getInstance().isDone() ? "1" : "2");
	}

	private int computeMenuWidth() {
		DisplayMetrics metrics = rootView.getContext().getResources()
				.getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		return h > w ? w : h;
	}

	public void hideMenu() {
		if (isAnimating) {
			openAnimator.cancel();
		}
		dismissMenu(true);
		if (launcher != null) {
			// The balloon switcher is asked to show again only after the close has begun.
			BalloonSwitcher balloonSwitcher = launcher.getBalloonSwitcher();
			if (balloonSwitcher != null) {
				balloonSwitcher.showIfAllowed();
			}
		}
	}

	public void dismissMenu(boolean animate) {
		FrameLayout root = (FrameLayout) launcher.getRootLayout();
		// Passes null to the provider's onAdReady, the same call loadPromotion uses to register
		// this menu.
		MenuAdProvider.getInstance().onAdReady(null);
		if (spreadLayout != null) {
			root.removeView(spreadLayout);
		}

		View banner = findBanner();

		// The animated path leaves the cleanup to onAnimationEnd and to the banner fade-out's end,
		// which removes the banner.
		if (animate) {
			if (isAnimating) {
				openAnimator.cancel();
			}
			animateClose();
			if (banner != null) {
				animateBanner(false);
			}
		} else {
			// Without animation, the closed end state is set at once: workspace alpha 1 and
			// overlay progress 0, or blur level 0, matching the last frame of the close animation.
			rootView.setVisibility(View.GONE);
			boolean darken = BrandUtils.useDimOverlay();
			boolean darkTheme = BrandUtils.useAlphaInsteadOfBlur() || darken;
			if (launcher != null && darkTheme) {
				launcher.setWorkspaceAlpha(1);
				if (darken) {
					launcher.getOverlay().setProgress(0.0f);
				}
			} else {
				launcher.getBlurView().setBlurLevel(0);
			}

			if (closeListener != null) {
				closeListener.onMenuClosed();
			}
			if (banner != null) {
				banner.setVisibility(View.INVISIBLE);
			}
			removeBanner();
			updateStatusBar();
		}
		UserBehaviorIpcManager.getInstance().report(false,
				"launcher_menu_dismiss", "result",
				dismissResult, "value", openSource, "times", "0");
		// Reset so that the next dismiss without an item click reports "0".
		dismissResult = "0";
		// The animated path calls onMenuHidden from onAnimationEnd instead, so each dismiss calls
		// it once.
		if (!animate)
			LauncherHolder.onMenuHidden(this);
	}

	/**
	 * Each flag setter checks the status bar again, because any set flag keeps it hidden.
	 */
	public void setWallpaperBlocked(boolean blocked) {
		wallpaperBlocked = blocked;
		updateStatusBar();
	}

	public void setThemeBlocked(boolean blocked) {
		themeBlocked = blocked;
		updateStatusBar();
	}

	public void setSettingBlocked(boolean blocked) {
		settingBlocked = blocked;
		updateStatusBar();
	}

	public void setAnimationBlocked(boolean blocked) {
		animationBlocked = blocked;
		updateStatusBar();
	}

	public void setScreenBlocked(boolean blocked) {
		screenBlocked = blocked;
		updateStatusBar();
	}

	public void setMenuBlocked(boolean blocked) {
		menuBlocked = blocked;
		updateStatusBar();
	}

	private void updateStatusBar() {
		// True only when no flag is set and the menu is not showing. For example, an open menu
		// alone turns the status bar off.
		boolean enabled = !wallpaperBlocked && !ratingPending
				&& !themeBlocked && !adLoadPending && !settingBlocked
				&& !bannerPending && !promoBlocked && !animationBlocked
				&& !screenBlocked && !menuBlocked && !isShowing();

		applyStatusBarState(enabled);
	}

	private void applyStatusBarState(final boolean enabled) {
		// enabled is captured when the task is posted, not when it runs.
		ThreadManager.post(0, new Runnable() {
			@Override
			public void run() {
				// The context is read when the task runs, and it must be an Activity; its window changes on the UI thread.
				BrandUtils.setStatusBarVisible(
						((Activity) rootView.getContext()).getWindow(),
						enabled);
			}
		});
	}

	/**
	 * Same flags as updateStatusBar, but without the isShowing() check.
	 */
	public boolean isIdle() {
		return !wallpaperBlocked && !ratingPending && !settingBlocked
				&& !bannerPending && !promoBlocked && !animationBlocked
				&& !themeBlocked && !screenBlocked && !menuBlocked
				&& !adLoadPending;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator a) {
		// Fraction goes from 0 to 1 in both directions. Opening with a menuHeight of 180 at a
		// fraction of 0.5 puts the bar at 90px with the root at half alpha. Closing mirrors this.
		float fraction = (Float) a.getAnimatedValue();
		boolean darken = BrandUtils.useDimOverlay();
		// The dim-overlay brand setting implies the alpha path. Otherwise the workspace is
		// blurred, not faded.
		boolean darkTheme = BrandUtils.useAlphaInsteadOfBlur() || darken;
		if (isOpening) {
			if (launcher != null && darkTheme) {
				launcher.setWorkspaceAlpha(1.0f - fraction);
				if (darken) {
					launcher.getOverlay().setProgress(fraction);
				}
			} else {
				launcher.getBlurView().setBlurLevel(fraction);
			}
			menuBar.setTranslationY(menuHeight * (1.0f - fraction));
			rootView.setAlpha(fraction);
		} else {
			menuBar.setTranslationY(menuHeight * fraction);
			rootView.setAlpha(1.0f - fraction);
			if (launcher != null && darkTheme) {
				launcher.setWorkspaceAlpha(fraction);
				if (darken) {
					launcher.getOverlay().setProgress(1.0f - fraction);
				}
			} else {
				launcher.getBlurView().setBlurLevel(1.0f - fraction);
			}
		}
	}

	@Override
	public void onAnimationCancel(Animator a) {
		isAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animator a) {
	}

	@Override
	public void onAnimationEnd(Animator a) {
		isAnimating = false;
		// Order matters: the root becomes GONE before updateStatusBar so isShowing() is false. The
		// item action then runs on a closed menu, and only after that is the banner removed and
		// the holder told.
		if (!isOpening) {
			menuBar.setVisibility(View.INVISIBLE);
			rootView.setVisibility(View.GONE);
			if (closeListener != null) {
				closeListener.onMenuClosed();
			}
			pendingDismiss = false;
			updateStatusBar();
			handleMenuClick();
			removeBanner();
			LauncherHolder.onMenuHidden(this);
		} else {
			// A cancelled open may have left the root hidden, so it is made visible again.
			if (rootView.getVisibility() != View.VISIBLE) {
				rootView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onAnimationStart(Animator a) {
		isAnimating = true;
		// The bar and banner become visible only when an open starts. Closing leaves them visible
		// until its end.
		if (isOpening) {
			menuBar.setVisibility(View.VISIBLE);
			View banner = findBanner();
			if (banner != null) {
				banner.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initOpenAnimator() {
		// One animator serves both directions. The isOpening flag, set just before start, decides
		// how each frame is applied.
		openAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		openAnimator.addUpdateListener(this);
		openAnimator.addListener(this);
	}

	private void animateOpen() {
		// Must be set before start(), because onAnimationStart and the first update read it.
		isOpening = true;
		openAnimator.setDuration(300L);
		openAnimator.start();
	}

	private void animateClose() {
		isOpening = false;
		openAnimator.setDuration(300L);
		openAnimator.start();
	}

	public interface MenuItemListener {
		/**
		 * Codes from handleMenuClick: 1 system settings, 2 add widget, 3 wallpaper, 4 desktop
		 * settings, 5 feedback, 6 rating, 7 new folder, 8 effect, 9 screen management, 10 theme, 0
		 * any other view. Every shown call passes closeMenu as true.
		 */
		public void onMenuItemSelected(boolean closeMenu, int id);
	}

	public interface MenuCloseListener {
		public void onMenuClosed();
	}

	private void handleMenuClick() {
		// A close with no tapped view only resets the launcher's menu state.
		if (clickedView == null) {
			if (launcher != null) {
				launcher.resetMenuState();
			}
			return;
		}

		switch (clickedView.getId()) {
		case R.id.menu_item_system_setting:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 1);
			}
			break;
		case R.id.menu_item_wallpaper:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 3);
			}
			break;
		case R.id.menu_item_desktop_settings:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 4);
				// The badge is marked seen, in preferences and on screen, only when a listener
				// exists and the badge was visible.
				if (desktopBubble.getVisibility() == View.VISIBLE) {
					CommonPrefs.getInstance().setDesktopSettingsBubbleSeen(true);
					desktopBubble.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.menu_item_new_folder:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 7);
			}
			break;
		case R.id.menu_item_add_widget:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 2);
			}
			break;
		case R.id.menu_item_them:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 10);
			}
			break;
		case R.id.menu_item_score:
			boolean showGoogle = (Boolean) clickedView.getTag();
			if (menuItemListener != null) {
				int result = 0;
				if (showGoogle) {
					// Only the rating path records a new prompt time, which restarts the three-day
					// window in updateScoreItem.
					CommonPrefs.getInstance().markRatingPrompted();
					result = 6;
				} else {
					result = 5;
				}
				menuItemListener.onMenuItemSelected(true, result);
			}
			break;
		case R.id.menu_item_screen_management:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 9);
			}
			break;
		case R.id.menu_item_effect_setting:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 8);
			}
			break;
		default:
			if (menuItemListener != null) {
				menuItemListener.onMenuItemSelected(true, 0);
			}
			break;
		}
		// Cleared so that a later close without a tap takes the null path.
		clickedView = null;
	}

	@Override
	public void update(final Observable observable, final Object arg) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (observable instanceof WallpaperChangeTimer) {

				} else if (observable instanceof WallpaperBubbleModel) {
					int count = (Integer) arg;
					setThemeBubbleCount(count);
				} else if (observable instanceof EffectState) {
					int count = (Integer) arg;
					setEffectBubbleCount(count);
				}
			}
		};
		// Runs at once when already on thread 0, otherwise posts there, so badge views are only
		// touched from that thread.
		if (ThreadManager.runningOn(0)) {
			run.run();
		} else {
			ThreadManager.post(0, run);
		}
	}

	/**
	 * Reads the current counts from both singletons, the same way initViews does.
	 */
	public void refreshBubbles() {
		setThemeBubbleCount(WallpaperBubbleModel.getInstance().getCount());
		setEffectBubbleCount(EffectState.getInstance().getEffectState());
	}

	private void setMenuIcons() {
		Resources res = rootView.getResources();
		for (int i = 0; i < menuItemIds.length; i++) {
			GLTextView item = (GLTextView) rootView
					.findViewById(menuItemIds[i]);
			// Intrinsic bounds give each icon the size that scaleItemIcon later keeps.
			item.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(menuItemIcons[i]), null, null);
		}
	}

	/**
	 * Registers this menu with the provider and asks for the next ad; the ad comes back through
	 * onAdReady.
	 */
	public void loadPromotion() {
		if (!canShowPromotion())
			return;
		MenuAdProvider.getInstance().onAdReady(this);
		MenuAdProvider.getInstance().showNextAd();
	}

	private void removeBanner() {
		FrameLayout root = (FrameLayout) launcher.getRootLayout();
		View container = findBanner();
		if (container != null) {
			// The tag holds the ad set in addBanner. The ad is detached from the view before the
			// view leaves the root.
			if (container.getTag() instanceof NativeAd2) {
				NativeAd2 oldAd = (NativeAd2) container.getTag();
				oldAd.unregisterView();
			}
			root.removeView(container);
		}
	}

	private ViewGroup addBanner(NativeAd2 ad) {
		// Removing first keeps at most one banner in the root. A null ad leaves none.
		removeBanner();
		if (ad == null) {
			return null;
		}

		ViewGroup container = null;
		// The container type follows the ad kind: an app-install ad view, a content ad view, or a
		// plain FrameLayout for anything else.
		if (AdTypeChecker.isAppInstallAd(ad)) {
			container = (NativeAppInstallAdView) LayoutInflater.from(launcher)
					.inflate(R.layout.menu_banner_appinstall_ad_container, null);
		} else if (AdTypeChecker.isContentAd(ad)) {
			container = (NativeContentAdView) LayoutInflater.from(launcher)
					.inflate(R.layout.menu_banner_content_ad_container, null);
		} else {
			container = new FrameLayout(appContext);
		}

		// This id is how findBanner, removeBanner and animateBanner find the container later.
		container.setId(R.id.setting_banner_id);
		container.setTag(ad);
		FrameLayout.LayoutParams params;
		if (AdTypeChecker.isAppInstallAd(ad)) {
			// Reads promotionBounds, so it needs the placeholder's bounds to have been built
			// first.
			params = new FrameLayout.LayoutParams(promotionBounds.width,
					promotionBounds.height);
			params.topMargin = promotionBounds.top;
			params.leftMargin = promotionBounds.left;

		} else {
			params = new FrameLayout.LayoutParams(promotionBounds.width,
					promotionBounds.height);
			params.topMargin = promotionBounds.top;
			params.leftMargin = promotionBounds.left;
		}

		FrameLayout root = (FrameLayout) launcher.getRootLayout();
		root.addView(container, params);
		return container;
	}

	private View findBanner() {
		// Finds the first view with the banner id anywhere under the launcher root.
		FrameLayout root = (FrameLayout) launcher.getRootLayout();
		return root.findViewById(R.id.setting_banner_id);
	}

	private void showPromotionAd(NativeAd2 ad) {
		if (!canShowPromotion()) {
			return;
		}

		ViewGroup container = addBanner(ad);
		if (container == null) {
			return;
		}

		SettingMenuPromotionBanner banner = new SettingMenuPromotionBanner(
				appContext, null, 0, ad);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		container.addView(banner, params);

		banner.bindAd(container, ad);
		boolean isFacebookAd = UniversalAdUtils.isFacebookAd(ad.getAdTypeName());
		// Under that policy, ads that pass the isFacebookAd check register only the media and
		// category views. Otherwise the whole container is registered for interaction.
		if (AdInteractionPolicy.registerMediaViewsOnly() && isFacebookAd) {
			ad.registerViewForInteraction(banner.getmMediaViewLayout());
			ad.registerViewForInteraction(banner.getCatView());
		} else {
			ad.registerViewForInteraction((View) container);
		}

		// For ad type names other than "bm" and those that pass isAdMobAd, the banner's own click
		// handling is cleared, leaving clicks to the registration above.
		if (!"bm".equals(ad.getAdTypeName())
				&& !UniversalAdUtils.isAdMobAd(ad.getAdTypeName())) {
			banner.setOnClickListener(null);
			banner.setOnClickListenerToNull();
		}

		// Starts transparent so the fade-in goes from 0 to full alpha.
		container.setAlpha(0.0f);
		animateBanner(true);
	}

	private void animateBanner(final boolean show) {
		// Duration is set once, 300ms, the same as the menu animator.
		if (bannerAnimator == null) {
			bannerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
			bannerAnimator.setDuration(300L);
		}

		// The banner is captured when the fade is set up. If none exists, the update callback does
		// nothing.
		final View banner = findBanner();
		// Old listeners are removed before cancel(), so cancelling an earlier fade does not run
		// its end logic, such as removing a banner that has just been shown.
		bannerAnimator.removeAllListeners();
		bannerAnimator.removeAllUpdateListeners();
		bannerAnimator.cancel();
		bannerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float fraction = (Float) a.getAnimatedValue();
				int height = promotionBounds.height;
				int top = promotionBounds.top;

				if (banner == null) {
					return;
				}

				if (show) {
					banner.setAlpha(fraction);
				} else {
					banner.setAlpha(1.0f - fraction);
				}
			}
		});

		bannerAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator a) {
				// Only a fade-out that is cancelled after it starts removes the spread layout
				// here.
				if (show) {
					return;
				}
				FrameLayout root = (FrameLayout) launcher.getRootLayout();
				if (spreadLayout != null) {
					root.removeView(spreadLayout);
				}
			}

			@Override
			public void onAnimationEnd(Animator a) {
				// A finished fade-out removes the banner and its ad registration.
				if (!show) {
					removeBanner();
					return;
				}

				if (banner == null && !isOpening) {
					return;
				}

				FrameLayout root = (FrameLayout) launcher.getRootLayout();
				boolean isInterstitial = AdSettings.getInstance().shouldShowProSpread();
				if (isInterstitial) {
					// The spread layout is inflated once, with type 1, then moved back into the
					// root each time. Removing it from any parent first avoids adding a view that
					// already has a parent.
					if (spreadLayout == null) {
						LayoutInflater inflater = LayoutInflater.from(root
								.getContext());
						spreadLayout = (LauncherProSpreadLayout) inflater
								.inflate(R.layout.launcher_pro_spread_layout,
										null);
						spreadLayout.setCurrentType(1);
						spreadLayout.refresh();
					}

					if (spreadLayout.getParent() != null) {
						root.removeView(spreadLayout);
					}

					root.addView(spreadLayout);

					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) spreadLayout
							.getLayoutParams();
					// Top is 40dp. Left and right both equal the placeholder's left edge, so the
					// layout is inset by the same amount on each side.
					lp.topMargin = adBounds.top;
					lp.leftMargin = adBounds.left;
					lp.rightMargin = adBounds.left;
				}
			}

			@Override
			public void onAnimationRepeat(Animator a) {
			}

			@Override
			public void onAnimationStart(Animator a) {
			}

		});

		bannerAnimator.start();
	}
}
