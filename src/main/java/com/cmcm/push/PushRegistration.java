/*
 * Base class for a push registration backend. It keeps the registration id, report type, action
 * data and context, and decides when the id must be reported again. isNeedReport compares current
 * device values with the copies saved in PushPrefs. saveParams writes those copies only after
 * regReportListener sees a successful finish, so a changed value keeps isNeedReport true until a
 * report succeeds. setRegInfo and setActionInfo store what is being reported, and the two
 * listeners pass it on to onRegReportFailed, reportAction or onActionReportFailure. Subclasses
 * supply registration itself and those callbacks.
 */
package com.cmcm.push;

import com.cmcm.push.download.PushLogger;
import android.content.Context;
import android.os.Build;
import com.cmcm.net.callback.ResponseListener;

/**
 * 注册Push的服务接口
 *
 */
public abstract class PushRegistration {

    /**
     * Report kinds with an integer code. fromValue maps 1 to TYPE_Reg and any other value to null,
     * so callers must handle null.
     */
    public enum ReportType {
        TYPE_Reg(1);

        private int value = 0;

        ReportType(int ivalue) {
            this.value = ivalue;
        }

        public static ReportType fromValue(int iValue) {
            switch (iValue) {
                case 1:
                    return ReportType.TYPE_Reg;
                default:
                    return null;
            }
        }
    }

    protected Context context = null;

    /**
     * Seconds since the epoch of the last setRegInfo call, and 0 until the first one.
     */
    protected long lastReportTime = 0;

    protected String regId; // 注册Id

    protected String token;

    /**
     * Starts as TYPE_Reg, since fromValue(1) returns it. setRegInfo replaces it only with a
     * non-null type.
     */
    protected ReportType reportType = ReportType.fromValue(1);

    protected int actionType;

    protected String actionValue;

    /** 向服务器注册的监听 */
    protected ResponseListener regReportListener = new ResponseListener() {

        // As read here, ntype 1 begins, 2 is progress and 3 ends, and nParam1 of 1000 means
        // success. Only the end event acts: success saves the device params, and any other code
        // calls onRegReportFailed with the current reportType and regId.
        @Override
        public void onResponse(int ntype, int nParam1, int nParam2, Object o) {
            try {
                PushLogger.getInstance().log("ntype=" + ntype + " nParam1=" + nParam1);

                // 1000为成功
                if (nParam1 != 1000) {
                    // A payload that is not a String, including null, is logged as an empty
                    // message.
                    String errMsg = null;
                    if (o != null && o instanceof String) {
                        errMsg = (String)o;
                    }
                    else {
                        errMsg = "";
                    }
                    PushLogger.getInstance().log("error msg = " + errMsg + " nType = " + ntype);
                }

                // 1:开始 2:进行中 3:结束
                if (ntype == 1) {
                    PushLogger.getInstance().log("reg id report begin");
                }
                else if (ntype == 2) {
                }
                else if (ntype == 3) {

                    if (nParam1 == 1000) {

                        PushLogger.getInstance().log("reg id report succuss");
                        // Saving only at this point means a report that never ends with 1000
                        // leaves the old values in place, so isNeedReport keeps returning true at
                        // the next check.
                        saveParams();
                        // 上报注册id成功
                    }
                    else {
                        PushLogger.getInstance().log("reg id report failure");
                        // 上报注册id失败
                        onRegReportFailed(reportType, regId);
                    }
                }
            }
            catch (Exception e) {
                // Exceptions, including ones thrown by subclass callbacks, are printed and
                // swallowed so they never leave the network callback.
                e.printStackTrace();
            }
        }
    };


