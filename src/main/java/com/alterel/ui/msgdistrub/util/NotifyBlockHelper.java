/*
 * Keeps intercepted notifications in two newest-first lists: type 1 in mJunkList and type 2 in
 * mDigestList, with type 0 meaning both. Each change runs under mLock, stamps mlLastChangeTimeNS
 * with elapsed nanoseconds, keeps NotifyCacheManager in step, then calls notifyChange. On that
 * step, each added bean's bitmap is cached and each dropped bean's entry removed. Readers get
 * copies wrapped with the stamp, and can pass it back to getAllArrestedNotifications to find out
 * whether the lists changed in between.
 */
package com.alterel.ui.msgdistrub.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;

import com.alterel.ui.msgdistrub.CMNotifyBeanWrapper;
import com.alterel.ui.msgdistrub.CMStatusBarNotification;
import com.alterel.ui.msgdistrub.INotificationChangeListener;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.alterel.ui.msgdistrub.NotifyCacheManager;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.e.controller.NotificationCleanManager;
import com.example.administrator.thereallockernd.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class NotifyBlockHelper {

    /**
     * Additions insert at index 0, so the last element is always the oldest; removal and
     * replacement find beans by the pkg|id|tag key.
     */
    private final List<CMNotifyBean> mJunkList = new ArrayList<CMNotifyBean>();
    private final List<CMNotifyBean> mDigestList = new ArrayList<CMNotifyBean>();

    /**
     * Volatile, so a read outside the lock still sees the latest stamp.
     */
    private volatile long mlLastChangeTimeNS = 0;
    private final Object mLock = new Object();

    public NotifyBlockHelper() {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.getContext();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void addArrestedNotification(CMStatusBarNotification nofication, int type) {
        synchronized (mLock) {
            mlLastChangeTimeNS = SystemClock.elapsedRealtimeNanos();
            addNotificationInternalLocked(type, nofication);
            // Change type 1 marks an addition; the other methods report 2 for removal, 3 for
            // clearing and 4 for replacement.
            notifyChange(type, 1, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void clearAllArrestedNotifications(int type) {
        synchronized (mLock) {
            mlLastChangeTimeNS = SystemClock.elapsedRealtimeNanos();
            // Type 0 empties both lists and the whole cache, while types 1 and 2 remove only their
            // own beans' cache entries before clearing. Any other type changes nothing but still
            // notifies.
            switch (type) {
                case 0:
                    mJunkList.clear();
                    mDigestList.clear();
                    NotifyCacheManager.getInst().clearCache();
                    break;
                case 1:
                    NotifyCacheManager.getInst().removeCacheList(mJunkList);
                    mJunkList.clear();
                    break;
                case 2:
                    NotifyCacheManager.getInst().removeCacheList(mDigestList);
                    mDigestList.clear();
                    break;
                default:
                    break;
            }

            notifyChange(type, 3, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void replaceArrestedNotification(CMNotifyBean bean, CMStatusBarNotification nofication) {
        synchronized (mLock) {
            mlLastChangeTimeNS = SystemClock.elapsedRealtimeNanos();
            // A bean is replaced and reported only when it was found in its list.
            if (replaceArrestedNotificationInternalLocked(bean, nofication)) {
                notifyChange(bean.type, 4, true);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void removeArrestedNotification(CMNotifyBean notify, int type, boolean isChangeInMainUI) {
        synchronized (mLock) {
            mlLastChangeTimeNS = SystemClock.elapsedRealtimeNanos();
            // The list is chosen by notify.type, while type only labels the notification.
            // Listeners hear of it only when a bean was actually removed.
            if (removeArrestedNotificationInternalLocked(notify)) {
                notifyChange(type, 2, isChangeInMainUI);
            }
        }
    }

    private void addNotificationInternalLocked(int type, CMStatusBarNotification noti) {
        CMNotifyBean enn = new CMNotifyBean(type, noti);
        // The bitmap moves into the cache before the bean is filed at the front of the list for
        // its type.
        enn.saveCacheAndSetNUll();
        switch (type) {
            case 1:
                mJunkList.add(0, enn);
                break;
            case 2:
                mDigestList.add(0, enn);
                break;
        }
    }

    private boolean replaceArrestedNotificationInternalLocked(CMNotifyBean bean, CMStatusBarNotification noti) {
        boolean ret = true;
        // The replacement takes the old bean's type, so it lands in the same list, moved to the
        // front.
        CMNotifyBean enn = new CMNotifyBean(bean.type,noti);
        int type = bean.type;

        switch (type) {
            case 1:
                if (mJunkList.remove(bean)) {
                    mJunkList.add(0, enn);
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            case 2:
                if (mDigestList.remove(bean)) {
                    mDigestList.add(0, enn);
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            default:
                ret = false;
        }
        // The cache changes only on success: the old bean's entry is removed, then the new bitmap
        // is stored.
        if (ret) {
            NotifyCacheManager.getInst().removeCache(bean);
            enn.saveCacheAndSetNUll();
        }
        return ret;
    }

    /**
     * When a list has reached maxWhatsNewNum, its oldest (last) bean is dropped, one per list per
     * call; max 50 with 50 digest beans leaves 49. Removal re-enters mLock, which works because
     * Java monitors are reentrant, and passes false so the listener is not told.
     */
    public void removeModelByPolicyIfNeeded(int maxWhatsNewNum) {
        synchronized (mLock) {
            List<CMNotifyBean> items = getArrestedListLocked(2);
            if (items != null && items.size() >= maxWhatsNewNum) {
                removeArrestedNotification(items.get(items.size() - 1),
                        2, false);
            }
            List<CMNotifyBean> junks = getArrestedListLocked(1);
            if (junks != null && junks.size() >= maxWhatsNewNum) {
                removeArrestedNotification(junks.get(junks.size() - 1),
                        1, false);
            }
        }
    }

    public int getArrestedListSize(int type) {
        synchronized (mLock) {
            // With isShowAll true the page arguments are ignored, so this is the full count for
            // type 1 or 2, or for both lists with any other type.
            CMNotifyBeanWrapper wrapper = getAllArrestedNotificationsInternal(0, 0, true, type);
            if (wrapper.result == null)
                return 0;
            return wrapper.result.size();
        }
    }

    private INotificationChangeListener mDataChangeListener;

    public void setOnNotificationChangeListener(INotificationChangeListener listener) {
        mDataChangeListener = listener;
    }

    public void unBindNotificationChangeListener() {
        mDataChangeListener = null;
    }

    private void notifyChange(int type, int changeType, boolean isChangeInMainUI) {
        // NotificationCleanManager always gets the type, but the listener only when
        // isChangeInMainUI. A RemoteException from the listener is printed, not thrown.
        NotificationCleanManager.getInstance().notifyProgress(type);

        if (mDataChangeListener != null && isChangeInMainUI) {
            try {
                mDataChangeListener.onChangeListener(type, changeType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private List<CMNotifyBean> getArrestedListLocked(int type) {
        // Returns a fresh copy, so callers may iterate while the live lists change; an unknown
        // type gives an empty list.
        List<CMNotifyBean> result = new ArrayList<CMNotifyBean>();
        switch (type) {
            case 0:
                result.addAll(mJunkList);
                result.addAll(mDigestList);
                break;
            case 1:
                result.addAll(mJunkList);
                break;
            case 2:
                result.addAll(mDigestList);
                break;
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean removeArrestedNotificationInternalLocked(CMNotifyBean bean) {
        mlLastChangeTimeNS = SystemClock.elapsedRealtimeNanos();
        boolean ret = true;
        int type = bean.type;

        switch (type) {
            case 1:
                if (mJunkList.remove(bean)) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            case 2:
                if (mDigestList.remove(bean)) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            default:
                ret = false;
        }

        if (ret) {
            NotifyCacheManager.getInst().removeCache(bean);

        }
        return ret;
    }

    public CMNotifyBeanWrapper getAllArrestedNotifications(int current, int size, long lastChangeTime,
            boolean isShowAll, int requestType) {
        synchronized (mLock) {
            // A nonzero lastChangeTime that no longer equals the current stamp returns null, which
            // tells the caller its earlier page is stale; 0 skips the check.
            if (lastChangeTime != 0 && mlLastChangeTimeNS != lastChangeTime)
                return null;
            return getAllArrestedNotificationsInternal(current, size, isShowAll, requestType);
        }
    }

    /**
     * For type 1 or 2, returns a copy of the list when showing all or when it fits in one page.
     */
    private CMNotifyBeanWrapper getAllArrestedNotificationsInternalLocked(int pageIndex, int pageSize,
            boolean isShowAll, List<CMNotifyBean> enns) {
        CMNotifyBeanWrapper ret;
        if (isShowAll) {
            ret = new CMNotifyBeanWrapper(new ArrayList<CMNotifyBean>(enns), mlLastChangeTimeNS);
        } else {
            // A list that fits in one page is returned whole, whatever pageIndex says.
            if (enns.size() <= pageSize) {
                ret = new CMNotifyBeanWrapper(new ArrayList<CMNotifyBean>(enns), mlLastChangeTimeNS);
            } else {
                int countSize = enns.size();

                // pageIndex is used as the start offset into the list
                int topIndex = pageIndex;
                List<CMNotifyBean> results = new ArrayList<CMNotifyBean>();
                // Indexes past the end are skipped: 10 beans with pageSize 4 and pageIndex 8 give
                // beans 8 and 9.
                for (int i = topIndex; i < topIndex + pageSize; i++) {
                    if (i < countSize) {
                        results.add(enns.get(i));
                    }
                }
                ret = new CMNotifyBeanWrapper(results, mlLastChangeTimeNS);
            }
        }
        return ret;
    }

    private CMNotifyBeanWrapper getAllArrestedNotificationsInternal(int pageIndex, int pageSize,
            boolean isShowAll, int requestType) {
        synchronized (mLock) {
            List<CMNotifyBean> enns;
            // Types 1 and 2 pass the live list, which the callee copies. Other types merge junk
            // before digest into a new list.
            switch (requestType) {
                case 1:
                    enns = mJunkList;
                    break;
                case 2:
                    enns = mDigestList;
                    break;
                default:
                    enns = new ArrayList<CMNotifyBean>();
                    enns.addAll(mJunkList);
                    enns.addAll(mDigestList);
                    break;
            }
            return getAllArrestedNotificationsInternalLocked(pageIndex, pageSize, isShowAll, enns);
        }
    }

    private int getTypeLocked(CMNotifyBean bean) {

        // Type 2 only when the digest switch is on and the package, as a string, is in the
        // whats-new list; otherwise 1.
        if (NotificationDataManager.getInst().isNotifyDigestSwitchOn()
                && NotificationDataManager.getInst().getAllWhatsNewList()
                        .contains(String.valueOf(bean.pkg)))
        {
            return 2;
        }
        return 1;
    }

    public void refreshAllArrestedList(int type, int boardCastNotifyId) {
        synchronized (mLock) {
            List<CMNotifyBean> items;
            switch (type) {
                case 1:
                    items = mJunkList;
                    break;
                case 2:
                    items = mDigestList;
                    break;
                default:
                    items = new ArrayList<CMNotifyBean>();
                    items.addAll(mJunkList);
                    items.addAll(mDigestList);
                    break;
            }

            // Marks every bean whose id matches. The merged list for other types holds the same
            // bean objects, so the live lists are marked too. No stamp is taken and no change is
            // reported.
            if (items.size() != 0) {
                for (CMNotifyBean item : items) {
                    if (item.id == boardCastNotifyId) {
                        item.invalid = 1;
                    }
                }
            } else {
                return;
            }
        }
    }

}
