/*
 * Shows a full-screen overlay window over the launcher's open folder. The overlay slides up to
 * reveal a native ad from NativeAdPool and a promotion list built from the folder's accumulated
 * ads. showAdLayout chooses the content, computes adHeight (the collapsed window's y offset),
 * builds window params and adds the view through WindowManager. Title clicks, vertical drags and
 * check() then call animateExpand, which moves windowParams.y with slideAnimator, and
 * removeAdWindow tears the session down and reports it. The ad manager's listener fills the pool
 * as loads succeed, and a cropped, blurred wallpaper is cached to a file and used as the
 * background.
 */
package com.telbenex.launcher.folder.ad.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alterel.base.util.misc.Objects;
import com.alterel.ui.app.market.Ad;
import com.alterel.util.CommonUtils;
import com.cmcm.adsdk.nativead.CMNativeAd;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.catalog.core.AppEntry;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.adsdk.nativead.NativeAdListener;
import com.cmcm.gl.engine.util.DisplayUtil;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.local.LauncherLocationPrefs;
import com.telbenex.business.sdk.imageload.ImageLoadDirs;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.infoc.userbehavior.UserBehaviorManager;
import com.telbenex.launcher.ExtraPageRegistry;
import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.utils.WallpaperBitmapUtil;
import com.telbenex.launcher.folder.FolderController;
import com.telbenex.launcher.folder.ad.callback.AdCallback;
import com.telbenex.launcher.folder.ad.callback.AdCondition;
import com.telbenex.launcher.folder.ad.util.AdTimeUtil;
import com.telbenex.launcher.folder.ad.util.NativeAdPool;
import com.telbenex.launcher.folder.ad.util.NativeAdViewFactory;
import com.telbenex.launcher.folder.ad.util.StackBlur;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.util.BitmapUtil;
import com.telbenex.launcher.util.BrandUtils;

import java.io.File;
import java.util.List;

/**
 * 裂变广告布局管理类(1,native通用大图广告;2，AB类样式的但应用推广布局；3，没有但用推广布局);
 */

