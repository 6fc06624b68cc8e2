package com.alterel.ui.app.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alterel.ui.app.market.MarketUtils;
import com.alterel.ui.app.market.ParseUrlUtils;
import com.alterel.ui.app.market.loader.AsyncTaskEx;
import com.alterel.util.LruCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ParseUrlManager {
    public static final int MAX_RESULT_SIZE = 100;

    public static final int MAX_RUNNING_SIZE = 2;
    public static final int MAX_WAITING_SIZE = 50;
    /**
     * volatile stops double-checked locking from publishing a half-built instance.
     */
    private static volatile ParseUrlManager mInstance;
    private Object mLock = new Object();
    private HashMap mRunningTasks = new HashMap();
    private LinkedList<UrlParseItem> mWaitingTasks = new LinkedList();
    //解析完成的url使用缓存，以减少资源浪费
    private LruCache<String, String> mResultUrls = new LruCache<String, String>(100);

    public static ParseUrlManager getInstance() {
        if (mInstance == null) {
            synchronized (ParseUrlManager.class) {
                if (mInstance == null) {
                    mInstance = new ParseUrlManager();
                }
            }
        }
        return mInstance;
    }


    protected ParseUrlManager() {
    }


    public void load(int id, String url) {
        load(id, url, "", "", "");
    }

    public void load(int id, String url, String pkg, String posId, String rf) {
        // Negative ids and empty urls are ignored.
        if ((id < 0) || (TextUtils.isEmpty(url))) {
            return;
        }

        //api版本号不大于10的不做解析
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
            return;

        //不做google play的url处理
        if (MarketUtils.isGooglePlayUrl(url)) {
            return;
        }
        synchronized (mLock) {
            //如果已经存在的，就不添加
            if (contains(url)) {
                return;
            }

            // A queued url moves to the front so it starts next; the item keeps its original id,
            // pkg, posId and rf.
            if (isWaiting(url)) {
                UrlParseItem item = getWaitingItemByUrl(url);
                if (item != null) {
                    mWaitingTasks.remove(item);
                    mWaitingTasks.addFirst(item);
                }
            } else {
                // The queue holds at most 50 items (MAX_WAITING_SIZE). New items go to the front,
                // so the oldest one at the tail is dropped.
                if (mWaitingTasks.size() >= 50) {
                    mWaitingTasks.removeLast();
                }
                mWaitingTasks.addFirst(new UrlParseItem(id, url, pkg, posId, rf));
            }
            updateTasks();
        }
    }

    public String getUrl(String url) {
        synchronized (this.mLock) {
            return this.mResultUrls.get(url);
        }
    }

    //移除该id的等待任务，并停止正在解析的url
    public void clear(int id) {
        synchronized (this.mLock) {
            LinkedList removeList = new LinkedList();
            Iterator waitingIterator = this.mWaitingTasks.iterator();
            while (waitingIterator.hasNext()) {
                UrlParseItem item = (UrlParseItem) waitingIterator.next();
                if (item.id == id) {
                    removeList.add(item);
                }
            }
            if (!removeList.isEmpty()) {
                this.mWaitingTasks.removeAll(removeList);
            }
            // Running tasks carry no id, so every running parse is cancelled and the running map
            // emptied, whatever id was passed.
            if ((this.mRunningTasks != null) && (0 < this.mRunningTasks.size())) {
                Iterator runningIterator = this.mRunningTasks.keySet().iterator();
                while (runningIterator.hasNext()) {
                    Object key = runningIterator.next();
                    ParseUrlUtils.asyncGetGooglePlayUrlTask task =
                            ((ParseUrlUtils) this.mRunningTasks.get(key)).getCurrentTask();
                    if ((task != null) &&
                            (AsyncTaskEx.Status.RUNNING == task.getStatus()) &&
                            (!task.isCancelled()))
                        task.cancel(true);
                }
                this.mRunningTasks.clear();
            }
            return;
        }

    }

    private boolean isWaiting(String url) {
        Iterator iterator = this.mWaitingTasks.iterator();

        while (iterator.hasNext()) {
            UrlParseItem item = (UrlParseItem) iterator.next();
            if (item.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    private UrlParseItem getWaitingItemByUrl(String url) {
        Iterator iterator = this.mWaitingTasks.iterator();
        while (iterator.hasNext()) {
            UrlParseItem item = (UrlParseItem) iterator.next();
            if (item.url.equals(url)) {
                return item;
            }
        }
        return null;
    }


    private boolean contains(String url) {
        if (this.mResultUrls.get(url) != null) {
            return true;
        }
        return this.mRunningTasks.containsKey(url);
    }

    /**
     * Takes mLock because it is called from a task's finish listener rather than from load.
     */
    private void setUrl(String url, String value) {
        synchronized (this.mLock) {
            this.mResultUrls.put(url, value);
        }
    }


    /**
     * At most 2 parses run at once (MAX_RUNNING_SIZE), and the queue is served newest first.
     * Called from load under mLock and again from each finish listener.
     */
    private void updateTasks() {
        while (mRunningTasks.size() < 2 && !mWaitingTasks.isEmpty()) {
            UrlParseItem item = mWaitingTasks.removeFirst();
            final String url = item.url;
            ParseUrlUtils parseUrlUtils = new ParseUrlUtils();
            parseUrlUtils
                    .setRegisterListener(new ParseUrlUtils.onParsedUrlFinished() {
                        @Override
                        public void GetGooglePlayUrlFinished(String playUrl) {
                            // Empty results are not cached, so the same url can be loaded again
                            // later.
                            ParseUrlManager.this.mRunningTasks.remove(url);
                            if (!TextUtils.isEmpty(playUrl)) {
                                ParseUrlManager.this.setUrl(url, playUrl);
                            }
                            ParseUrlManager.this.updateTasks();
                        }
                    });

            // Registered before the parse starts so contains() already treats the url as running.
            mRunningTasks.put(url, parseUrlUtils);
            parseUrlUtils.AsyncGetGooglePlayUrl(url, item.pkg,
                    item.posId, item.rf);
        }
    }

    class UrlParseItem {
        public int id;
        public String pkg;
        public String posId;
        public String rf;
        public String url;

        public UrlParseItem(int id, String url,
                            String pkg, String posId,
                            String rf) {
            this.id = id;
            this.url = url;
            this.pkg = pkg;
            this.posId = posId;
            this.rf = rf;
        }
    }
}
