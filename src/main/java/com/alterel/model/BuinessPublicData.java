/*
 * Builds the public parameters of a market or ad report and renders them as '&'-joined key=value
 * strings. The factory methods fill identity, locale and carrier data from the global app context
 * and the advertising-ID helper. The fluent setters then adjust rf, ext, ac and placement id
 * before rendering. toReportString writes the full parameter set, while toSearchReportString
 * writes a shorter set for search reports. MCC and MNC are cached in static fields shared by every
 * instance.
 */
package com.alterel.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.common.Commons;
import com.cmcm.launcher.utils.AdvertisingIdHelper;
import com.alterel.util.NetworkUtil;
import com.global.GlobalAppContext;

public class BuinessPublicData {
    /**
     * Read from the global app context once, when the class is initialised, so later changes to
     * the market mid are not seen.
     */
    public static final int MID_MARKET=GlobalAppContext.getInstance().getMarketMid();

    /**
     * Event codes written as the ac key. Each shortcut factory below pairs one of them with
     * MID_MARKET.
     */
    public static final int AC_INSTALL = 38;   // A产品, 安装
    public static final int AC_SUCCESS = 36; // A产品，下载成功
    public static final int AC_CLICK = 60;      //点击广告
    public static final int AC_VIEW = 50;       // 展示广告
    public static final int VAST_PLAY = 54; //video马上播放
    public static final int DETAIL_CLICK=61;//广告详情页展示
    public static final int VAST_CLICK=64; //video页面点击下载
    public static final int FAILED_CLICK = 62;//下载失败丢GP
    public static final int CANCEL_CLICK = 101;

    /**
     * Static caches filled by getMcc and getMnc and shared by all instances.
     */
    public static String MCC_VALUE;
    public static String MNC_VALUE;

    public static final String  RF_GAME="g";

    String mPos;
    int mMid = 0;   // 媒体来源
    String mAid;
    String mLan;

    /**
     * A null rf is left out of toReportString. In contrast, mExt is always written, so the empty
     * default gives "ext=".
     */
    String mRf = null;
    String mExt = "";
    String mMcc = "";
    String mGaid = "";
    /**
     * -1 marks g_pg as unset; any other value is written.
     */
    int mGgp = -1;
    String mChannelid;
    String mPlacementid = "";
    String mMnc = "";
    int mLp = 0;


    int mAc; // ac

    /** 虽然有默认值，但是创建对象的时候还是最好直接填充 */
    int mCMVerCode = 0;

    /**
     * nt, render and type are set only by the search factory. At their zero or null defaults, both
     * report strings omit them.
     */
    int mNt;
    String mRender;
    int mType;
    /**
     * Written by toReportString only when non-null and mType is 1.
     */
    String mDns;
    String mTotal;

    /**
     * Base factory that fills the android id, the language as "language_country", the version
     * code, MCC, MNC, advertising ID and channel id around the given pos, ac and mid.
     */
    static public BuinessPublicData CREATE(String pos, int ac, int mid) {
        BuinessPublicData pubData = new BuinessPublicData();
        pubData.mPos = pos;
        pubData.mMid = mid;
        pubData.mAc = ac;
        pubData.mAid = Commons.GetAndroidID();
        pubData.mLan = String.format("%s_%s", Commons.getLanguage(GlobalAppContext.getInstance().getContext()), Commons.getCountry(GlobalAppContext.getInstance().getContext()));
        // When getVersionCodeType() is 1, the code comes from Commons.getVersionCode for the app's
        // package name. Any other type uses the version code held by the global context.
        pubData.mCMVerCode =
                (GlobalAppContext.getInstance().getVersionCodeType() == 1)? Commons.getVersionCode(GlobalAppContext.getInstance().getContext(), Commons.getPkgName()) : GlobalAppContext.getInstance().getVersionCode();
        pubData.mMcc= getMcc(GlobalAppContext.getInstance().getContext());
        pubData.mGaid= AdvertisingIdHelper.getInstance(GlobalAppContext.getInstance().getContext()).getAdvertisingId();
        pubData.mMnc = getMnc(GlobalAppContext.getInstance().getContext());
        pubData.mChannelid=GlobalAppContext.getInstance().getChannelId();
        return pubData;
    }

    /**
     * Adds ext and rf on top of the base factory. A null desc is written as "ext=null", and a null
     * rf keeps rf out.
     */
    static public BuinessPublicData CREATE(String pos, int ac, String desc,int mid,String rf) {
        BuinessPublicData pubData = CREATE(pos,ac,mid);
        pubData.mExt = desc;
        pubData.mRf = rf;
        return pubData;
    }

