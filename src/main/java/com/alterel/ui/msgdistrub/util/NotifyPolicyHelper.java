package com.alterel.ui.msgdistrub.util;

import com.alterel.dao.NCDAOFactory;
import com.alterel.notificationclean.dao.NCDisturbUserListDAO;
import com.e.controller.NotificationCleanManager;
import com.example.administrator.thereallockernd.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Decides whose notifications pass: the packages the host always lets through (the engine's
 * lists), plus those the user allowed, less those the user blocked. The user's lists live in the
 * disturb_user_list table.
 */
public class NotifyPolicyHelper {
    /** The user chose it in the per-app switches. */
    public static final int SOURCE_USER = 1;

    private List<String> mDefaultList;

    private NCDisturbUserListDAO getDao() {
        return NCDAOFactory.getsDisturbUserListDAO(AppContextHolder.getContext());
    }

    public synchronized List<String> getWhiteList() {
        if (mDefaultList == null) {
            refreshCloudList();
        }
        Set<String> result = new LinkedHashSet<String>(mDefaultList);
        result.addAll(getUserWhiteList());
        result.removeAll(getUserBlackList());
        return new ArrayList<String>(result);
    }

    /**
     * Reloads the always-allowed packages that the host hands the engine.
     */
    public synchronized void refreshCloudList() {
        List<String> list = new ArrayList<String>();
        NotificationCleanManager engine = NotificationCleanManager.getInstance();
        if (engine.getWhitelist() != null) {
            list.addAll(engine.getWhitelist());
        }
        if (engine.getBlacklist() != null) {
            list.addAll(engine.getBlacklist());
        }
        mDefaultList = list;
    }

    public void addToWhiteList(int source, String pkg) {
        getDao().addToWhiteList(pkg);
    }

    public void addToBlackList(String pkg) {
        getDao().addToBlackList(pkg);
    }

    public List<String> getUserWhiteList() {
        return getDao().getWhiteList();
    }

    public List<String> getUserBlackList() {
        return getDao().getBlackList();
    }
}
