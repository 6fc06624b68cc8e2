package com.alterel.ui.msgdistrub;

import android.graphics.Bitmap;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the icon bitmaps of held-back notifications out of the beans (which cross processes
 * without them), keyed by the bean's pkg|id|tag key.
 */
public class NotifyCacheManager {
    private static NotifyCacheManager sInst;
    private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();

    public static synchronized NotifyCacheManager getInst() {
        if (sInst == null) {
            sInst = new NotifyCacheManager();
        }
        return sInst;
    }

    /**
     * False when the bean has no bitmap to keep.
     */
    public synchronized boolean addCache(CMNotifyBean bean) {
        if (bean == null || bean.bitmap == null) {
            return false;
        }
        mCache.put(bean.getKey(), bean.bitmap);
        return true;
    }

    public synchronized Bitmap getBitmap(CMNotifyBean bean) {
        return bean == null ? null : mCache.get(bean.getKey());
    }

    public synchronized void removeCache(CMNotifyBean bean) {
        if (bean != null) {
            mCache.remove(bean.getKey());
        }
    }

    public synchronized void removeCacheList(List<CMNotifyBean> beans) {
        if (beans == null) {
            return;
        }
        for (CMNotifyBean bean : beans) {
            removeCache(bean);
        }
    }

    public synchronized void clearCache() {
        mCache.clear();
    }
}
