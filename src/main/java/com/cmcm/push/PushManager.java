/*
 * Coordinates push registration and reporting through one lazily created instance. getInstance
 * builds it with a GCM-backed PushRegistration and a PushApiImpl config. init must then supply a
 * Context, which getContext hands to other classes such as PipeMessageHandler and which the
 * registration also receives. checkAndRegister either starts registration or, when device
 * parameters changed since the last successful report, reports the id again on a background thread
 * through registerDevice. registerDevice and reportAction return true when nothing needs retrying
 * and false when every attempt failed, and both do nothing while PushSwitch is off.
 */
package com.cmcm.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import com.cmcm.push.api.PushApi;
import com.cmcm.push.download.PushLogger;
import com.cmcm.push.api.PushApiImpl;
import com.cmcm.push.api.PushOptions;
import com.cmcm.push.gcm.GcmPushImpl;

/**
 * 推送管理器
 *
 */
public class PushManager {

    private static PushManager instance = null;

    private PushRegistration pushRegistration = null;

    // Context
    private Context context = null;

    private PushApi pushConfig = null;

    // 获取单例
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();

            instance.pushRegistration = new GcmPushImpl();

            // Builds the config here so that later getConfig calls find it ready.
            instance.getConfig();
        }
        return instance;
    }

    public void init(Context context, PushOptions pushOptions) {
        if (context == null || pushOptions == null) {
            return;
        }

        // Stored first so that getContext can return it. It stays null if init is never called or
        // is given a null argument.
        this.context = context;

        // 初始化推送开关
        PushSwitch pushSwitch = PushSwitch.getInstance();

        if (pushOptions.hasSwitchSetting()) {
            // 直接修改推送开关
            pushSwitch.applyOptions(pushOptions);
        }

        // 初始化注册类
        if (instance != null && instance.pushRegistration != null) {
            // instance is the singleton, so the context lands on the same registration object that
            // checkAndRegister and the report methods use.
            instance.pushRegistration.setContext(context);
        }
    }

    public synchronized PushApi getConfig() {
        if (pushConfig == null) {
            pushConfig = new PushApiImpl();
        }

        return pushConfig;
    }


    public Context getContext() {
        return context;
    }


    /**
     * 检查登陆情况，如果没有登陆就立即登陆
     */
    public void checkAndRegister() {

        // 推送开关未开启，直接返回
        PushSwitch pushSwitch = PushSwitch.getInstance();
        if (pushSwitch == null || !pushSwitch.isEnabled()) {
            return;
        }

        // 如果没有注册需要开始注册消息推送服务
        if (!pushRegistration.isRegistered()) {
            // register runs on the calling thread; only the re-report branch below moves to a
            // background thread.
            pushRegistration.register();
        }
        // 上报参数有变化要重新上报
        else if (pushRegistration.isNeedReport()) {
            PushLogger.getInstance().log("need report registed id to server.");
            // The report runs off the caller's thread because registerDevice may make two
            // attempts. The three null params are ignored by doInBackground.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // 已经注册过是否需要向服务器重新注册
                    registerDevice(getContext(), PushRegistration.ReportType.TYPE_Reg, pushRegistration.getRegId());
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }

            }.execute((Void)null, (Void)null, (Void)null);
        }
    }


    /**
     * 取消注册
     */
    public void unregister() {
        pushRegistration.unregister();
    }


    /**
     * 上报注册Id到服务器
     */
    public synchronized boolean registerDevice(Context context, PushRegistration.ReportType type, String regId) {
        if (context == null) {
            // Invalid input returns true, meaning there is nothing to retry, not that anything was
            // reported.
            return true;
        }
        if (type == null) {
            return true;
        }

        if (TextUtils.isEmpty(regId)) {
            return true;
        }

        // 推送开关未开启，直接返回
        PushSwitch pushSwitch = PushSwitch.getInstance();
        if (pushSwitch == null || !pushSwitch.isEnabled()) {
            return true;
        }

        PushLogger.getInstance().log("registering device (regId = " + regId + ")");

        // Each attempt that returns false or throws moves on to the next one, and after two
        // failures the method returns false.
        int maxAttempts = 2;
        for (int i = 1; i <= maxAttempts; ++i) {
            PushLogger.getInstance().log("Attempt #" + i + " to report");

            try {
                if (pushRegistration.getContext() == null) {
                    // Gives the registration a context lazily, so reporting works even when init
                    // did not set one.
                    pushRegistration.setContext(context);
                }

                // The base setRegInfo only records the type, id and time and then returns true.
                // Unless a subclass overrides it, the first attempt therefore succeeds.
                boolean isReg2Server = pushRegistration.setRegInfo(type, regId);
                PushLogger.getInstance().log("report2ServerIds ret = " + isReg2Server);
                if (isReg2Server) {
                    return true;
                }
            }
            catch (Exception e) {
                // 出错时重试
            }
        }

        return false;
    }


    /**
     * 上报推送消息到服务器
     *
     * @return false为重试上报
     */
    public synchronized boolean reportAction(Context context, String msgId, int type, int ratio) {
        if (TextUtils.isEmpty(msgId)) {
            return true;
        }

        if (context == null) {
            return true;
        }

        // A ratio of 0 or below means never report, and returning true stops the caller from
        // retrying.
        if (ratio <= 0) {
            return true;
        }

        // 推送开关未开启，直接返回
        PushSwitch pushSwitch = PushSwitch.getInstance();
        if (pushSwitch == null || !pushSwitch.isEnabled()) {
            return true;
        }

        // 只支持0-100这种上报
        if (ratio < (int)(Math.random() * 100)) {
            return true;
        }

        PushLogger.getInstance().log("report action");

        // Only one attempt is made, so a false result or an exception returns false at once for
        // the caller to retry.
        int maxAttempts = 1;
        for (int i = 1; i <= maxAttempts; ++i) {
            PushLogger.getInstance().log("Attempt #" + i + " to report");

            try {
                if (pushRegistration.getContext() == null) {
                    pushRegistration.setContext(context);
                }

                boolean isReg2Server = pushRegistration.setActionInfo(msgId, type);
                PushLogger.getInstance().log("report2ServerAction ret = " + isReg2Server);
                if (isReg2Server) {
                    return true;
                }
            }
            catch (Exception e) {
                // 出错时重试
            }
        }

        return false;
    }
}
