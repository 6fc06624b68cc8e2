/*
 * Holds back callers until the user has chosen on the privacy policy. Each caller enqueues a
 * callback with a flag mask. When no authorization is needed, or the policy is already agreed, the
 * callback is answered with 0x01 at once; otherwise it waits in a lock-guarded queue.
 * applyPolicyChoice stores the choice, pushes 0x01 (agree) or 0x10 (decline) through
 * dispatchResult to the matching waiters, broadcasts the result and then calls
 * LauncherApplication.initDmcSdk.
 */
package com.telbenex.launcher.shortcut;

import android.content.Intent;

import com.cmcm.adsdk.CMAdManager;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.orion.adsdk.OrionSdk;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;

import java.util.LinkedList;

/**
 * Description: 授权策略检查
 */
public class PolicyAuthManager {
    private static volatile PolicyAuthManager instance;

    public static interface PolicyCallback {
        public void onResult(int flags);
    }

    public static class PendingRequest {
        /**
         * The default mask is 0x01, the bit that applyPolicyChoice dispatches on agree.
         */
        int flags = 1;
        long requestId;
        PolicyCallback callback;

        /**
         * Two requests are equal when this one has a real id (not -1) equal to the other's, or
         * when both hold the same callback; enqueue relies on this to replace an earlier entry.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof PendingRequest) {
                if (-1 != requestId && requestId == ((PendingRequest) o).requestId) {
                    return true;
                }
                if (((PendingRequest) o).callback == callback) {
                    return true;
                }
            }
            return super.equals(o);
        }
    }

    LinkedList<PendingRequest> pending = new LinkedList<>();

    private final Object lock = new Object();

    public static PolicyAuthManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (PolicyAuthManager.class) {
            if (instance == null) {
                instance = new PolicyAuthManager();
            }
            return instance;
        }
    }

    /**
     * An id of -1 means no id, so a repeated request is matched by its callback alone.
     */
    public void request(final PolicyCallback cb) {
        enqueue(cb, -1, 1);
    }

    public void requestWithFlags(PolicyCallback cb, int flags) {
        enqueue(cb, -1, flags);
    }

    public void enqueue(final PolicyCallback cb, long id, int flags) {
        if (!LauncherUtils.needsPolicyAuth(LauncherApplication.getInstance())) {
            cb.onResult(1);
            return;
        }
        boolean enqueue = true;
        // When the policy is already agreed, 0x01 is answered now and the request is kept only if
        // it asks for other bits too. For flags 0x01, flags & ~1 is 0, so nothing is queued; for
        // 0x11 it is 0x10, so the request still waits for the decline bit.
        if (CommonPrefs.getInstance().isPolicyAgreed()) {
            cb.onResult(1);
            if ((flags & ~1) <= 0) {
                enqueue = false;
            }
        }

        if (enqueue) {
            synchronized (lock) {
                PendingRequest p = new PendingRequest();
                p.flags = flags;
                p.requestId = id;
                p.callback = cb;
                // Removing before adding replaces an equal request and moves it to the tail,
                // instead of queueing it twice.
                pending.remove(p);
                pending.add(p);
            }
        }
    }

    /**
     * Each request that shares a bit with flags is called with the dispatched flags while the lock
     * is held. It leaves the queue only when its mask equals them exactly, so a 0x11 request stays
     * after a 0x01 dispatch. The i-- keeps the loop on the element that shifted into the removed
     * slot.
     */
    public void dispatchResult(int flags) {
        synchronized (lock) {
            for (int i = 0; i < pending.size(); i++) {
                PendingRequest request = pending.get(i);
                if (request != null && request.callback != null && (request.flags & flags) != 0) {
                    request.callback.onResult(flags);
                    // Now this flag is no one else needs
                    if (request.flags == flags) {
                        pending.remove(request);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * The preference is saved before dispatch, so callbacks that query CommonPrefs already see the
     * new choice.
     */
    public void applyPolicyChoice(boolean isAgree) {
        setPersonalizationEnabled(isAgree);
        UserBehaviorIpcManager.getInstance().setTestMode(!isAgree);
        TrendingSearchManager.getInstance().setSuspended(!isAgree);

        //save policy status to common pref.
        CommonPrefs.getInstance().setPolicyAgreed(isAgree);

        //Notify pending callbacks.
        dispatchResult(isAgree ? 0x01 : 0x10);

        //Broadcast the result.
        Intent intent = new Intent("com.telbenex.launcher.POLICY_AUTH_ACTION");
        intent.putExtra("result", isAgree);
        LauncherApplication.getInstance().sendBroadcast(intent);

        LauncherApplication.initDmcSdk();
    }

    public void setPersonalizationEnabled(boolean enable) {
        OrionSdk.setPersonalizationEnabled(LauncherApplication.getInstance(), enable);
        CMAdManager.setPersonalizationEnabled(LauncherApplication.getInstance(), enable);
    }
}