    /** 消息动作上报的监听 */
    protected ResponseListener actionReportListener = new ResponseListener() {

        // Same event protocol as regReportListener. The end event forwards actionType and
        // actionValue, as last set by setActionInfo, to reportAction on success or to
        // onActionReportFailure otherwise. Nothing is saved to preferences here.
        @Override
        public void onResponse(int ntype, int nParam1, int nParam2, Object o) {
            try {
                PushLogger.getInstance().log("ntype=" + ntype + " nParam1=" + nParam1);

                // 1000为成功
                if (nParam1 != 1000) {
                    String errMsg = null;
                    if (o != null && o instanceof String) {
                        errMsg = (String)o;
                    }
                    else {
                        errMsg = "";
                    }
                    PushLogger.getInstance().log("error msg = " + errMsg + " nType = " + ntype);
                }

                // 1:开始 2:进行中 3:结束
                if (ntype == 1) {
                    PushLogger.getInstance().log("msg action report begin");
                }
                else if (ntype == 2) {
                }
                else if (ntype == 3) {

                    if (nParam1 == 1000) {

                        PushLogger.getInstance().log("msg action report succuss");
                        // 上报消息动作成功
                        reportAction(actionType, actionValue);
                    }
                    else {
                        PushLogger.getInstance().log("msg action report failure");
                        onActionReportFailure(actionType, actionValue);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 设置Context. 例如当Application初始化的时候设置进来，就可以使用.
     */
    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * 获取Context
     */
    public Context getContext() {
        return context;
    }


    /**
     * 登录
     */
    public abstract void register();

    /**
     * 登出
     */
    public abstract void unregister();

    /**
     * 是否是向服务器注册成功
     */
    public abstract boolean isRegistered();

    /**
     * 获取注册Id
     */
    public abstract String getRegId();

    protected abstract void onRegReportFailure(ReportType reportType, String regId);

    /**
     * Called by actionReportListener when an action report ends with a code other than 1000.
     */
    protected abstract void onActionReportFailure(int actionType, String actionValue);

    /**
     * Called by regReportListener when a registration report ends with a code other than 1000.
     */
    protected abstract void onRegReportFailed(ReportType reportType, String regId);

    /**
     * 是否需要重新向服务器注册 参数没有变化 不用再走注册了
     *
     * @return ture 需要重新向服务器注册，否则不用
     */
    public boolean isNeedReport() {
        if (isParamsChanged()) {
            PushLogger.getInstance().log("isNeedReport return true");
            return true;
        }

        PushLogger.getInstance().log("isNeedReport return false");
        return false;
    }


    /**
     * 参数是否被修改，需要重新向服务器上报
     */
    private boolean isParamsChanged() {
        // If no prefs can be obtained, nothing counts as changed and false is returned.
        PushPrefs prefs = PushPrefs.getInstance(context);
        if (prefs != null) {

            // 检查渠道ID
            String lastChannel = prefs.getString("channel_push_topic", "");
            String curChannel = DeviceInfo.getChannel(this.context);
            // Saved values default to the empty string, so before the first save any non-empty
            // current value counts as changed, and a null current value skips its check.
            // Comparison ignores case: saved "en" and current "EN" match. The checks run in a
            // fixed order and the first difference returns true.
            if (curChannel != null && !lastChannel.equalsIgnoreCase(curChannel)) {
                PushLogger.getInstance().log("channel params changed");
                return true;
            }

            // 检查版本
            String lastVer = prefs.getString("apk_version_cm_push_topic", "");
            String curVer = DeviceInfo.getApkVersion(this.context);
            if (curVer != null && !lastVer.equalsIgnoreCase(curVer)) {
                PushLogger.getInstance().log("ver params changed");
                return true;
            }

            // 检查语言
            String lastLanguage = prefs.getString("language_push_topic", "");
            String curLanguage = DeviceInfo.getLanguage(this.context);
            if (curLanguage != null && !lastLanguage.equalsIgnoreCase(curLanguage)) {
                PushLogger.getInstance().log("language params changed");
                return true;
            }

            // 检查国家
            String lastCountry = prefs.getString("country_push_topic", "");
            String curCountry = DeviceInfo.getCountry(this.context);
            if (curCountry != null && !lastCountry.equalsIgnoreCase(curCountry)) {
                PushLogger.getInstance().log("country params changed");
                return true;
            }

            // 检查国家和语言
            String lastCountryLanguage = prefs.getString("country_language_push_topic", "");
            String curCountryLanguage = DeviceInfo.getCountryLanguage(this.context);
            if (curCountryLanguage != null &&
                    !lastCountryLanguage.equalsIgnoreCase(curCountryLanguage)) {
                PushLogger.getInstance().log("country_language params changed");
                return true;
            }

            // 检查 MCC
            String lastMcc = prefs.getString("mcc_push_topic", "");
            String curMcc = DeviceInfo.getMcc(this.context);
            if (curMcc != null && !lastMcc.equalsIgnoreCase(curMcc)) {
                PushLogger.getInstance().log("mcc params changed");
                return true;
            }

            // 检查MNC
            String lastMnc = prefs.getString("mnc_push_topic", "");
            String curMnc = DeviceInfo.getMnc(this.context);
            if (curMnc != null && !lastMnc.equalsIgnoreCase(curMnc)) {
                PushLogger.getInstance().log("mnc params changed");
                return true;
            }

            String lastMf = prefs.getString("manufacture_push_topic", "");
            // The manufacturer comes from Build.MANUFACTURER, the one compared value that does not
            // depend on the context.
            String curMf = Build.MANUFACTURER;
            if (curMf != null && !lastMf.equalsIgnoreCase(curMf)) {
                PushLogger.getInstance().log("mf params changed");
                return true;
            }

        }

        return false;
    }


    /**
     * 保存需要上报服务器的配置信息
     */
    protected void saveParams() {
        PushPrefs prefs = PushPrefs.getInstance(this.context);
        if (prefs == null) {
            return;
        }

        // 渠道ID
        String channelId = DeviceInfo.getChannel(this.context);
        // Null values are not written, so a value that is null now keeps its previously saved
        // copy. Each key matches the one read by isParamsChanged.
        if (channelId != null) {
            prefs.putString("channel_push_topic", channelId);
        }

        // 版本号
        String verString = DeviceInfo.getApkVersion(this.context);
        if (verString != null) {
            prefs.putString("apk_version_cm_push_topic", verString);
        }

        // 语言
        String language = DeviceInfo.getLanguage(this.context);
        if (language != null) {
            prefs.putString("language_push_topic", language);
        }

        // 国家
        String country = DeviceInfo.getCountry(this.context);
        if (country != null) {
            prefs.putString("country_push_topic", country);
        }

        // 国家语言
        String countryLanguage = DeviceInfo.getCountryLanguage(this.context);
        if (countryLanguage != null) {
            prefs.putString("country_language_push_topic", countryLanguage);
        }

        // MCC
        String mcc = DeviceInfo.getMcc(this.context);
        if (mcc != null) {
            prefs.putString("mcc_push_topic", mcc);
        }

        // MNC
        String mnc = DeviceInfo.getMnc(this.context);
        if (mnc != null) {
            prefs.putString("mnc_push_topic", mnc);
        }

        String mf = Build.MANUFACTURER;
        if (mf != null) {
            prefs.putString("manufacture_push_topic", mf);
        }

    }

    /**
     * Records what is to be reported and stamps lastReportTime in whole seconds, for example 5,999
     * ms becomes 5. It makes no network call and always returns true, which
     * PushManager.registerDevice treats as success.
     */
    public boolean setRegInfo(ReportType type, String value) {

        if (type != null) {
            reportType = type;
        }
        regId = value;
        lastReportTime = System.currentTimeMillis() / 1000;

        return true;
    }


    /**
     * Stores the action for actionReportListener to forward later. It always returns true, which
     * PushManager.reportAction treats as success.
     */
    public boolean setActionInfo(String value, int type) {
        actionValue = value;
        actionType = type;

        return true;
    }

    /**
     * Called by actionReportListener after a successful action report, with the values stored by
     * setActionInfo.
     */
    protected abstract void reportAction(int type, String value);
}
