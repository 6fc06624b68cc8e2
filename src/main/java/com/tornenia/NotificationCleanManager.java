/*
 * Single shared bridge between the launcher and the notification-clean controller library. start()
 * builds a preferences adapter over NcManagerPrefs and initializes the library with a
 * NotificationRepository. That repository supplies a behavior-reporting sink, an activity handler,
 * the current filter, a result/ad view callback, settings, a state listener and a package list.
 * start() then schedules the disturb alarm and, in the service process, listens for screen-on. The
 * feature switch is the int "notification_clean_enabled" (1 means on), and several public methods
 * return early while prefs is still null, that is, before start().
 */
package com.tornenia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alterel.card.CardManager;
import com.alterel.card.CardManagerFactory;
import com.alterel.card.item.Card;
import com.alterel.check.SPRuntimeCheck;
import com.alterel.common.Commons;
import com.alterel.ncutils.NotificationServiceUtil;
import com.alterel.notificationclean.viewcontainer.NotificationCleanContainer;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.alterel.ncutils.BackgroundThread;
import com.cmcm.launcher.utils.logging.Logger2;
import com.e.controller.ActivityHandler;
import com.e.controller.CleanView;
import com.e.controller.NotificationController;
import com.e.controller.NotificationRepository;
import com.e.controller.NotificationSink;
import com.e.controller.Preferences;
import com.e.controller.SettingsStore;
import com.e.controller.StateListener;
import com.telbenex.basesdk.sp.impl.cross.ncmanager_launcher.NcManagerPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedBackActivity;
import com.telbenex.launcher.util.BrandUtils;
import com.tornenia.store.NotificationCleanStore;
import com.tornenia.ad.AdStateProvider;
import com.tornenia.guide.GuideDialog;
import com.tornenia.guide.GuidePopupManager;
import com.tornenia.guide.GuideStateUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanManager {
	private View headerView;
	private View rootView;
	private View emptyView;
	private FrameLayout adContainer;
	private boolean hasAd;
	/**
	 * Null until start() calls createPrefs(); the null checks below use that as the not-started
	 * signal.
	 */
	Preferences prefs;
	/**
	 * Set on the first start() so that later calls return at once; refreshNotifications also
	 * checks it.
	 */
	private boolean started = false;
	/**
	 * Set by attachListener; getController hands it to the library and filterNotification
	 * delegates to it.
	 */
	private NotificationController notificationFilter;

    /**
     * Holds the single instance, created when the holder class is first loaded; the ad callback
     * reaches isFeatureEnabled through it.
     */
    public static class InstanceHolder {
        public static NotificationCleanManager INSTANCE;
        static {
           INSTANCE = new NotificationCleanManager();
        }
    }

	public boolean isSdkSupported() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		return true;
	}

	/**
	 * Marks the guide disabled when the notification listener service is off or the switch is off,
	 * and enabled only when both are on; it does nothing before start() or below KitKat.
	 */
	public void refreshGuideState(Context context) {
		if (null == prefs) {
			return;
		}
		if (!isSdkSupported()) {
			return;
		}

		if (!NotificationServiceUtil.IsNotificationServiceEnable(context)) {
			GuideStateUtils.onFeatureDisabled(false);
			return;
		} else if (!isNotificationCleanEnabled()) {
			GuideStateUtils.onFeatureDisabled(false);
			return;
		}

		GuideStateUtils.onFeatureEnabled(false);
	}

	public void start() {
		// Below API 18 nothing is set up, so started stays false and later started or prefs checks
		// fail.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return;
		} else if (started) {
			return;
		}
		started = true;

		// Prefs must exist before the library is initialized, because uiProvider.getSettings wraps
		// them.
		createPrefs();

		com.e.controller.NotificationCleanManager.getInstance().initialize(
				uiProvider);

		// This schedules the library's disturb alarm, and only on KitKat and above.
		stopListening();

		// The screen-on receiver is registered only in the service process, so screen-on refreshes
		// run there.
		if (SPRuntimeCheck.IsServiceProcess()) {
			// listen for changes
			registerScreenReceiver();
		}
	}

	public void onPackageChanged(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		} else if (null == prefs) {
			return;
		}
		// Only this one package name turns the switch off; every other package change is ignored.
		if (packageName.equals("com.alterel.mguard")) {
			Context context = LauncherApplication.getAppContext();
			disableNotificationClean(context);
		}
	}

	public void disableNotificationClean(Context context) {
		if (null == prefs) {
			return;
		}
		// Writes 0 to the switch and also turns off the data manager's disturb flag, so the two
		// stay in step.
		prefs.putInt("notification_clean_enabled", 0);
		NotificationDataManager.getInst().setNotificationDisturbEnable(false);
	}

	public void stopListening() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		com.e.controller.NotificationCleanManager.getInstance()
				.scheduleDisturbAlarm();
	}

	/**
	 * Turns the library's action records into user-behavior reports; the action must map through
	 * NoticeKeyMapper, or nothing is sent.
	 */
	NotificationSink userBehaviorListener = new NotificationSink() {
		@Override
		public void recordAction(String action, String data, boolean isOnTime) {
			action = NoticeKeyMapper.getMappedKey(action);

			if (TextUtils.isEmpty(action) || TextUtils.isEmpty(data)) {
				return;
			}

			List<String> kvs = new ArrayList<>();
			long ts = System.currentTimeMillis() / 1000;
			// For data "clean=3&open" the loop builds [clean, 3, open, 0]; "a=" also yields [a,
			// 0], because split drops the trailing empty string.
			String[] parts = data.split("&");
			if (parts == null) {
				return;
			}

			for (String element : parts) {
				// An empty piece, as in "a=1&&b=2", drops the whole record, not just that piece.
				if (TextUtils.isEmpty(element)) {
					return;
				}
				String[] kv = element.split("=");

				if (kv == null) {
					return;
				}
				// ("k1&k2&k3&..&kn")
				// k = k and v = 0
				else if (kv.length == 1) {
					kvs.add(kv[0]);
					kvs.add("0");
				}
				// ("k1=v1&k2=v2&...")
				// k = k and v = v
				else if (kv.length == 2) {
					kvs.add(kv[0]);
					kvs.add(kv[1]);
				} else {
					// k=1=2 is malformed, report nothing
					return;
				}
			}

			// Keys and values alternate in the array passed to report.
			UserBehaviorIpcManager.getInstance().report(false, action,
					kvs.toArray(new String[kvs.size()]));

		}
	};

	/**
	 * A fixed package list plus this app's own package, handed to the library by getBlacklist
	 * below.
	 */
	private List<String> getWhitelistedPackages() {
		List<String> apps = new ArrayList<String>();
		apps.add("com.android.providers.telephony");
		apps.add("com.android.server.telecom");
		apps.add("com.android.mms");
		apps.add("com.google.android.dialer");
		apps.add("com.google.android.contacts");

		apps.add("com.google.android.deskclock");
		apps.add("com.sec.android.app.clockpackage");
		apps.add("com.android.deskclock");

		apps.add("com.android.email");
		apps.add("com.google.android.email");
		apps.add("com.google.android.apps.photos");
		apps.add("com.android.calendar");
		apps.add("com.google.android.calendar");
		apps.add("com.android.settings");

		apps.add("com.tencent.mqq");
		apps.add("com.tencent.mobileqq");
		apps.add("com.tencent.mm");

		apps.add("com.sina.weibo");

		apps.add("com.facebook.katana");

		apps.add("com.twitter.android");

		apps.add("com.instagram.android");

		apps.add("com.snapchat.android");

		apps.add("com.whatsapp");

		apps.add("com.tencent.qqlite");
		apps.add("com.tencent.mobileqqi");
		apps.add("com.tencent.qq.kddi");

		apps.add("com.pinterest");

		apps.add("com.skype.rover");
		apps.add("com.skype.raider");

		apps.add("com.cnn.mobile.android.phone");

		apps.add("com.yahoo.mobile.client.android.yahoo");
		apps.add("com.yahoo.mobile.client.android.mail");

		apps.add("com.google.android.gm");
		apps.add("com.tencent.pb");

		apps.add("com.alterel.mguard_cn");
		apps.add("com.alterel.mguard");

		apps.add("panda.keyboard.emoji.theme");

		apps.add("com.android.phone");
		apps.add("com.android.server.telecom");
		apps.add("com.android.incallui");

		apps.add("android");
		apps.add("com.android.systemui");

		String selfPackageName = LauncherApplication.getAppContext()
				.getPackageName();
		if (!TextUtils.isEmpty(selfPackageName)) {
			apps.add(selfPackageName);
		}
		return apps;
	}

	/**
	 * On screen-on, the refresh is posted to BackgroundThread instead of running inside onReceive.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent == null || TextUtils.isEmpty(intent.getAction())) {
				return;
			}

			if (null == prefs) {
				return;
			}

			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				BackgroundThread.post(new Runnable() {
					@Override
					public void run() {
						refreshNotifications();
					}
				});
			}
		}
	};

	/**
	 * When this is true, the ad callback skips card loading and shows the no-ad layout.
	 */
	private boolean isFeatureEnabled() {
		return isCleanAllowed();
	}

	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		Context context = LauncherApplication.getAppContext();
		context.registerReceiver(screenReceiver, filter);
	}

	/**
	 * Reloads notifications only when started, on KitKat or above, and with the switch at 1.
	 */
	private void refreshNotifications() {
		if (!started) {
			return;
		}
		if (!isSdkSupported()) {
			return;
		}

		if (1 == prefs.getInt("notification_clean_enabled", 0)) {
			NotificationDataManager.getInst().refreshNotificationOnBooted();
		}
	}

	/**
	 * Returns false only when ads are both disabled and blocked.
	 */
	public boolean isCleanAllowed() {
		if (AdSettings.getInstance().isAdEnabled()) {
			return true;
		} else if (!AdSettings.getInstance().isAdBlocked()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false before start(), while prefs is still null.
	 */
	public boolean isNotificationCleanEnabled() {
		if (null == prefs) {
			return false;
		}
		return 1 == prefs.getInt("notification_clean_enabled", 0);
	}

	/**
	 * Same check as isNotificationCleanEnabled but without the null guard, so it needs start() to
	 * have created prefs.
	 */
	public boolean isCleanSwitchOn() {
		if (1 == prefs.getInt("notification_clean_enabled", 0)) {
			return true;
		}
		return false;
	}

	private void createPrefs() {
		prefs = new NotificationPrefsAdapter();
	}

	/**
	 * Passes each Preferences call straight to NcManagerPrefs, mapping the put methods to its set
	 * methods.
	 */
	private class NotificationPrefsAdapter implements Preferences {

		@Override
		public long getLong(String key, long defaultValue) {
			return NcManagerPrefs.getInstance().getLong(key, defaultValue);
		}

		@Override
		public boolean getBoolean(String key, boolean defaultValue) {
			return NcManagerPrefs.getInstance().getBoolean(key, defaultValue);
		}

		@Override
		public int getInt(String key, int defaultValue) {
			return NcManagerPrefs.getInstance().getInt(key, defaultValue);
		}

		@Override
		public void putLong(String key, long value) {
			NcManagerPrefs.getInstance().setLong(key, value);
		}

		@Override
		public void putBoolean(String key, boolean value) {
			NcManagerPrefs.getInstance().setBoolean(key, value);
		}

		@Override
		public void putInt(String key, int value) {
			NcManagerPrefs.getInstance().setInt(key, value);
		}
	}

	/**
	 * The library reads its collaborators from this repository; several getters build a new object
	 * on each call.
	 */
	private NotificationRepository uiProvider = new NotificationRepository() {

		@Override
		public NotificationSink getSink() {
			return userBehaviorListener;
		}

		// Attached means the switch is on; attaching opens the feedback screen with argument 2,
		// and detaching shows the guide dialog.
		@Override
		public ActivityHandler getActivityHandler() {
			return new ActivityHandler() {

				@Override
				public boolean isActivityAttached() {
					return isCleanSwitchOn();
				}

				@Override
				public void attachActivity(Activity target) {
					Intent intent = FeedBackActivity.createIntent(target, 2);
					Commons.startActivity(target, intent);
				}

				@Override
				public void detachActivity(Activity target) {
					// Posted to the main looper with an 800 ms delay instead of being shown
					// inline.
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									GuidePopupManager.getInstance().show(GuideDialog.class,
											true, new Bundle());
								}
							}, 800);
				}
			};
		}

		@Override
		public NotificationController getController() {
			return notificationFilter;
		}

		@Override
		public CleanView getView() {
			return adCallback;
		}

		@Override
		public SettingsStore getSettings() {
			// Each call wraps the shared prefs in a new store, so its reads and writes go through
			// NcManagerPrefs.
			return new NotificationCleanStore(prefs);
		}

		@Override
		public StateListener getStateListener() {
			// Maps library UI states to the reminder: show sends all, progress passes the
			// percentage, and hide and cancel each cancel one reminder notification.
			return new StateListener() {

				@Override
				public void onShow() {
					CleanNotificationReminder.getInstance().cancelOrSendAll();
				}

				@Override
				public void onProgress(int pc) {
					CleanNotificationReminder.getInstance().cancelOrSend(pc);
				}

				@Override
				public void onHide() {
					CleanNotificationReminder.getInstance()
							.cancelBugFixNotification();
				}

				@Override
				public void onCancel() {
					CleanNotificationReminder.getInstance()
							.cancelCleanNotification();
				}
			};
		}

		@Override
		public void refresh() {
		}

		@Override
		public List<String> getWhitelist() {
			return new ArrayList<String>();
		}

		@Override
		public List<String> getBlacklist() {
			return getWhitelistedPackages();
		}
	};

	/**
	 * View callback for the result/ad area: bindViews stores the library's views in the outer
	 * fields, reset loads cards, refresh fills the ad frame and setTabIndex drops all of them.
	 */
	private CleanView adCallback = new CleanView() {

		private CardManager cardManager;
		// Filled by the card load listener or by refresh; showCardsOrFallback displays only its
		// first entry.
		private final List<Card> cards = new ArrayList<Card>();

		@Override
		public boolean isShowing() {
			return true;
		}

		@Override
		public boolean isLocked() {
			return true;
		}

		@Override
		public void setLocked(boolean pinned) {
		}

		@Override
		public void bindViews(View root, View footer, View ad,
				FrameLayout adFrame, NotificationCleanContainer list) {
			// The footer parameter becomes headerView and the ad parameter becomes emptyView.
			headerView = footer;
			emptyView = ad;
			adContainer = adFrame;
			rootView = root;

			// Ad availability is read once here and reused by refresh until the next bind.
			hasAd = AdStateProvider.isAdAvailable();
			if (hasAd) {
				emptyView.setVisibility(View.GONE);
				adContainer.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				adContainer.setVisibility(View.GONE);
			}
		}

		@Override
		public void reset() {

			// Cards are loaded only when isFeatureEnabled is false; otherwise reset leaves
			// cardManager as it was.
			if (InstanceHolder.INSTANCE.isFeatureEnabled()) {
				return;
			}

			cardManager = CardManagerFactory.getCardManagerByLogic(LauncherApplication.getAppContext());
			// preloadAdInfo triggers this listener, which loads the card list on success; a failed
			// ad load stops the chain here.
			cardManager.setAdLoadListener(new CardManager.AdLoadListener() {
				@Override
				public void onFinish(boolean result, int errorCode) {
					if (!result) {
						return;
					}
					cardManager.loadCardList();
				}
			});

			cardManager.setCardLoadListener(new CardManager.CardLoadListener() {
				@Override
				public void onFinish(List<Card> cardList) {
					// A null or empty result keeps the cards already held instead of clearing
					// them.
					if (cardList == null || cardList.isEmpty()) {
						return;
					} else {
						cards.clear();
						cards.addAll(cardList);
					}
				}
			});
			cardManager.preloadAdInfo();

		}

		@Override
		public void refresh() {
			// When the feature check is true, the no-ad layout is shown whatever hasAd says.
			if (InstanceHolder.INSTANCE.isFeatureEnabled()) {
				showNoAdFallback();
				return;
			}

			if (hasAd) {
				showCardsOrFallback();
			} else {
				// cardManager is set only in reset(), so this branch does nothing until a reset
				// passed the feature check.
				if (cards.size() == 0 && cardManager != null) {
					cards.add(cardManager.getMobvistaCard());
				}
			}
		}

		// Paints the root and header, then replaces the ad frame contents with the no-ad layout,
		// inflated without attaching so that addView attaches it; any exception, such as views
		// nulled by setTabIndex, is swallowed.
		private void showNoAdFallback() {
			try {
				rootView.setBackgroundColor(Color.parseColor("#4673D1"));
				headerView.setBackgroundColor(Color.parseColor("#4673D1"));
				adContainer.removeAllViewsInLayout();
				LayoutInflater inflater = LayoutInflater
						.from(LauncherApplication.getAppContext());
				View adView = inflater.inflate(
						R.layout.clean_result_noad, adContainer, false);
				BrandUtils.setViewBackground(adView, LauncherApplication.getAppContext().getResources().getDrawable(R.drawable.nc_bg));
				adContainer.addView(adView);
			} catch (Exception e) {
			}
		}

		// Shows the first card's view, or the no-ad layout while no card has arrived; errors while
		// building the card view are logged.
		private void showCardsOrFallback() {
			try {
				headerView.setBackgroundColor(Color.parseColor("#4673D1"));
				rootView.setBackgroundColor(Color.parseColor("#4673D1"));
			} catch (Exception e) {
			}

			if (cards == null || cards.size() < 1) {
				showNoAdFallback();
				return;
			}

			try {
				View adView = cards.get(0).getView(
						LayoutInflater.from(LauncherApplication.getAppContext()), null);
				adContainer.removeAllViewsInLayout();
				BrandUtils.setViewBackground(adView, LauncherApplication.getAppContext().getResources().getDrawable(R.drawable.nc_bg));
				adContainer.addView(adView);
			} catch (Exception e) {
				Logger2.error("ncmanager", "e:" + e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void setTabIndex(int index) {
			// Clears every view reference and the cards whatever the index, so later drawing calls
			// hit null views, which their try blocks catch, until bindViews runs again.
			adContainer = null;
			emptyView = null;
			headerView = null;
			rootView = null;
			cards.clear();
		}

		@Override
		public boolean isCleanable() {
			// These three flags report which process the callback runs in (cover, UI or service),
			// and getTitle returns the process name.
			return SPRuntimeCheck.IsCoverProcess();
		}

		@Override
		public boolean isIdle() {
			return SPRuntimeCheck.IsUIProcess();
		}

		@Override
		public boolean isPaused() {
			return SPRuntimeCheck.IsServiceProcess();
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public String getTitle() {
			return SPRuntimeCheck.getProcessName();
		}
	};

	/**
	 * Stores the filter and starts it at once, so listener must be non-null.
	 */
	public void attachListener(NotificationController listener) {
		notificationFilter = listener;
		notificationFilter.startFilter();
	}

	/**
	 * Stops and forgets the current filter; it does nothing when none is attached.
	 */
	public void detachListener() {
		if (notificationFilter != null) {
			notificationFilter.stopFilter();
            notificationFilter = null;
		}
	}

	/**
	 * Nothing is blocked while no filter is attached.
	 */
	public boolean filterNotification(StatusBarNotification sbn) {
		if (notificationFilter != null) {
			return notificationFilter.shouldBlockNotification(sbn);
		}
		return false;
	}
}