    /**
     * Passing -1 as g_pg is the same as leaving g_pg out of the report.
     */
    static public BuinessPublicData CREATE(String pos, int ac, int mid,String rf,int g_pg) {
        BuinessPublicData pubData = CREATE(pos,ac,mid).rf(rf);
        pubData.mGgp = g_pg;
        return pubData;
    }

    /**
     * Each shortcut fixes mid to MID_MARKET and one ac code. The SUCCESS and INSTALL variants also
     * set rf.
     */
    static public BuinessPublicData CREATE_MARKET_VIEW(String pos) {
        return CREATE(pos,AC_VIEW,MID_MARKET);
    }
    static public BuinessPublicData CREATE_MARKET_CLICK(String pos) {
        return CREATE(pos,AC_CLICK,MID_MARKET);
    }
    static public BuinessPublicData CREATE_MARKET_DETAIL_CLICK(String pos) {
        return CREATE(pos,DETAIL_CLICK,MID_MARKET);
    }

    static public BuinessPublicData CREATE_MARKET_FAILED_CLICK(String pos) {
        return CREATE(pos,FAILED_CLICK,MID_MARKET);
    }

    static public BuinessPublicData CREATE_MARKET_SUCCESS(String pos,String rf) {
        return CREATE(pos,AC_SUCCESS,MID_MARKET).rf(rf);
    }

    static public BuinessPublicData CREATE_MARKET_INSTALL(String pos,String rf) {
        return CREATE(pos,AC_INSTALL,MID_MARKET).rf(rf);
    }

    static public BuinessPublicData CREATE_VAST_CLICK(String pos) {
        return CREATE(pos,VAST_CLICK,MID_MARKET);
    }

    static public BuinessPublicData CREATE_VAST_PLAY(String pos) {
        return CREATE(pos,VAST_PLAY,MID_MARKET);
    }
    
    /**
     * Maps the live network state to an nt tier: states 2 and 5 give 2, state 3 gives 1, and any
     * other state keeps the default 3. For example, state 5 falls through into case 2's block, so
     * nt is 2.
     */
    public static BuinessPublicData CREATE_SEARCH_VIEW(String pos,String netState,int type) {
        final int THIRD_FLOOR=1;
        final int FOURTH_FLOOR=2;
        final int FIFTH_FLOOR=3;

        /** 默认FIFTH_FLOOR */
        int netNumber = FIFTH_FLOOR;
        int realTimeState=NetworkUtil.getNetworkState(GlobalAppContext.getInstance().getContext());
        Log.d("report", "test net state :"+realTimeState);
        switch (realTimeState) {
            case 2:
            case 5:{
                netNumber = FOURTH_FLOOR;
            }
            break;
            case 3:{
                netNumber = THIRD_FLOOR;
            }
            break;
        }

        // The netState argument becomes render, not nt. The search factory leaves aid, lan, cmver,
        // ac and channelid at their defaults.
        return CREATE(pos, netState, MID_MARKET, netNumber, type);
    }

    /**
     * ac is 0 here, and toReportString still writes "ac=0".
     */
    static public BuinessPublicData CREATE_MARKET(String pos) {
        return CREATE(pos, 0, MID_MARKET);
    }
    
    /**
     * Search factory that takes only the advertising ID, MCC and MNC from the environment, plus
     * the given fields. Calling toReportString on its result prints "null" for aid, lan and
     * channelid.
     */
    static public BuinessPublicData CREATE(String pos, String netState, int mid, int netNumber, int type) {
        BuinessPublicData pubData = new BuinessPublicData();

        pubData.mGaid = AdvertisingIdHelper.getInstance(GlobalAppContext.getInstance().getContext()).getAdvertisingId();
        pubData.mMcc=getMcc(GlobalAppContext.getInstance().getContext());
        pubData.mMnc = getMnc(GlobalAppContext.getInstance().getContext());

        pubData.mMid = mid;
        pubData.mPos = pos;
        pubData.mRender = netState;
        pubData.mNt = netNumber;
        pubData.mType = type;
        
        return pubData;
    }
    /**
     * Lazy lookup. An empty result is stored as "" and, being empty, triggers the lookup again on
     * the next call until a non-empty value arrives.
     */
    private static String getMcc(Context para) {
        if (TextUtils.isEmpty(MCC_VALUE)) {
            MCC_VALUE = Commons.getMCC(para);
            if (TextUtils.isEmpty(MCC_VALUE)) {
                MCC_VALUE = "";
            }
        }
        return MCC_VALUE;
    }

