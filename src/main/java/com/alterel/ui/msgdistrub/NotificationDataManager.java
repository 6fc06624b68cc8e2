/*
 * Gives the app's processes one client for the notification-management service. It binds to
 * NotificationManagerService, keeps the returned interface in mManager, and wraps each remote call
 * so that a missing binding or a RemoteException yields null, zero, an empty result or no action
 * instead of an error. Callers get the single instance through getInst and must call init once to
 * start binding; until onServiceConnected runs, every wrapper returns its default. On connection
 * an optional IServiceConnection listener is told and disturb blocking is switched on. The service
 * and cover processes fetch arrested lists whole, while other processes fetch them page by page.
 */
package com.alterel.ui.msgdistrub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.alterel.check.SPRuntimeCheck;
import com.e.controller.NotificationCleanManager;
import com.e.controller.SettingsStore;
import com.example.administrator.thereallockernd.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataManager {
    public static final int OP_ADD = 1;
    public static final int OP_REMOVE = 2;
    public static final int OP_REMOVE_ALL = 3;
    public static final int OP_REPLACE = 4;

    /**
     * Values for the type arguments of the arrested-list methods below.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_JUNK = 1;
    public static final int TYPE_DIGEST = 2;
    public static final int TYPE_NONE = -1;

    /**
     * 10 × 60 × 1000 = 600,000 ms, which is ten minutes of elapsed time since boot, checked by
     * refreshNotificationOnBooted.
     */
    private static final long TIME_THRESHOLD_MS = 10 * 60 * 1000;

    /**
     * Marked volatile so the double-checked locking in getInst hands other threads a fully
     * constructed instance.
     */
    private static volatile NotificationDataManager mInst;
    /**
     * Set once refreshNotificationOnBooted has fired and never cleared, so notifyShow runs at most
     * once per instance.
     */
    private boolean mbHasShowed = false;
    /**
     * Guards init so that repeated calls bind only once.
     */
    private boolean mHasInited = false;

    /**
     * Null until the service connects and again after it disconnects; every wrapper checks it
     * first.
     */
    private INotificationManagerService mManager;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns a proxy for a remote binder or the local object within the same
            // process; the listener is told only when the result is non-null.
            mManager = INotificationManagerService.Stub.asInterface(service);

            if(mManager != null && mServiceListener != null) {
                mServiceListener.onServiceConnected();
            }
            // Runs on every connection, so blocking is switched on again after each reconnect;
            // with a null interface the call returns early.
            setNotificationDisturbEnable(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the interface makes isBounded and every wrapper fall back to their defaults
            // until the next connection.
            mManager = null;

            if(mServiceListener!=null)
                mServiceListener.onServiceDisconnected();
        }
    };

    public static NotificationDataManager getInst() {
        if (mInst == null) {
            synchronized (NotificationDataManager.class) {
                if (mInst == null) {
                    mInst = new NotificationDataManager();
                }
            }
        }
        return mInst;
    }

    private IServiceConnection mServiceListener;
    public boolean isBounded(){
        // The binder is also checked for liveness, so a stale interface to a dead process counts
        // as unbound.
        return mManager!=null && mManager.asBinder().isBinderAlive();
    }

    public void setServiceListener(IServiceConnection listener){
        mServiceListener = listener;
    }

    public void unBindServiceListener(){
        mServiceListener = null;
    }

    /**
     * The boolean results of both callbacks are ignored by the connection code above.
     */
    public static interface IServiceConnection{
        public boolean onServiceConnected();
        public boolean onServiceDisconnected();
    }

    private void bindService() {
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), NotificationManagerService.class);
        // BIND_AUTO_CREATE starts the service if needed; the interface arrives later through
        // mServiceConnection, not from this call.
        AppContextHolder.getContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void init() {
        if (mHasInited)
            return;
        if(SPRuntimeCheck.IsUIProcess()) {

        }else if(SPRuntimeCheck.IsServiceProcess()){

        }else if(SPRuntimeCheck.IsCoverProcess()){

        }
        // Binding is asynchronous, so mHasInited becomes true before mManager is set, and remote
        // calls made right after init still get defaults.
        bindService();

        mHasInited = true;
    }

    public boolean hasInited(){
        return mHasInited;
    }

    public void refreshNotificationOnBooted() {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
            return ;
        // Works only from API 19 and fires once after more than ten minutes of uptime. For
        // example, a call at 9 minutes does nothing, and a later call at 11 minutes runs
        // notifyShow.
        if (SystemClock.elapsedRealtime() > TIME_THRESHOLD_MS && !mbHasShowed) {
            mbHasShowed = true;
            NotificationCleanManager.getInstance().notifyShow();
        }
    }

    public void removeModelByPolicyIfNeeded(){
        try {
            if (mManager == null)
                return;
            // Passes a fixed type of 100 rather than one of the TYPE_ constants above.
            mManager.removeModelByPolicyIfNeeded(100);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void addToArrestedList(CMStatusBarNotification notification, int type) {
        try {
            if (mManager == null || notification == null) return;
            mManager.addArrestedNotification(notification, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void removeFromArrestedList(CMNotifyBean pStatusBarNotification, int type) {
        try {
            if (mManager == null || pStatusBarNotification == null) return;
            // Differs from the silent variant below only by passing true as the bNotify flag.
            mManager.removeArrestedNotification(pStatusBarNotification, type, true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removeFromArrestedListSilently(CMNotifyBean pStatusBarNotification, int type) {
        try {
            if (mManager == null || pStatusBarNotification == null) return;
            mManager.removeArrestedNotification(pStatusBarNotification, type, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void replaceArrestedNotification(CMNotifyBean pNotifyBean, CMStatusBarNotification pStatusBarNotification) {
        try {
            if (mManager == null || pNotifyBean == null || pStatusBarNotification == null) return;
            mManager.replaceArrestedNotification(pNotifyBean, pStatusBarNotification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearArrestedList(int type) {
        try {
            if (mManager == null) return;
            mManager.clearAllArrestedNotifications(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private List<CMNotifyBean> getAllArrestedListInternal(int pType) {
        // Service and cover processes ask for the whole list in one call, with zeros in the first
        // three slots, refresh set to true and the requested type last; a failed call gives null.
        if(SPRuntimeCheck.IsServiceProcess() || SPRuntimeCheck.IsCoverProcess()){
            CMNotifyBeanWrapper wrapper  = null;
            try {
                wrapper = mManager.getAllArrestedNotifications(0, 0, 0, true, pType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (wrapper == null) return null;
            return wrapper.result;
        }
        // Other processes fetch the list page by page, restarting on failure
        List<CMNotifyBean> beans = new ArrayList<CMNotifyBean>();
        CMNotifyBeanWrapper wrapper = null;
        int pageSize = 30;
        int offset = 0;
        long pToken = 0;
        int failures = 0;
        // The size is read once, before the loop. The loop ends as soon as the collected count
        // reaches it or a page comes back empty, so a size of 0 ends after the first good reply.
        int total = getArrestedListSize(pType);
        do {
            try {

                // Passes the offset and page size in the first two slots and the saved token in
                // the third, with refresh set to false.
                wrapper = mManager.getAllArrestedNotifications(offset,
                        pageSize, pToken, false, pType);
            }catch (RemoteException e){
                wrapper = null;
                e.printStackTrace();
            }

            // The token from the first good reply is kept, so every later page is requested with
            // that same token.
            if(wrapper!=null && pToken==0){
               pToken = wrapper.token;
            }
            // A failed call restarts from the first page with no token and drops the pages already
            // collected. After 10 failures the cleared list is returned, so the caller gets an
            // empty list rather than a partial one.
            if(wrapper==null){
                failures++;
                pToken = 0;
                offset = 0;
                beans.clear();
                if (failures >= 10) return beans;
                continue;
            }
            // The offset advances by a full page whatever the reply held. For example, with total
            // 65, replies of 30, 30 and 5 bring the count to 30, 60 and then 65, and the third
            // page returns. A null or empty result also ends the loop with what has been
            // collected.
            offset += pageSize;
            if (wrapper.result != null) {
                beans.addAll(wrapper.result);
            }
            if(beans.size()>=total)
                return beans;
            if (wrapper.result == null || wrapper.result.isEmpty())
                return beans;
        } while (true);
    }

    public List<CMNotifyBean> getAllArrestedList(int type) {
        // Returns null when unbound; this check is what lets the whole-list branch of the internal
        // method call mManager directly.
        if (mManager == null) return null;
        return getAllArrestedListInternal(type);
    }

    public void refreshAllArrestedList(int type,int cache){
        try {
            if (mManager == null) return;
            mManager.refreshAllArrestedList(type, cache);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getArrestedListSize(int type) {
        // Gives 0 both when unbound and on a RemoteException, so an empty list and a failure look
        // the same; the paging loop uses this value as its target.
        if (mManager == null) return 0;
        try {
            return mManager.getArrestedListSize(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setOnChangeListener(INotificationChangeListener pListener) {
        try {
            if (mManager == null) return;
            mManager.setOnNotificationChangeListener(pListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unBindNotificationChangeListener() {
        try {
            if (mManager == null) return;
            mManager.unBindNotificationChangeListener();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public List<String> getWhiteList(){
        try {
            if(mManager == null)
                return null;
            // A null result means unbound or a failed call, not an empty whitelist.
            return mManager.getWhiteList();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return null;
    }

    public List<String> getUserWhiteList(){
        try {
            if(mManager == null)
                return null;
            return mManager.getUserWhiteList();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return null;
    }

    public List<String> getUserBlackList(){
        try {
            if(mManager == null)
                return null;
            return mManager.getUserBlackList();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return null;
    }

    public void addWhiteList(String pkg){
        try {
            if(mManager == null)
                return ;
            mManager.addWhiteList(pkg);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public void removeWhiteList(String pkg){
        try {
            if(mManager == null)
                return ;
            mManager.removeWhiteList(pkg);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public void refreshCloudWhiteList(){
        try {
            if(mManager == null)
                return ;
            mManager.refreshCloudWhiteList();
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }


    public void  setNotificationDisturbEnable(boolean enable){
        try {
            if(mManager == null)
                return ;
            mManager.setNotificationDisturbEnable(enable);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public void cancelNotification(CMStatusBarNotification cancel){
        try {
            if(mManager == null)
                return ;
            mManager.cancelNotification(cancel);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public void clearAllNotifications(int type) {
        try {
            if(mManager == null)
                return ;
            // Makes the same remote call as clearArrestedList.
            mManager.clearAllArrestedNotifications(type);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public List<String> getAllWhatsNewList() {
        List<String> content = new ArrayList<String>();
        String whatsNewContent ="";
        if(TextUtils.isEmpty(whatsNewContent)) {
            return content;
        }

        String[] pkgs = whatsNewContent.split(";");
        if(pkgs != null) {
            for(String pkg : pkgs) {
                if(!TextUtils.isEmpty(pkg)) {
                    content.add(pkg.trim());
                }
            }
        }
        return content;
    }

    public boolean isNotifyDigestSwitchOn()
    {
        // Reports the switch as off when NotificationCleanManager has no settings store.
        SettingsStore store = NotificationCleanManager.getInstance().getSettings();
        if (store != null)
        {
            return store.isEnabled();
        }
        else
        {
            return false;
        }
    }

}