public class AdLayoutManager extends FrameLayout implements
		ExtraPageRegistry.DeferredTask, AdCallback, AdCondition {

	private static final String TAG = "AdLayoutManager";

	/**
	 * Report tables passed to the behavior reporters: FILE_NEI_TUI for open and close of a
	 * session, FILE_AD_TUI for display and click, FILE_ACTIVE for gestures, FILE_REQUEST for load
	 * status.
	 */
	private static final String FILE_NEI_TUI = "launcher_folder_neitui";
	private static final String FILE_AD_TUI = "launcher_file_ads";
	private static final String FILE_ACTIVE = "launcher_file_active";
	private static final String FILE_REQUEST = "launcher_file_request";

	/**
	 * Sent as "act" in both the opening and the closing FILE_NEI_TUI report.
	 */
	private static final String ACT_FILE_NEW_VERSION = "1";

	/**
	 * load_status values from reportAdRequest: a request was issued, an ad loaded, or loading
	 * failed.
	 */
	private static final String LOAD_STATUS_TYPE_REQUEST = "1";
	private static final String LOAD_STATUS_TYPE_SUCCESS = "2";
	private static final String LOAD_STATUS_TYPE_FAILED = "3";

	/**
	 * "active" values for reportAdEvent; the promotion-only display report in
	 * initAdPromotionLayout passes the literal "3" instead.
	 */
	private static final String ACTIVE_TYPE_DISPLAY = "1";
	private static final String ACTIVE_TYPE_CLICK = "2";

	/**
	 * ad_active values: 1 title click that expands, 2 upward drag, 3 title click that collapses, 4
	 * collapse through check(), 5 downward drag.
	 */
	private static final String ACT_TYPE_BUTTON = "1";
	private static final String ACT_TYPE_UP_SLIDE = "2";
	private static final String ACT_TYPE_BUTTON_WHEN_EXPAND = "3";
	private static final String ACT_TYPE_DRAG_OUT_BEFORE_LAUNCHER = "4";
	private static final String ACT_TYPE_DOWN_SLIDE = "5";

	/**
	 * Returned by mapFolderType for an empty or unmatched category, and used in display reports
	 * when no folder info exists.
	 */
	private static final String UNKNOWN_FOLDER_TYPE = "-1";

	/**
	 * Preference key for the path written by saveBlurBitmap; loadWallpaperBlur reads it back when
	 * no fresh blur is needed.
	 */
	private static final String BLUR_THEME_IMAGE = "BLUR_THEME_IMAGE";

	/**
	 * Child of nativeAdLayout built by NativeAdViewFactory for the current ad; removed before a
	 * new one is added.
	 */
	private View nativeAdView = null;

	// native渲染高度
	private int adHeight = 0;
	// 是否文件夹展开广告弹框
	private boolean expanded = false;

	/**
	 * Created anew by each showAdLayout to run from 0 to adHeight; gestures reuse it, and
	 * animateExpand replaces its update listener each time.
	 */
	private ValueAnimator slideAnimator = null;
	private NativeAdManager nativeAdManager;
	/**
	 * Ad obtained from NativeAdPool in showAdLayout; null selects the promotion-only layout.
	 */
	private NativeAd2 nativeAd = null;

	//底部虚拟键导航栏高度
	private int softButtonsBarHeight = 0;
	//状态栏高度
	private int statusBarHeight = 0;
	// 下半部分布局高度，默认为Title，AdApp layout
	private int subAdLayoutHeight = 0;

	private WindowManager windowManager;
	/**
	 * Built by showAdLayout; animateExpand's update listener changes its y and pushes it to the
	 * window manager.
	 */
	private WindowManager.LayoutParams windowParams;

	private ScrollView scrollView;
	// nativeAd 顶部标题栏
	private RelativeLayout titleContainer;
	// 存放nativeAd布局，上半部分
	private FrameLayout nativeAdLayout;

	//存放推广横幅布局
	private AdPromotionLayout promotionLayout;

	private ImageView refreshView; // Folder窗口展开关闭刷新图标，上箭头，下箭头
	private ImageView refreshAnimView;// 刷新动画
	private ImageView refreshView2;

	/**
	 * Fade the launcher's folderWindowView opposite to the overlay: out when the overlay expands,
	 * in when it collapses.
	 */
	private ObjectAnimator fadeInAnimator = null;
	private ObjectAnimator fadeOutAnimator = null;

	/**
	 * Guide animations built by buildRefreshAnimations; stopRefreshAnimations cancels and nulls
	 * them, so each start builds fresh sets.
	 */
	private AnimatorSet refreshAnimSet;
	private AnimatorSet refreshAlphaSet;

	/**
	 * Previous touch position in this view. onInterceptTouchEvent updates it on every event, so
	 * each MOVE delta is measured from the last event, not from the down point.
	 */
	private int lastTouchX = 0;
	private int lastTouchY = 0;

	/**
	 * Folder page the promotion list was last bound for; animateExpand rebinds the list when the
	 * current page differs.
	 */
	private int folderPosition = 0;

	/**
	 * 4dp in pixels; a move counts as vertical only when its vertical delta exceeds this.
	 */
	private int touchSlop;
	// 桌面模糊背景位图
	private Bitmap blurBitmap;
	/**
	 * Wallpaper capture, held only while loadWallpaperBlur crops it.
	 */
	private Bitmap blurSourceBitmap;
	// 是否获取桌面背景
	private boolean needBlur;

	/**
	 * initAdPromotionLayout clears this when there is nothing to show, and showAdLayout then skips
	 * adding the window; showAdLayout and removeAdWindow set it back to true.
	 */
	private boolean addToWindow = true;

	private FrameLayout appAdLayout;

	private View appLayoutMargin;
	private Context context;
	// 当前用户是否为新用户
	private String isNewUser;

	/**
	 * Set when the overlay expands; removeAdWindow uses it to choose the open1 value and whether
	 * pkgNames is reported.
	 */
	private boolean hasAdShown = false;

	/**
	 * Package names of the promotion ads joined with " : ", rebuilt by each initAdPromotionLayout
	 * call.
	 */
	private StringBuilder pkgNames = new StringBuilder();

	public AdLayoutManager(@NonNull Context context) {
		super(context);
		// The field must be set before initView, because getSoftButtonsBarHeight reads this field
		// rather than a parameter. initView also casts the context to Launcher, so a context of
		// any other type fails with ClassCastException.
		this.context = context;

		initView(context);
		createNativeAdManager(context);
	}

	public AdLayoutManager(@NonNull Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView(context);
		createNativeAdManager(context);
	}

	public AdLayoutManager(@NonNull Context context,
			@Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		initView(context);
		createNativeAdManager(context);
	}

	/**
	 * Inflates the scroll layout without a parent and caches its children. It also reads the
	 * new-user flag, the navigation bar height and the status bar height, which the later height
	 * math and reports depend on.
	 */
	private void initView(Context context) {
		Logger2.debug(TAG,"创建AdLayoutManager......");
		needBlur = true;

		//新用户标记
		isNewUser = getNewUserFlag(context);
		//虎皮检测
		softButtonsBarHeight = getSoftButtonsBarHeight();
		//状态栏高度
		statusBarHeight = BrandUtils.getStatusBarHeight(context);

		// Folder窗口展开和关闭动画
		fadeInAnimator = ObjectAnimator.ofFloat(
				((Launcher) context).folderWindowView,
				"alpha", 0.0f, 1.0f);

		fadeOutAnimator = ObjectAnimator.ofFloat(
				((Launcher) context).folderWindowView,
				"alpha", 1.0f, 0.0f);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		scrollView = (ScrollView) LayoutInflater.from(context).inflate(
				R.layout.ad_scroller_layout, null);

		titleContainer = (RelativeLayout) scrollView
				.findViewById(R.id.container_title);
		nativeAdLayout = (FrameLayout) scrollView.findViewById(
				R.id.ad_native_layout);
		appLayoutMargin = scrollView.findViewById(
				R.id.ad_app_layout_margin);
		appAdLayout = (FrameLayout) scrollView.findViewById(
				R.id.ad_app_layout);

		refreshView = (ImageView) scrollView.findViewById(R.id.refresh);
		refreshView2 = (ImageView) scrollView.findViewById(R.id.refresh2);
		refreshAnimView = (ImageView) scrollView.findViewById(R.id.refresh_anim);

		final RelativeLayout ad_layout = (RelativeLayout) scrollView
				.findViewById(R.id.ad_layout_folder);
		final ViewGroup.LayoutParams layoutParams = ad_layout
				.getLayoutParams();

		// Gives the scrollable content a full screen of height, while the window's y offset
		// decides how much of it shows.
		layoutParams.height = DimenUtils.getScreenHeight();

		addView(scrollView);

		// Converts the slop to pixels; for example, at density 3 it is 12px.
		this.touchSlop = DisplayUtil.dipToPx(context, 4.0F);

		// Both start hidden; showAdLayout reveals them only when a native ad is present.
		nativeAdLayout.setVisibility(View.GONE);
		appLayoutMargin.setVisibility(View.GONE);
	}

	/**
	 * Does nothing for EU-flow users. Each issued request is reported as LOAD_STATUS_TYPE_REQUEST,
	 * and the loaded ad reaches the pool through the listener's adLoaded.
	 */
	public void preloadAd() {
		// 如果是欧盟用户不请求广告
		if (nativeAdManager != null) {
			Logger2.debug(TAG,"preLoad()......");
			if(CommonUtils.isEuropeUnionFlow(LauncherHolder
					.getInstance().getContext())) {
				return;
			}
			nativeAdManager.preloadAd();
			reportAdRequest(LOAD_STATUS_TYPE_REQUEST);
		}
	}

	/**
	 * Same gating and report as preloadAd, but it calls the manager's loadAd.
	 */
	public void loadAd() {
		// 如果是欧盟用户不请求广告
		if (nativeAdManager != null) {
			Logger2.debug(TAG,"loadAd......");
			if(CommonUtils.isEuropeUnionFlow(LauncherHolder
					.getInstance().getContext())) {
				return;
			}
			nativeAdManager.loadAd();
			reportAdRequest(LOAD_STATUS_TYPE_REQUEST);
		}
	}

	/**
	 * Registers this view with the Launcher, asks the pool for an ad, sizes the collapsed offset
	 * and fills the layout. The window is added only while the folder is open and content exists.
	 * With an ad, adHeight = screen - 122dp - status bar; for example, 1920 - 366 - 72 = 1482 at
	 * density 3, which leaves subAdLayoutHeight 438 visible at the bottom. Without an ad the
	 * margin is 135dp instead.
	 */
	public void showAdLayout() {

		// The guide animation plays only until the title has ever been clicked or the overlay
		// expanded.
		startRefreshAnimations();
		UserBehaviorIpcManager.getInstance().report(
				false,
				FILE_NEI_TUI,
				"open1", "0",
				"act", ACT_FILE_NEW_VERSION,
				"themepn", "");


		Logger2.debug(TAG,"showAdLayout(Context context)......");

		((Launcher) context)
				.setAdCallback(this);
		((Launcher) context)
				.setAdCondition(this);

		setVisibility(View.VISIBLE);

		final FolderController folderController = ((Launcher) context).getFolderController();

		FolderInfo folderInfo = folderController.getCurrentFolderInfo();

		folderPosition = folderController.getCurrentPage();

		Logger2.debug(TAG,"当前Folder的currentFolderPostion="+folderPosition);
		// 底部布局内容
		nativeAd = NativeAdPool.getInstance().getAd();

		// Drops the previous ad view so a new one does not stack beside it.
		if(nativeAdLayout != null && nativeAdView != null && nativeAdView.getParent() != null){
			nativeAdLayout.removeView(nativeAdView);
		}

		if (nativeAd != null) {
			Logger2
					.debug(TAG,
							"存在广告创建native:Priority=" + ((CMNativeAd) nativeAd).getAdPriorityIndex());
			adHeight = DimenUtils.getScreenHeight()
					- DisplayUtil.dipToPx(context, 122.0F)
					- statusBarHeight;

			nativeAdView = NativeAdViewFactory.createView(LauncherApplication
					.getAppContext(), nativeAd);
			nativeAdLayout.addView(nativeAdView);
			nativeAdLayout.setVisibility(View.VISIBLE);

			appLayoutMargin.setVisibility(View.VISIBLE);

			// An ad was obtained, so a preload refills the pool for the next opening.
			if (nativeAdManager != null) {
				nativeAdManager.preloadAd();
				reportAdRequest(LOAD_STATUS_TYPE_REQUEST);
			}
		} else {
			// 如果没有广告,重新拉下广告
			if (nativeAdManager != null) {
				nativeAdManager.loadAd();
				reportAdRequest(LOAD_STATUS_TYPE_REQUEST);
			}

			if(nativeAdLayout != null && appLayoutMargin != null) {
				nativeAdLayout.setVisibility(View.GONE);
				appLayoutMargin.setVisibility(View.GONE);

				adHeight = DimenUtils.getScreenHeight() - DisplayUtil.dipToPx(context, 135.0F)
						- statusBarHeight;
			}
			else {
				adHeight = 0;
			}
		}

		// Must follow the adHeight choice, since both the animator range and the window offset use
		// that value.
		slideAnimator = ValueAnimator.ofInt(0, adHeight);

		subAdLayoutHeight = DimenUtils.getScreenHeight() - adHeight;

		// Reset before initAdPromotionLayout, which may clear it when there is nothing to display.
		addToWindow = true;
		//如果没有native广告，初始化APP推广布局
		if (nativeAd == null) {
			Logger2.debug(TAG, "如果没有native广告，那么尝试初始化App推广布局");
			initAdPromotionLayout(context, nativeAd, folderInfo);
		}


		// With the folder closed, nothing is attached, although the ad request above has already
		// been issued.
		if (!folderController.isFolderOpen()) {
			return;
		}

		if (!addToWindow) {
			return;
		}

		Logger2.debug(TAG, "isAddToWindow=" + addToWindow);
		//创建窗口
		windowParams = createWindowParams(adHeight);

		// Detaches a previous attachment first, because WindowManager.addView throws for a view
		// that is already added.
		if (this.getParent() != null) {
			windowManager.removeViewImmediate(this);
		}

		// Adding a window for a finishing or destroyed activity fails, so both states are checked
		// first.
		if (context != null
				&& !((Launcher) context).isFinishing()
				&& !((Launcher) context).isDestroyed()) {
			windowManager.addView(this, windowParams);

			// Only native ads report a display here; promotion-only displays are reported inside
			// initAdPromotionLayout.
			if (nativeAd != null) {
				reportAdEvent(isNewUser, getAdSourceCode(nativeAd), ACTIVE_TYPE_DISPLAY,
						folderInfo != null ? mapFolderType(folderInfo.category) : UNKNOWN_FOLDER_TYPE);
			}

			// The click listener keeps this call's adHeight and animator.
			bindTitleClick(adHeight, slideAnimator);
		}
	}

	/**
	 * 初始化无native，仅有推广横幅布局
	 * @param context
	 * @param folderInfo
	 */
	private void initAdPromotionLayout(Context context, final NativeAd2 nativeAd,
									   final FolderInfo folderInfo) {
		Logger2.debug(TAG, "initAdPromotionLayout........");

		// Without folder info nothing can be bound; the window is suppressed only when there is
		// also no native ad.
		if (folderInfo == null) {
			if (nativeAd == null) {
				addToWindow = false;
			}
			return;
		}

		boolean hasAds = true;
		// hasAds is true exactly when the accumulated list is non-null and non-empty.
		if (folderInfo.getAccumulatedAds() != null && (folderInfo.getAccumulatedAds() == null || folderInfo.getAccumulatedAds().size() != 0)) {
			hasAds = true;
		} else {
			hasAds = false;
		}

		// Detaches the old promotion layout before building a new one.
		if (appAdLayout != null && promotionLayout != null && promotionLayout.getParent() != null) {
			appAdLayout.removeView(promotionLayout);
		}

		if (!hasAds) {
			Logger2.debug(TAG, "没有数据，开启拉去");
			FolderController folderController = ((Launcher) context).getFolderController();

			if(folderController.isAdEnabled() && !folderInfo.isExpanded()) {
				Logger2.debug(TAG, "正式拉去！");

				//已经拉过，标记
				folderInfo.setExpanded(true);
				folderController
						.fetchAds(folderInfo);
			}
			else {
				folderInfo.setExpanded(false);
			}
		}

		//既没有native广告，也没有App推广信息，隐藏该窗口
		if (nativeAd == null && !hasAds) {

			addToWindow = false;
			Logger2.debug(TAG, "既没有native广告.也没有推广app.....");

			return;
		}

		promotionLayout = new AdPromotionLayout(context);
		promotionLayout.initialize();

		Logger2.debug(TAG, "推广APP-List=" + folderInfo.getAccumulatedAds()
				+ ",文件夹类型：" + folderInfo.category);
		promotionLayout.setList(folderInfo.getAccumulatedAds(), folderInfo.getFolderTag(), folderInfo.getAdList());

		//接推广横幅
		List<Ad> promotionAds = folderInfo.getAccumulatedAds();

		// Rebuilt for each binding; for example, ads a, b and c give "a : b : c".
		pkgNames.setLength(0);
		if (promotionAds != null) {
			int adCount = promotionAds.size();
			for (int i = 0; i < adCount; i++) {
				pkgNames.append(promotionAds.get(i).getPkg());
				if(i != adCount - 1){
					pkgNames.append(" : ");
				}
			}
		}

		appAdLayout.addView(promotionLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		appAdLayout.setVisibility(View.VISIBLE);

		//有虎皮
		if(softButtonsBarHeight > 0) {

			//原始广告商,不显示推广横幅
			if(nativeAd != null && promotionLayout != null) {
				promotionLayout.setVisibility(View.GONE);
			}
			else if(nativeAd == null && promotionLayout != null && hasAds){
				promotionLayout.setVisibility(View.VISIBLE);
			}
		}
		//没有虎皮,默认显示所有推荐app
		else {
			promotionLayout.setShowAllRecommendApp(true);
		}

		// Reports a promotion display with source "0". This needs no native ad, a category other
		// than FOLDER_TYPE_NO_REPORT, and a non-empty list.
		if (nativeAd == null
				&& folderInfo.category != null
				&& !Objects.equal(folderInfo.category, AppEntry.FOLDER_TYPE_NO_REPORT)) {
			if (folderInfo.getAccumulatedAds() == null || folderInfo.getAccumulatedAds().size() <= 0) {
			} else
				reportAdEvent(isNewUser, "0", "3",
						mapFolderType(folderInfo.category));
		}
	}

	@Override
	public void onWallpaperChange() {
		blurBitmap = null;
		blurSourceBitmap = null;
		needBlur = true;

		ThreadManager.postDelayed(6,
				new Runnable() {
					
					@Override
					public void run() {
						loadWallpaperBlur();
					}
				}, 0L);
	}

	/**
	 * Picks one of two paths. It captures, crops and blurs the wallpaper when nothing is cached
	 * and needBlur is set, or it decodes the saved file when no blur is held and needBlur is
	 * cleared. Any resulting blur is posted as this view's background. The crop is a third of the
	 * screen width by half the 122dp strip; for example, on a 1080x1920 screen at density 3 with a
	 * 72px status bar, that is 360 x 219.
	 */
	public void loadWallpaperBlur() {
		int adHeight = 0;
		adHeight = DimenUtils.getScreenHeight()
				- DisplayUtil.dipToPx(context, 122.0F)
				- statusBarHeight;

		int subAdLayoutHeight = DimenUtils.getScreenHeight() - adHeight;
		
		int width = DimenUtils.getScreenWidth() / 3;
		int height = subAdLayoutHeight / 2;

		if (blurSourceBitmap == null && blurBitmap == null && needBlur) {
			Logger2.debug(TAG, "获取壁纸剪切。。。。。。。。。。。。。。");
			// Cleared before the work, so later calls skip re-cropping until onWallpaperChange
			// sets it again.
			needBlur = false;

			Exception e;

			try {
				blurSourceBitmap = WallpaperBitmapUtil
						.getWallpaperBitmap(context);
			} catch (Exception e1) {
				e = e1;
				e.printStackTrace();
			}

			Bitmap tmpBlurBitmap = null;

			if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {

				// Clamps the crop to the source size, so a small wallpaper is cropped at its own
				// width or height.
				if (blurSourceBitmap.getWidth() < width) {
					width = blurSourceBitmap.getWidth();
				}
				if (blurSourceBitmap.getHeight() < height) {
					height = blurSourceBitmap.getHeight();
				}

				try {
					tmpBlurBitmap = BitmapUtil.cropBitmap(blurSourceBitmap, width,
							height, 0, 80, Bitmap.Config.ARGB_8888, false);

				} catch (Throwable t) {
					// On out-of-memory it retries in RGB_565, which uses half the bytes per pixel
					// of ARGB_8888. Any other failure leaves no crop and only logs.
					if (t instanceof OutOfMemoryError) {
						try {
							tmpBlurBitmap = BitmapUtil.cropBitmap(blurSourceBitmap,
									width, height, 0, 80,
									Bitmap.Config.RGB_565, false);
						} catch (Throwable e1) {
							Logger2.error(TAG,
									"failed allocate memory "
											+ e1.toString());
							tmpBlurBitmap = null;
						}
					}

					Logger2.error(TAG, "Exception=" + t.toString());
				}
			}

			if (tmpBlurBitmap != null) {

				try {
					blurBitmap = StackBlur.blurScaled(tmpBlurBitmap, 20, 8);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}

				// Writes the blur file off the calling thread on queue 6.
				ThreadManager.post(6, new Runnable() {

					@Override
					public void run() {
						saveBlurBitmap(blurBitmap);
					}
				});


				// The cropped copy is recycled once the blur has been produced from it.
				if (!tmpBlurBitmap.isRecycled()) {
					tmpBlurBitmap.recycle();
				}
			}

			if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
				blurSourceBitmap = null;
			}

		} else if (blurBitmap == null && !needBlur) {
			Logger2.debug(TAG, "FastBlurBitmap = null 而且没有更新壁纸");
			final String imagePath = LauncherLocationPrefs.getInstance()
					.getStringValue(BLUR_THEME_IMAGE, null);
			Logger2.debug(TAG, "imagePath =" + imagePath);
			if (imagePath != null) {
				blurBitmap = BitmapFactory.decodeFile(imagePath);
			}
		}

		// The background is set through queue 0. setBackground exists from API 16, and older
		// releases use setBackgroundDrawable.
		if (blurBitmap != null) {
			ThreadManager.postDelayed(0,
					new Runnable() {

						@Override
						public void run() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								setBackground(new BitmapDrawable(
										blurBitmap));
							} else {
								setBackgroundDrawable(new BitmapDrawable(
										blurBitmap));
							}
						}
					}, 0L);
		}
	}

	/**
	 * The click toggles expanded and animates in the new direction, reporting type 1 on expand and
	 * 3 on collapse.
	 */
	private void bindTitleClick(final int adHeight, final ValueAnimator animator) {
		titleContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				//如果Native展开
				if (!expanded) {
					expanded = true;

					animateExpand(animator, adHeight, true);
					reportAdActive(isNewUser, ACT_TYPE_BUTTON);
				} else {
					expanded = false;

					animateExpand(animator, adHeight, false);
					reportAdActive(isNewUser, ACT_TYPE_BUTTON_WHEN_EXPAND);
				}
			}
		});
	}

	/**
	 * Only MOVE events are judged. A move is vertical when |dy| > |dx| and |dy| > touchSlop. For
	 * example, y going from 500 to 480 with x unchanged and a 12px slop gives dy -20, which
	 * expands a collapsed overlay; a downward move collapses an expanded one. Returning true takes
	 * the gesture from the scroll view, and the scroll back to top is posted so it runs after this
	 * event.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		boolean isVertical = false;
		int y = (int) event.getY();
		int x = (int) event.getX();
		int dy, dx;
		int action = event.getAction();

		boolean isConsumed = false;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			dy = y - lastTouchY;
			dx = x - lastTouchX;

			// 判定滑动方向：是上下还是左右
			isVertical = Math.abs(dy) > Math.abs(dx)
					&& Math.abs(dy) > touchSlop ? true : false;

			if (dy < 0 && !expanded && isVertical) {

				post(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});

				expanded = true;
				animateExpand(slideAnimator, adHeight, true);

				reportAdActive(isNewUser, ACT_TYPE_UP_SLIDE);

				isConsumed = true;
				break;
			// 判定当前展开的状态，与'isVertical'的判定来消除误判的情况;dy>0 向下滑动;
			} else if (dy > 0 && expanded && isVertical) {

				post(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});

				expanded = false;
				animateExpand(slideAnimator, adHeight, false);

				reportAdActive(isNewUser,
						ACT_TYPE_DOWN_SLIDE);

				isConsumed = true;
				break;
			}
			break;
		}
		//记录坐标
		lastTouchX = x;
		lastTouchY = y;

		return isConsumed;
	}

	/**
	 * Stops the guide animation first. Expanding marks the title as clicked so the guide never
	 * plays again, fades the folder window out and rebinds the promotion list to the current page.
	 * Collapsing fades the folder window in and restores the collapsed promotion visibility. Both
	 * directions then drive the window offset.
	 */
	private void animateExpand(ValueAnimator animator, final int adHeight,
			final boolean expand) {
		stopRefreshAnimations();

		if (animator != null) {
			// 窗口逐渐展开，显示广告大图广告
			//需要广告的时候，隐藏移动图标
			if (expand) {
				hasAdShown = true;
				//点开动画，设置已点击，隐藏Title移动图标
				if (!CommonPrefs.getInstance()
						.isAdTitleClicked()) {
					CommonPrefs.getInstance()
							.setAdTitleClicked(true);
				}

				refreshView.setImageResource(R.drawable.ad_scroll_down);
				
				// A fade that is already running is not restarted.
				if (!fadeOutAnimator.isRunning()) {
					fadeOutAnimator.setDuration(300).start();
				}

				FolderInfo folderInfo = ((Launcher) context)
						.getFolderController().getCurrentFolderInfo();

				int p = ((Launcher) context).getFolderController()
						.getCurrentPage();
				Logger2.debug(TAG, "当前文件夹下标：p=" + p);

				// No promotion layout exists yet, for example after a native ad was shown, so one
				// is built for the current page.
				if (promotionLayout == null) {

					folderPosition = p;					

					initAdPromotionLayout(context, nativeAd, folderInfo);

				} else {
					// 更新数据
					if (folderPosition != p && folderInfo != null) {
						folderPosition = p;
						Logger2.debug(TAG, "更新mPromotionGridView的数据");
						promotionLayout.setList(folderInfo.getAccumulatedAds(), folderInfo.getFolderTag(), folderInfo.getAdList());
					}
				}

				//有虎皮，展开的时候也要显示推荐横幅
				if(promotionLayout != null && softButtonsBarHeight > 0) {

					promotionLayout.setShowAllRecommendApp(true);

					promotionLayout.setVisibility(View.VISIBLE);
				}
			}
			// 窗口逐渐隐藏,收起
			else {
				refreshView.setImageResource(R.drawable.ad_scroll_up);

				if (!fadeInAnimator.isRunning()) {
					fadeInAnimator.setDuration(300).start();
				}

				//有虎皮，隐藏APP推广横幅
				if(promotionLayout != null && softButtonsBarHeight > 0) {

					promotionLayout.setShowAllRecommendApp(false);

					//隐藏App推荐,显示Native
					if(nativeAd != null && promotionLayout != null) {
						promotionLayout.setVisibility(View.GONE);
					}
					//没有native,但是有App推荐
					else if(nativeAd == null && promotionLayout != null) {
						promotionLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			// The listener reads windowParams, so the window must have been created by
			// showAdLayout first.
			animator.removeAllUpdateListeners();
			// Expanding sets y = adHeight - v, moving from adHeight to 0; collapsing sets y = v,
			// moving from 0 to adHeight. With adHeight 1482, the midpoint v = 741 gives y = 741 in
			// both directions.
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (expand) {
						windowParams.y = adHeight
								- ((Integer) animation.getAnimatedValue())
										.intValue();
					} else {
						windowParams.y = ((Integer) animation
								.getAnimatedValue()).intValue();
					}

					// Updates only while attached, since updateViewLayout fails for a view that is
					// not in the window manager.
					if (getParent() != null) {
						windowManager.updateViewLayout(AdLayoutManager.this,
								windowParams);
					}
				}
			});

			animator.setDuration(400);
			animator.start();
		}
	}

	/**
	 * 获取Native下半部分高度
	 * @return subAdLayoutHeight
	 */
	public int getSubAdLayoutHeiht() {

		// Set by the latest showAdLayout; it stays 0 before the first call.
		return subAdLayoutHeight;
	}

	/**
	 * 获取App推广横幅布局
	 */
	public AdPromotionLayout getAdPromotionLayout() {
		return promotionLayout;
	}

	/**
	 * This clears the Launcher callbacks, detaches the ad views and the window, and resets state
	 * so the next showAdLayout starts collapsed. open1 is reported as "1" only if the window was
	 * expanded at least once.
	 */
	public void removeAdWindow() {

		if (context != null) {
			((Launcher) context)
					.setAdCallback(null);
			((Launcher) context)
					.setAdCondition(null);
		}

		if (nativeAd != null) {
			// Releases the ad's view binding before its view is removed.
			nativeAd.unregisterView();
		}

		if (nativeAdLayout != null && nativeAdView != null &&
				nativeAdView.getParent() != null) {

			nativeAdLayout.removeView(nativeAdView);
			// The reference is cleared only when the view was actually attached.
			nativeAdView = null;
		}

		if(appAdLayout != null && promotionLayout != null
				&& promotionLayout.getParent() != null) {

			appAdLayout.removeView(promotionLayout);
			promotionLayout = null;
		}

		// Removal is synchronous, so a following showAdLayout can add the view again at once.
		if (this.getParent() != null) {
			windowManager.removeViewImmediate(this);
		}

		if (refreshView != null) {
			// Resets state so the next session starts collapsed with the up arrow.
			addToWindow = true;
			expanded = false;
			refreshView.setImageResource(R.drawable.ad_scroll_up);
		}

		stopRefreshAnimations();

		UserBehaviorIpcManager.getInstance().report(
				false,
				FILE_NEI_TUI,
				"open1", hasAdShown ? "1" : "0",
				"act", ACT_FILE_NEW_VERSION,
				"themepn", hasAdShown ? pkgNames.toString() : "0");
		// Reset after reporting, so the next session reports its own expansion.
		hasAdShown = false;
	}

	/**
	 * Drops the context, window manager and ad listener; methods that use the context or window
	 * manager cannot run after this.
	 */
	public void release(){
		context = null;
		blurBitmap = null;

		windowManager = null;

		if (nativeAdManager != null)  {
			nativeAdManager.setNativeAdListener(null);
			nativeAdManager = null;
		}
	}

	@Override
	public void onDismiss() {
		Logger2.debug(TAG, "onDestoryAdWindow...............");
		// Detaching the listener first stops later load results from reaching the pool and the
		// reports.
		if (nativeAdManager != null) {
			nativeAdManager.setNativeAdListener(null);
		}
		removeAdWindow();
	}
	/**
	 * 拖拽Card和Launcher穿透时核心逻辑
	 */
	@Override
	public boolean check() {
		Logger2.debug(TAG, "DropAdWindowCard...............外面");
		// Collapses only an expanded overlay that has an animator and a non-zero offset. A true
		// result tells the caller the gesture was consumed.
		if (expanded && slideAnimator != null && adHeight != 0) {
			Logger2.debug(TAG, "DropAdWindowCard...............进入");
			expanded = false;
			animateExpand(slideAnimator, adHeight, false);

			reportAdActive(isNewUser, ACT_TYPE_DRAG_OUT_BEFORE_LAUNCHER);
			return true;
		}
		return false;
	}
	/**
	 * 创建第三方SDK广告
	 * 
	 * @param ctx
	 */
	public void createNativeAdManager(final Context ctx) {
		// The manager gets the application context, but the click callback casts ctx to Launcher
		// to read the current folder.
		Logger2.debug(TAG,"创建mNativeAdManager......");
		nativeAdManager = new NativeAdManager(ctx.getApplicationContext(),
				"YOUR_AD_PLACEMENT_ID");

		nativeAdManager.setNativeAdListener(new NativeAdListener() {
			@Override
			public void adLoaded() {
				Logger2.debug(TAG,"adLoaded!!success!");

				// When the pool already holds five or more ads, evict() runs before the new ad is
				// added.
				if (NativeAdPool.getInstance().size() >= 5) {
					NativeAdPool.getInstance()
							.evict();
				}

				NativeAdPool.getInstance().addAd(nativeAdManager.getAd());

				Logger2.debug(TAG, " Pool size :" + NativeAdPool.getInstance().size());

				reportAdRequest(LOAD_STATUS_TYPE_SUCCESS);
			}

			@Override
			public void adFailedToLoad(int errorCode) {
				Logger2.debug(TAG,"adFailedToLoad!!failed!错误码："+errorCode);

				reportAdRequest(LOAD_STATUS_TYPE_FAILED);
			}

			@Override
			public void adClicked(NativeAd2 nativeAd2) {
				Logger2.debug(TAG,"ad:"+nativeAd2);
				
				FolderInfo folderInfo = ((Launcher) ctx)
						.getFolderController().getCurrentFolderInfo();
				// Clicks are reported only while folder info is available.
				if (folderInfo != null) {
					reportAdEvent(isNewUser, getAdSourceCode(nativeAd2), ACTIVE_TYPE_CLICK,
						mapFolderType(folderInfo.category));
				}
			}
		});
	}
	
	/**
	 * 创建Window参数
	 * @param y
	 */
	private WindowManager.LayoutParams createWindowParams(int y) {
		// NOT_FOCUSABLE leaves key input with the launcher, and NOT_TOUCH_MODAL lets touches
		// outside reach windows behind. LAYOUT_NO_LIMITS lets the y offset push part of the
		// full-screen window past the display edge. The y argument is the starting offset, so the
		// window opens collapsed.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = DimenUtils.getScreenWidth();
		params.height = DimenUtils.getScreenHeight();
		params.gravity = Gravity.FILL_VERTICAL;
		params.windowAnimations = android.R.style.Animation_InputMethod;
		params.y = y;
		
		return params;
	}

	/**
	 * 获取底部虚拟键导航栏高度
	 */
	public int getSoftButtonsBarHeight() {
		// getMetrics gives the usable height without the navigation bar, and getRealMetrics gives
		// the full display. For example, 2160 real and 2034 usable gives 126; a display without a
		// bar gives 0.
		DisplayMetrics metrics = new DisplayMetrics();
		((Launcher) context).getWindowManager()
				.getDefaultDisplay()
				.getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		((Launcher) context).getWindowManager()
				.getDefaultDisplay()
				.getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight) {
			return realHeight - usableHeight;
		} else {
			return 0;
		}
	}

	public void reportAdEvent(String isNewUser, String adSource,
			String clickOrDisplay, String folderType) {
		Logger2.debug(TAG,
				"点击上报或者展示上报：adSource=" + adSource + ",ClickOrDisplay="
						+ clickOrDisplay + ",isNewUser=" + isNewUser
						+ "folderType=" + folderType);

		// Logs a display or click with the uptime, the new-user flag, the ad source code and the
		// mapped folder type.
		UserBehaviorManager
				.getInstance(context)
				.report(false,
						FILE_AD_TUI,
						"uptime2",
						AdTimeUtil.getUptime(),
						"isnew",
						isNewUser,
						"res",
						adSource,
						"active",
						clickOrDisplay,
						"filetype", folderType);
	}


	public void reportAdActive(String isNewUser, String activeType) {
		// Logs a gesture type from the ACT_TYPE values together with the uptime and the new-user
		// flag.
		UserBehaviorManager
				.getInstance(context)
				.report(false,
						FILE_ACTIVE,
						"uptime2",
						AdTimeUtil.getUptime(),
						"isnew",
						isNewUser,
						"ad_active",
						activeType);
	}

	public void reportAdRequest(String loadStatus) {
		// Logs one request, success or failure with the uptime.
		UserBehaviorManager
				.getInstance(context)
				.report(false,
						FILE_REQUEST,
						"uptime2",
						AdTimeUtil.getUptime(),
						"load_status",
						loadStatus);
	}

	public String mapFolderType(String folderType) {
		// An empty or null category maps to "-1", and each listed AppEntry constant maps to its
		// code string.
		if (TextUtils.isEmpty(folderType))
			return UNKNOWN_FOLDER_TYPE;
		if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_0))
			return "0";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_1))
			return "1";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_2))
			return "2";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_3))
			return "3";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_4))
			return "4";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_5))
			return "5";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_6))
			return "6";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_7))
			return "7";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_8))
			return "8";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_9))
			return "9";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_10))
			return "10";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_11))
			return "11";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_12))
			return "12";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_13))
			return "13";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_14))
			return "14";
		else if (Objects.equal(folderType, AppEntry.FOLDER_TYPE_CODE_200))
			return "200";
		return UNKNOWN_FOLDER_TYPE;
	}

	/**
	 * 获取是否为新用户标记
	 * @param context
	 * @return
	 */
	public String getNewUserFlag(Context context) {

		// "1" when the prefs do not mark an old user, otherwise "2".
		return !CommonPrefs.getInstance()
				.isOldUser() ? "1" : "2";
	}

	public String getAdSourceCode(NativeAd2 nativeAd) {
		// The first matching group decides the code; a null ad or an unlisted type gives "0".
		if (nativeAd == null) {
			return "0";
		}

		String adType = nativeAd.getAdTypeName();

		if (isFbAdType(adType)) {
			return "1";
		}

		if (isAbAdType(adType)) {
			return "2";
		}

		if (isAbXhAdType(adType)) {
			return "3";
		}

		if (Objects.equal(adType, "yh")) {
			return "4";
		}

		if (Objects.equal(adType, "cm_yh")) {
			return "5";
		}

		if (Objects.equal(adType, "cm")) {
			return "6";
		}

		if (Objects.equal(adType, "bd")) {
			return "7";
		}
		if (Objects.equal(adType, "bm")) {
			return "8";
		}
		if (Objects.equal(adType, "mp")) {
			return "9";
		}
		if (Objects.equal(adType, "mpb")) {
			return "10";
		}

		return "0";
	}

	public static boolean isAbAdType(String adType) {
		return adType.equals("ab")
				|| adType.equals("ab_h")
				|| adType.equals("ab_l")
				|| adType.equals("ab_b");
	}

	public static boolean isAbXhAdType(String adType) {
		return adType.equals("ab_xh")
				|| adType.equals("ab_x")
				|| adType.equals("ab_xl");
	}

	public static boolean isFbAdType(String adType) {
		return TextUtils.equals(adType, "fb")
				|| TextUtils.equals(adType, "fb_l")
				|| TextUtils.equals(adType, "fb_b")
				|| TextUtils.equals(adType, "fb_h");
	}

	public void saveBlurBitmap(Bitmap bitmap) {

		// 模糊位图默认地址
		String imageDir = ImageLoadDirs.getCacheDir() + "theme.png";

		Logger2.debug(TAG, "获取存储图片的路径:imageDir=" + imageDir);

		if (ContentLoader.saveBitmap(new File(imageDir), bitmap)) {
			Logger2.debug(TAG, "是否保存成功：" + true);
		} else {
			Logger2.debug(TAG, "是否保存成功：" + false);
		}

		LauncherLocationPrefs.getInstance().setStringValue(BLUR_THEME_IMAGE,
				imageDir);
	}

	/**
	 * Builds two guide animations. refreshAnimView rises 80px, runs a 1200ms keyframe pass twice,
	 * then returns from 80 to 0, after a 500ms delay and about 4.1s in all; refreshView is hidden
	 * meanwhile. refreshView2 fades to half opacity and back while rising to -80, starting after
	 * 1500ms; the set's 1200ms duration overrides the children's durations.
	 */
	private void buildRefreshAnimations() {
		if(refreshAnimView == null || refreshView2 == null)
			return;

		//构造引导动画
		ObjectAnimator translateY1 = ObjectAnimator.ofFloat(
				refreshAnimView, View.TRANSLATION_Y, 0.0f, -80.0f);
		translateY1.setInterpolator(new LinearInterpolator());
		translateY1.setDuration(600);

		ObjectAnimator translateY2 = ObjectAnimator.ofFloat(
				refreshAnimView, View.TRANSLATION_Y, 80.f, 40.0f, 0.0f, 0.0f, -40.0f, -80.0f);
		translateY2.setInterpolator(new LinearInterpolator());
		translateY2.setDuration(1200);
		translateY2.setRepeatCount(1);

		ObjectAnimator translateY3 = ObjectAnimator.ofFloat(
				refreshAnimView, View.TRANSLATION_Y, 80.0f, 0.0f);
		translateY3.setInterpolator(new LinearInterpolator());
		translateY3.setDuration(600);

		refreshAnimSet = new AnimatorSet();
		refreshAnimSet.setStartDelay(500);
		refreshAnimSet.playSequentially(translateY1, translateY2, translateY3);
		refreshAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (refreshAnimView != null)
					refreshAnimView.setVisibility(View.VISIBLE);
				if (refreshView != null)
					refreshView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (refreshAnimView != null)
					refreshAnimView.setVisibility(View.INVISIBLE);
				if (refreshView != null)
					refreshView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (refreshAnimView != null) {
					refreshAnimView.setTranslationY(0);
					refreshAnimView.setVisibility(View.INVISIBLE);
				}
				if (refreshView != null)
					refreshView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(refreshView2,
				View.ALPHA, 0.0f, 0.5f, 0.0f, 0.0f);
		alphaAnim.setRepeatCount(1);

		ObjectAnimator transAnim = ObjectAnimator.ofFloat(refreshView2,
				View.TRANSLATION_Y, 0.0f, 0.0f, -40.0f, -80.0f);
		transAnim.setRepeatCount(1);

		refreshAlphaSet = new AnimatorSet();
		refreshAlphaSet.playTogether(alphaAnim, transAnim);
		refreshAlphaSet.setStartDelay(1500);
		refreshAlphaSet.setDuration(1200);
		refreshAlphaSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (refreshView2 != null)
					refreshView2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (refreshView2 != null)
					refreshView2.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (refreshView2 != null) {
					refreshView2.setTranslationY(0);
					refreshView2.setAlpha(0);
					refreshView2.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	public void startRefreshAnimations() {
		// Once the title has been clicked, the guide animation never runs again.
		if (CommonPrefs.getInstance().isAdTitleClicked()) {
			return;
		}
		buildRefreshAnimations();
		if (refreshAnimSet != null)
			refreshAnimSet.start();

		if (refreshAlphaSet != null)
			refreshAlphaSet.start();
	}

	public void stopRefreshAnimations() {
		// Cancelling triggers onAnimationCancel, which resets translation and visibility; nulling
		// forces a rebuild on the next start.
		if (refreshAlphaSet != null) {
			refreshAlphaSet.cancel();
			refreshAlphaSet = null;
		}

		if (refreshAnimSet != null) {
			refreshAnimSet.cancel();
			refreshAnimSet = null;
		}
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Stops the guide animations whenever this view becomes invisible or gone.
		if (visibility == View.INVISIBLE || visibility == View.GONE) {
			stopRefreshAnimations();
		}
	}

	public boolean isAdEmpty() {
		// Empty when neither container has children, and also when either container is missing.
		if (nativeAdLayout != null && appAdLayout != null) {
			if (nativeAdLayout.getChildCount() == 0
					&& appAdLayout.getChildCount() == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
}