    private static String getMnc(Context para) {
        if (TextUtils.isEmpty(MNC_VALUE)) {
            MNC_VALUE = Commons.getMNC(para);
            if (TextUtils.isEmpty(MNC_VALUE)) {
                MNC_VALUE = "";
            }
        }
        return MNC_VALUE;
    }

    /**
     * toReportString always writes lp, with 0 when this is never called.
     */
    static public void setLpCode(BuinessPublicData data,int lp_code) {
        data.mLp = lp_code;
    }

    /**
     * The fluent setters return this so they can follow a factory, as in CREATE(pos, ac,
     * mid).rf(rf).
     */
    public BuinessPublicData rf(String rf) {
        this.mRf=rf;
        return this;
    }

    public BuinessPublicData ext(String ext) {
        this.mExt = ext;
        return this;
    }

    public BuinessPublicData ac(int ac) {
        this.mAc = ac;
        return this;
    }

    public BuinessPublicData placementId(String placementId) {
        this.mPlacementid = placementId;
        return this;
    }

    /**
     * Values are concatenated as they are, with no leading '&'. Null fields print as "null" except
     * where a check skips them.
     */
    public String toReportString() {
        StringBuilder sb = new StringBuilder();
        /** ac, 事件类型 */
        sb.append("ac=" + mAc);
        /** 推广位置 */
        sb.append("&pos=" + mPos);
        /** 来源 */
        sb.append("&mid=" + mMid);
        /** 手机ID */
        sb.append("&aid=" + mAid);
        /** 语言 */
        sb.append("&lan=" + mLan);
        /** 附加位置 */
        sb.append("&ext=" + mExt);
        sb.append("&cmver=" + mCMVerCode);
        if(this.mRf!=null) {
            sb.append("&rf=" + mRf);
        }
        if(this.mGgp!=-1) {
            sb.append("&g_pg=" + mGgp);
        }

        sb.append("&mcc="+mMcc);
        sb.append("&mnc=" + mMnc);
        sb.append("&gaid=" + mGaid);
        sb.append("&placementid="+mPlacementid);
        // pl and v are the constants 2 and 18 in every toReportString result.
        sb.append("&pl=" + 2);
        sb.append("&v=" + 18);
        sb.append("&channelid=" + mChannelid);
        sb.append("&lp=" + mLp);
        // nt and type follow the same zero-means-absent rule. Type 1 adds total and dns when
        // non-null, type 2 adds render, and any other nonzero type adds only type.
        if (mNt!=0){
        	sb.append("&nt="+mNt);
        }
        if (mType!=0){
        	sb.append("&type="+mType);
        	if (mType==1){
        		if(mTotal!=null){
        			sb.append("&total="+mTotal);
        		}
        		if(mDns!=null){
        			sb.append("&dns="+mDns);
        		}
        	} else if (mType==2){
        		if(mRender!=null){
        			sb.append("&render="+mRender);
        		}
        	}
        }
        return sb.toString();
    }

    /**
     * Starts with '&' and omits ac, aid, lan, ext, cmver, channelid and lp. Its total comes from
     * NetworkUtil.getRequestTotalTime() at call time, not from mTotal. For example, type 2, render
     * "x", mid 5, pos "p" and nt 2 end in "&type=2&render=x&mid=5&pos=p&nt=2".
     */
    public String toSearchReportString() {
        String totalTime=NetworkUtil.getRequestTotalTime();
        StringBuilder sb = new StringBuilder();
        sb.append("&gaid=" + mGaid);

        sb.append("&mcc="+mMcc);
        sb.append("&mnc="+mMnc);
        if (mType!=0){
        	sb.append("&type="+mType);
        	if (mType==1){
        		if(totalTime!=null){
        			sb.append("&total="+totalTime);
        		}
        	} else if (mType==2){
        		if(mRender!=null){
        			sb.append("&render="+mRender);
        		}
        	}
        }
        /** 来源 */
        sb.append("&mid=" + mMid);
        /** 推广位置 */
        sb.append("&pos=" + mPos);
        if (mNt!=0){
        	sb.append("&nt="+mNt);
            Log.d("report", "report nt :"+mNt);
        }
        return sb.toString();
    }
    
}
