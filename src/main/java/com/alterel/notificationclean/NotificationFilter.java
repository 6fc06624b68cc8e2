/*
 * Decides which posted status-bar notifications to intercept and queues them into
 * NotificationDataManager's arrested list. onPostedNotification and handleStatusNotifications
 * proceed only when isNotificationCleanEnabled holds; the batch path also skips ongoing or
 * permanent entries. Both then skip packages under the hide prefix or on the white list, and
 * submit the rest to a single-thread executor. There SbnTask drops entries with no text or with
 * progress, cancels the rest through the data manager, and adds each to the arrested list unless
 * checkNotification finds a duplicate, in which case the stored copy may be replaced. init
 * registers a receiver that refreshes the white list and blocks or releases one package's
 * notifications; onStop clears the arrested list, shuts the executor down and unregisters the
 * receiver.
 */
package com.alterel.notificationclean;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.alterel.ncutils.KSettingConfigMgr;
import com.alterel.notificationclean.bean.NotificationWrapper;
import com.alterel.service.as.NCListenerService;
import com.alterel.ui.msgdistrub.CMStatusBarNotification;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.e.controller.NotificationCleanManager;
import com.example.administrator.thereallockernd.AppContextHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationFilter {

	public static final String ACTION_REFRESH_WHITE_LISTS = "action_refresh_white_lists";
	
	public static final String KEY_REFRESH_APP_PKG = "key_refresh_app_package";
	public static final String TYPE_REFRESH_APP_PKG = "type_refresh_app_package";

    private final static String sBRAND_HTC = "htc";

    public static final String TAG = "NotificationFilter";

    private static final String sHIDE_NOTIFICATION_PKG = "com.alterel.notification.clean.hide.";

    private NCListenerService mListenerService;

    /**
     * Created lazily by commit and dropped in onStop; tasks submitted to the same executor run one
     * at a time in submission order.
     */
    private ExecutorService mExecutor;

    /**
     * Cached white list, loaded from the data manager while empty and reloaded on each refresh
     * broadcast.
     */
    private List<String> whiteList = new ArrayList<>();

    /**
     * 0 until the first intercepted notification, then -1, so the guide setting is touched at most
     * once per instance.
     */
    private int isShowGuide = 0;
    
    private BlockCallback blockCallback;

    private final class SbnTask implements  Runnable {
        StatusBarNotification sbn;

        SbnTask(StatusBarNotification notification) {
            sbn = notification;
        }

        @Override
        @TargetApi(18)
        public void run() {
            // Entries with no title and no description, or with progress, are dropped here before
            // any cancel, so they stay in the status bar.
            if (isInValid(sbn)) {
                return;
            }
            CMStatusBarNotification cmSbn = new CMStatusBarNotification(sbn);
            // The cancel happens before the duplicate check, so a duplicate still leaves the
            // status bar even when no new arrested entry is added.
            NotificationDataManager.getInst().cancelNotification(cmSbn);
            NotificationDataManager.getInst().removeModelByPolicyIfNeeded();
            addToBlackList(cmSbn);
			
			// Runs on the executor thread, once for every task that passed isInValid, duplicates
			// included.
			if(blockCallback != null)
				blockCallback.onBlockSuccess();
        }
    }

    @TargetApi(18)
    private void addToBlackList(CMStatusBarNotification cmSbn) {
        if (!checkNotification(cmSbn)) {
            return;
        }
        StatusBarNotification sbn = cmSbn.get();
        if (sbn == null) {
            return;
        }
        List<String> whatsNewList = NotificationDataManager.getInst().getAllWhatsNewList();
        // Argument 2 is used when the package is on the whats-new list and the digest switch is
        // on; every other case uses 1. removeNotifications chooses its value the same way.
        if (whatsNewList != null && whatsNewList.contains(sbn.getPackageName()) && NotificationDataManager.getInst().isNotifyDigestSwitchOn()) {
            NotificationDataManager.getInst().addToArrestedList(cmSbn, 2);
        } else {
            NotificationDataManager.getInst().addToArrestedList(cmSbn, 1);
        }
    }

    /**
     * 去重
     */
    private boolean checkNotification(CMStatusBarNotification cmSbn) {
        // Returns true only for a new notification; false means the input was unusable or that a
        // matching stored entry was kept or replaced.
        if (cmSbn == null || cmSbn.get() == null) {
            return false;
        }
        // Built only so the new notification's package, id, tag, text and intent can be compared
        // the same way as stored beans.
        CMNotifyBean newBean = new CMNotifyBean(0, cmSbn);
        if (TextUtils.isEmpty(newBean.pkg)) {
            return false;
        }
        String pkg = String.valueOf(newBean.pkg);
        String key = getMyKey(newBean);
        List<CMNotifyBean> aList = NotificationDataManager.getInst().getAllArrestedList(0);
        if (aList == null) {
            return true;
        }
        // First pass: the same package, id and tag count as an update of a stored entry, which is
        // replaced unconditionally; e.g. key "a.b|7|null" matches a stored bean from a.b with id 7
        // and no tag.
        for (CMNotifyBean aBean : aList) {
            if (aBean == null) {
                continue;
            }
            if (getMyKey(aBean).equals(key)) {
                NotificationDataManager.getInst().replaceArrestedNotification(aBean, cmSbn);
                return false;
            }
        }
        String nAction = null;
        ComponentName nCn = null;
        Intent i = getIntent(newBean.pintent);
        if (i != null) {
            nAction = i.getAction();
            nCn = i.getComponent();
        }
        // Second pass, same package only: equal "title|description" text plus either the same
        // non-empty action or the same component on the content intent counts as a duplicate. The
        // stored entry is replaced only when the new one has a later time, so an older repost
        // never overwrites a newer one.
        for (CMNotifyBean aBean : aList) {
            if (aBean == null) {
                continue;
            }
            if (pkg.equals(String.valueOf(aBean.pkg))) {
                String aStatusBarText = getStatusBarText(aBean);
                String nStatusBarText = getStatusBarText(newBean);
                String aAction = null;
                ComponentName aCn = null;
                Intent intent = getIntent(aBean.pintent);
                if (intent != null) {
                    aAction = intent.getAction();
                    aCn = intent.getComponent();
                }
                boolean matchAction = (!TextUtils.isEmpty(nAction) && nAction.equals(aAction));
                // ComponentName.compareTo returns 0 only when both package and class names are
                // equal.
                boolean matchCn = (nCn != null && aCn != null && nCn.compareTo(aCn) == 0);
                boolean match = aStatusBarText != null 
                        && nStatusBarText != null 
                        && aStatusBarText.equals(nStatusBarText) 
                        && (matchAction || matchCn);
                if (match) {
                    if (aBean.time < newBean.time) {
                        NotificationDataManager.getInst().replaceArrestedNotification(aBean, cmSbn);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    private String getMyKey(CMNotifyBean newBean) {
        // String.valueOf turns a null tag into the text null, so a missing tag still gives a
        // stable key; e.g. package a.b, id 3 and no tag give "a.b|3|null".
        return String.valueOf(newBean.pkg) + "|" + newBean.id + "|" + String.valueOf(newBean.tag);
    }

    private Intent getIntent(PendingIntent pi) {
        if (pi == null) {
            return null;
        }
        Intent intent = null;
        try {
            // getIntent is looked up by reflection; any failure is caught and yields null, which
            // only turns off action and component matching.
            Method m = PendingIntent.class.getMethod("getIntent");
            m.setAccessible(true);
            intent = (Intent) m.invoke(pi);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return intent;
    }

    @TargetApi(19)
    private String getStatusBarText(CMNotifyBean aBean) {

        CharSequence title = aBean.title;
        CharSequence content = aBean.des;
        // Null only when both parts are empty; otherwise a null part is written as the word null,
        // e.g. title "Hi" with no description gives "Hi|null".
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return null;
        } else {
            return (title + "|" + content);
        }
    }

    public interface BlockCallback {
        void onBlockSuccess();
    }

    @TargetApi(18)
    public void handleStatusNotifications(StatusBarNotification[] notifications) {
        if (!isNotificationCleanEnabled()) {
            return;
        }
        if (notifications == null) {
            return;
        }
        for (StatusBarNotification sbn : notifications) {
            if (sbn != null && sbn.getNotification() != null) {
                // Only this batch path skips ongoing and permanent entries; onPostedNotification
                // does not check the flags.
                if (!justIfPermanentNotification(sbn.getNotification().flags)) {
                    handleStatusNotification(sbn);
                }
            }
        }
    }

    private static final int ONGOING_MASK = 0x2;
    private static final int PERMANENT_MASK = 0x20;

    /**
     * True when either mask bit is set; e.g. flags 0x22 or 0x02 give true and 0x10 gives false.
     */
    public static boolean justIfPermanentNotification(int flags) {
        if ((flags & PERMANENT_MASK) == PERMANENT_MASK) {
            return true;
        }
        return (flags & ONGOING_MASK) == ONGOING_MASK;
    }

    public void onStop() {
        // Uses the same argument 0 that checkNotification and removeNotifications pass when
        // reading the arrested list.
        NotificationDataManager.getInst().clearArrestedList(0);
        // The executor is shut down and dropped. The next commit creates a fresh executor.
        if (this.mExecutor != null) {
            this.mExecutor.shutdown();
        }
        this.mExecutor = null;
        try {
            // Unregistering a receiver that is not registered throws, e.g. on a second onStop or
            // after init failed to register, so the exception is caught.
            AppContextHolder.getContext().unregisterReceiver(whiteListReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void commit(StatusBarNotification sbn) {
        SbnTask task = new SbnTask(sbn);
        // After onStop has dropped the executor, the next commit starts a new one.
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.submit(task);
    }

    private boolean isInValid(StatusBarNotification sbn) {
        // Starts as invalid and becomes valid only with a title or description; a progress
        // notification is invalid either way.
        boolean invalid = true;
        if (sbn == null) {
            return invalid;
        }
        NotificationWrapper wrapper = new NotificationWrapper(sbn);
        if (!TextUtils.isEmpty(wrapper.des) || !TextUtils.isEmpty(wrapper.title)) {
            invalid = false;
        }
        if (wrapper.mbIsProgress) {
            invalid = true;
        }
        return invalid;
    }

    @TargetApi(18)
    public boolean onPostedNotification(StatusBarNotification sbn) {
        if (!isNotificationCleanEnabled()) {
            return false;
        }
        return handleStatusNotification(sbn);
    }

    @TargetApi(18)
    public void removeNotifications(String pkg) {
        if(TextUtils.isEmpty(pkg)) {
            return;
        }
        int pos = 1;
        List<String> whatsNewList = NotificationDataManager.getInst().getAllWhatsNewList();
        if (whatsNewList.contains(pkg) && NotificationDataManager.getInst().isNotifyDigestSwitchOn()) {
            pos = 2;
        }
        List<CMNotifyBean> beans = NotificationDataManager.getInst().getAllArrestedList(0);
        if (beans == null) {
            return;
        }
        // Walking from the end keeps the remaining indices valid if a removal shrinks this list.
        for (int i = beans.size() - 1; i >= 0; i--) {
        	CMNotifyBean bean = beans.get(i);
            if (bean == null || TextUtils.isEmpty(bean.pkg)) {
                continue;
            }
            // Package matching is case-insensitive here, while the white-list check compares
            // exactly.
            if (pkg.equalsIgnoreCase(String.valueOf(bean.pkg))) {
                NotificationDataManager.getInst().removeFromArrestedList(bean, pos);
            }
        }
    }

    public void init() {
        NotificationDataManager.getInst().init();
        IntentFilter whiteListsFilter = new IntentFilter(ACTION_REFRESH_WHITE_LISTS);
        try {
            // On API 33 and later the receiver is registered as not exported, so broadcasts from
            // other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppContextHolder.getContext().registerReceiver(whiteListReceiver, whiteListsFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                AppContextHolder.getContext().registerReceiver(whiteListReceiver, whiteListsFilter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setBlockCallback(BlockCallback blockCallback) {
        this.blockCallback = blockCallback;
    }

    @TargetApi(19)
    private boolean handleStatusNotification(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // Case-insensitive prefix test against the constant.
        if (pkg.regionMatches(true, 0, sHIDE_NOTIFICATION_PKG, 0, sHIDE_NOTIFICATION_PKG.length())) {
            return false;
        }
        // Packages skipped here never reach the guide setting or the executor.
        if (isWhiteListsContains(pkg)) {
            return false;
        }
        handleShowGuide();
        commit(sbn);
        // True means queued, not blocked; the task can still drop the entry as invalid.
        return true;
    }

    private void handleShowGuide() {
        if (isShowGuide == 0) {
            KSettingConfigMgr mgr = KSettingConfigMgr.getInstance();
            // Only a stored 0 is raised to 1; any other stored value is left as it is.
            if (mgr.getShowCloseNotiCleanGuide() == 0) {
                mgr.setShowCloseNotiCleanGuide(1);
            }
            isShowGuide = -1;
        }
    }

    private boolean isWhiteListsContains(String pkg) {
        if (this.whiteList == null) {
            this.whiteList = new ArrayList<>();
        }
        // An empty cache triggers a reload on every call, so while the manager's list is empty
        // each check asks it again.
        if (this.whiteList.size() == 0) {
            this.whiteList = NotificationDataManager.getInst().getWhiteList();
        }

        if (this.whiteList == null) {
            return false;
        }
        for (String name : this.whiteList) {
            if (pkg.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationCleanEnabled() {
        // Disabled below KitKat, on HTC devices running exactly API 22, and whenever the
        // NotificationCleanManager's activity handler reports no attached activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return false;

        if (sBRAND_HTC.equalsIgnoreCase(Build.BRAND)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                return false;
        }
        if (!NotificationCleanManager.getInstance().getActivityHandler().isActivityAttached())
            return false;

        return true;
    }

    private BroadcastReceiver whiteListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REFRESH_WHITE_LISTS)) {
            	updateWhiteLists();
            	
            	String pkg = intent.getStringExtra(KEY_REFRESH_APP_PKG);
            	int status = intent.getIntExtra(TYPE_REFRESH_APP_PKG, -1);
            	
            	// The list refresh always happens, but blocking or releasing needs both a package
            	// and a status other than -1. Status 1 blocks the package's active notifications
            	// and any other value, e.g. 0, releases its blocked ones.
            	if(TextUtils.isEmpty(pkg) || status == -1)
            		return;

                // The listener service is fetched lazily and cached; while none exists, a
                // broadcast blocks or releases nothing.
                if (mListenerService == null) {
                    mListenerService = NCListenerService.getInst();
                }
                if (mListenerService != null) {
                	if(status == 1)
                		mListenerService.blockActiveNotifications(pkg);
                	else
                    mListenerService.releaseBlockedNotifications(pkg);
                }
            }
        }
    };
    
    private void updateWhiteLists() {
    	// A null cache is left null here, and the next isWhiteListsContains call rebuilds it.
    	if(whiteList == null)
    		return;

        whiteList.clear();
        whiteList = NotificationDataManager.getInst().getWhiteList();
    }

	
}
