/*
 * Hands out one shared NCDisturbUserListDAO, created on the first request with double-checked
 * locking on a volatile field. Later calls ignore their context argument.
 */
package com.alterel.dao;

import android.content.Context;

import com.alterel.notificationclean.dao.NCDisturbUserListDAO;

public final class NCDAOFactory {
    private static volatile NCDisturbUserListDAO sDisturbUserBlackDAO;
    private static Object mLock = new Object();

    public static NCDisturbUserListDAO getsDisturbUserListDAO(Context mContext){
        if (sDisturbUserBlackDAO == null){
            synchronized (mLock){
                if (sDisturbUserBlackDAO == null){
                    sDisturbUserBlackDAO = new NCDisturbUserListDAO(mContext);
                }
            }
        }
        return sDisturbUserBlackDAO;
    }

}
