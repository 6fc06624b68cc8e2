/*
 * Describes one insert-page entry: its IDs, a daily time window given as text or integers, a begin
 * and expiry date, a priority and a constellation ID. isEffective decides whether the entry may be
 * shown now. It checks the date range, a language rule for class 16, a time window opened one hour
 * early, and whether the entry's key is already in the stored set of shown keys. That key comes
 * from getFakeHashCode. Instances are assembled through the nested Builder.
 */
package com.telbenex.launcher.insertpage.model;

import android.text.TextUtils;

import com.alterel.check.SPRuntimeCheck;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.eyeprotect.prefs.TimeRangeUtils;

import java.io.Serializable;

/**
 * 插页bean
 */
public class InsertConfigBean implements FakeHashable, Serializable {

    private static final long serialVersionUID = -3547236674432657766L;

    public int insertId;

    public int classId;

    //子类，代表一个具体插页
    public int subClassId;

    //内容开始时间/时点
    public int startTime;

    //内容结束时间/时点
    public int endTime;
    
    //生效日期与过期日期
    public long beginDate;
    public long expireDate;
    
    //优先级
    public int priority;
    
    //内容开始时间/时点
    public String startTimeText = "";

    //内容结束时间/时点
    public String endTimeText = "";

    public String constellationId = "";

    /**
     *
     * @return 是否此条记录还没有展示过
     */
    private boolean isNotShown() {
        // Outside the main launcher process this returns false, so isEffective rejects every entry
        // there.
        if (SPRuntimeCheck.isMainLauncherProcess()) {
            return !CommonPrefs.getInstance().getShownInsertConfigKeys().contains(getFakeHashCode());
        }
        return false;
    }

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    public String getStartTime() {
        // Falls back to the integer start time when no text was set, and caches the result;
        // startTime 8 gives "8".
        if (TextUtils.isEmpty(startTimeText)) {
            startTimeText = startTime + "";
        }
        return startTimeText;
    }

    /**
     * 获取结束时间
     *
     * @return 结束时间
     */
    public String getEndTime() {
        if (TextUtils.isEmpty(endTimeText)) {
            endTimeText = endTime + "";
        }
        return endTimeText;
    }

    @Override
    public String toString() {
        return "InsertConfigBean : "
                + "id = " + insertId + " "
                + "classId = " + classId + " "
                + "subClassId = " + subClassId + " "
                + "startTime = " + getStartTime() + " "
                + "endTime = " + getEndTime()
                + "beginDate = " + beginDate + " "
                + "expireDate = " + expireDate + " "
                + "prior = " + priority +  " "
                + "constellationId = " + constellationId;
    }

    /**
     * 判断某个内容是否生效
     *
     * @return 某个内容是否生效
     */
    public boolean isEffective() {
        // The current time is converted with ConstellationData.toDisplayDate before an inclusive
        // comparison, so beginDate and expireDate must be in that same form.
        long disPlayDate = ConstellationData.toDisplayDate(System.currentTimeMillis());
        if (beginDate > disPlayDate || expireDate < disPlayDate) {
            Logger2.logRemote("InsertConfigBean", "I am not taken into effect... No Hurry :) ---beginDate---" + beginDate + "---" + expireDate);
            return false;
        }
        // Class 16 entries also require a system language whose lower-cased text contains "en"; an
        // empty language rejects them.
        boolean isStarCard = (classId == 16);
        if (isStarCard) {
            String systemLanguage = LauncherUtils.getSystemLanguage();
            if (TextUtils.isEmpty(systemLanguage) || !systemLanguage.toLowerCase().contains("en")) {
                //星座插页只在英文系统展示
                return false;
            }
        }

        // The start hour moves one hour earlier unless it is 0, and minutes are parsed as an int,
        // so "08:30" becomes "7:30" and "10:05" becomes "9:5". A non-numeric hour or minute makes
        // Integer.valueOf throw NumberFormatException.
        String[] startTimeArry = getStartTime().split(":");
        int startHour = Integer.valueOf(startTimeArry[0].trim());
        if (startHour > 0) {
            startHour -= 1;//开始小时提前一小时
        }
        int startMin = startTimeArry.length > 1 ? Integer.valueOf(startTimeArry[1]) : 0;
        String startTimeAfterAjustment = startHour + ":" + startMin;
        // Only the start is shifted; the end time is passed unchanged.
        if (!TimeRangeUtils.isCurrentTimeInRange(startTimeAfterAjustment, getEndTime())) {
            Logger2.logRemote("InsertConfigBean", "this config - current time is not in [startTime, endTime)");
            return false;
        }

        if (!isNotShown()) {
            Logger2.logRemote("InsertConfigBean", "this config - it has showed");
            return false;
        }
        return true;
    }

    @Override
    public String getFakeHashCode() {
        // Builds the shown-entry key from the policy's config key plus the start and end text. Two
        // entries with equal parts share one key, so once one is recorded as shown, the other
        // counts as shown too.
        return ConstellationRequestPolicy.getConfigKey(this) + "_" + getStartTime() + "_" + getEndTime();
    }

    /**
     * Fills one InsertConfigBean in place. build returns that same instance, so setter calls made
     * after build still change it.
     */
    public static class Builder{
        private InsertConfigBean config;
        public Builder(){
            config = new InsertConfigBean();
        }

        public Builder setInsertId(int id){
            config.insertId = id;
            return this;
        }

        public Builder setClassId(int classId){
            config.classId = classId;
            return this;
        }

        public Builder setSubClassId(int subClassId){
            config.subClassId = subClassId;
            return this;
        }

        /**
         * Trims the text; a null argument throws NullPointerException, and the same holds for
         * setEndTimeText.
         */
        public Builder setStartTimeText(String time){
            config.startTimeText = time.trim();
            return this;
        }

        public Builder setEndTimeText(String time){
            config.endTimeText = time.trim();
            return this;
        }

        public Builder setBeginDate(long time){
            config.beginDate = time;
            return this;
        }

        public Builder setExpireDate(long time){
            config.expireDate = time;
            return this;
        }

        public Builder setPriority(int priority){
            config.priority = priority;
            return this;
        }

        public Builder setConstellationId(String constellationId){
            config.constellationId = constellationId;
            return this;
        }

        public InsertConfigBean build(){
            return config;
        }
    }
}
