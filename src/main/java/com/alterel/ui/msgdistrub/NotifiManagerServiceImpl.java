/*
 * Implements the binder interface for notification control by forwarding each call to one of three
 * collaborators. Whitelist and blacklist calls go to a NotifyPolicyHelper. Calls on the arrested
 * notification lists go to a NotifyBlockHelper. Blocking, releasing and cancelling go to the
 * NotificationController fetched from the NotificationCleanManager singleton at call time. The two
 * helpers are created once per instance and shared by every binder call made on it.
 */
package com.alterel.ui.msgdistrub;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.alterel.service.as.NCListenerService;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.alterel.ui.msgdistrub.util.NotifyBlockHelper;
import com.alterel.ui.msgdistrub.util.NotifyPolicyHelper;
import com.e.controller.NotificationCleanManager;
import com.e.controller.NotificationController;

import java.util.List;

/**
 * Suppresses lint API-level checks for the whole class; the runtime version tests in
 * cancelNotification are what keep the KitKat and Lollipop calls apart.
 */
@SuppressLint("NewApi")
public class NotifiManagerServiceImpl extends INotificationManagerService.Stub {

    private NCListenerService mListenerService;
    /**
     * Holds the state that every arrested-list method below works through; each stub instance has
     * its own helper.
     */
    private NotifyBlockHelper mBlockHelper = new NotifyBlockHelper();
    /**
     * Backs the whitelist, user whitelist and user blacklist queries and the whitelist updates.
     */
    private NotifyPolicyHelper mPolicyHelper = new NotifyPolicyHelper();

    @Override
    public List<String> getWhiteList(){
        return mPolicyHelper.getWhiteList();
    }

    @Override
    public boolean removeWhiteList(String pkg){
        mPolicyHelper.addToBlackList(pkg);
        return false;
    }

    @Override
    public boolean addWhiteList(String pkg){
        mPolicyHelper.addToWhiteList(1,pkg);
        return false;
    }

    @Override
    public void refreshCloudWhiteList(){
        mPolicyHelper.refreshCloudList();
    }

    @Override
    public List<String> getUserWhiteList(){
        return mPolicyHelper.getUserWhiteList();
    };

    @Override
    public List<String> getUserBlackList(){
        return mPolicyHelper.getUserBlackList();
    }

    @Override
    public void setNotificationDisturbEnable(boolean enable) {
        // True routes to blockAllNotifications and false to releaseAllNotifications; nothing about
        // the switch is stored in this class.
        if(enable)
            blockAllNotifications();
        else
            releaseAllNotifications();
    }

    @Override
    public void releaseNotification(String pkg) {
        // The controller is looked up on every call rather than cached, so a controller that
        // appears or goes away later is picked up; when there is none the call does nothing and
        // reports nothing.
        NotificationController notiController = NotificationCleanManager.getInstance().getController();
        if(notiController != null)
            notiController.releaseBlockedNotifications(pkg);
    }

    @Override
    public void blockAllNotifications() {
        NotificationController notiController = NotificationCleanManager.getInstance().getController();
        if(notiController != null)
            notiController.handleActiveNotifications();
    }

    @Override
    public void releaseAllNotifications() {
        NotificationController notiController = NotificationCleanManager.getInstance().getController();
        if(notiController != null)
            notiController.stopAndRegisterCleaner();
    }

    @TargetApi(18)
    @Override
    public void blockNotification(String pkg) {
        NotificationController notiController = NotificationCleanManager.getInstance().getController();
        if(notiController != null)
            notiController.blockActiveNotifications(pkg);
    }

    @Override
    public void cancelNotification(CMStatusBarNotification notification) {
        // A null wrapper, or a wrapper holding no StatusBarNotification, ends the call before any
        // controller is fetched.
        if(notification == null)
            return ;
        StatusBarNotification statusNotification = notification.get();
        if(notification.get() == null)
            return ;
        NotificationController notiController = NotificationCleanManager.getInstance().getController();

        if(notiController != null){
            // On API 19 the notification is cancelled by package, tag and id; from API 21 it is
            // cancelled by its key. On every other level, API 20 included, nothing is cancelled.
            if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
                notiController.cancelNotification(statusNotification.getPackageName(), statusNotification.getTag(), statusNotification.getId());
            }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                notiController.cancelActiveNotification(statusNotification.getKey());
            }
        }
    }

    @Override
    public void clearAllArrestedNotifications(int type) {
        // The type argument selects which arrested list the helper acts on; it is passed through
        // unchanged.
        mBlockHelper.clearAllArrestedNotifications(type);
    }

    @Override
    public void removeArrestedNotification(CMNotifyBean cmNotifyBean, int type ,boolean bNotify) {
        // bNotify is handed on as is; NotificationDataManager passes true for a normal removal and
        // false for a silent one.
        mBlockHelper.removeArrestedNotification(cmNotifyBean, type, bNotify);

    }

    @Override
    public void addArrestedNotification(CMStatusBarNotification notification,
                                        int type) {
        mBlockHelper.addArrestedNotification(notification, type);
    }

    @Override
    public CMNotifyBeanWrapper getAllArrestedNotifications(int type, int begin, long token,
                                                           boolean refresh, int send_type) {
        // The paging arguments are forwarded in the order they arrive, so their meaning is settled
        // between the caller and the helper.
        return mBlockHelper.getAllArrestedNotifications(type, begin, token, refresh, send_type);
    }

    @Override
    public void setOnNotificationChangeListener(INotificationChangeListener listener) {
        // Registration and removal of the change listener both go through mBlockHelper.
        mBlockHelper.setOnNotificationChangeListener(listener);
    }

    @Override
    public void replaceArrestedNotification(CMNotifyBean cmNotifyBean,
                                            CMStatusBarNotification notification) {
        mBlockHelper.replaceArrestedNotification(cmNotifyBean, notification);
    }

    @Override
    public void unBindNotificationChangeListener() {
        mBlockHelper.unBindNotificationChangeListener();
    }

    @Override
    public int getArrestedListSize(int type) {
        return mBlockHelper.getArrestedListSize(type);
    }

    @Override
    public void removeModelByPolicyIfNeeded(int type) {
        mBlockHelper.removeModelByPolicyIfNeeded(type);

    }

    @Override
    public void refreshAllArrestedList(int type, int flags) {
        mBlockHelper.refreshAllArrestedList(type, flags);
    }



}
