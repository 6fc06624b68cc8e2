/*
 * Holds the pet's level, coin balance, per-second rates, experience cap and experience bonus, plus
 * satiety, vitality and experience kept in an AttributeData, and writes changes made through its
 * own setters and actions to PlayerPreference so they survive restarts. When a key is missing, the
 * constructor falls back to a GameConfig value for the stored level. Time-driven methods take
 * elapsed seconds, multiply by a rate, clamp to 0..max and persist the result. addExp handles a
 * level-up by reloading every rate, cap and the base bonus from GameConfig for the new level.
 */
package com.cmcm.game.pet.attribute;

import android.content.Context;

import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.GameConfig;
import com.cmcm.game.util.GameReportUtils;
import com.cmcm.game.util.MiscUtils;
import com.cmcm.launcher.utils.logging.Logger2;

public class PetAttributes extends BaseAttribute {

    /**
     * Experience needed for the next level; on a level-up addExp subtracts it and then replaces it
     * with the new level's value.
     */
    private float expMax = 100;
    /**
     * Bonus in effect: the base persisted under PL_ACCELERATE plus the separately stored
     * PL_DECORATE_ACCELERATE. Experience is multiplied by accelerate + 1, so 0 means no bonus.
     */
    private float accelerate = 0;
    private Context context;

    public PetAttributes(Context context) {
        this.context = context;
        // Level is loaded first because the defaults on the following lines are looked up in
        // GameConfig for this level.
        level = PlayerPreference.getInstance(this.context).getInt("PL_LVL", 1);
        coin = PlayerPreference.getInstance(this.context).getInt("PL_COIN", GameConfig.getInitialCoin());
        extraSatiety = PlayerPreference.getInstance(this.context).getFloat("PL_SATIETY_DECLINE", GameConfig.getSatietyDecline(level));
        extraVitality = PlayerPreference.getInstance(this.context).getFloat("PL_VITALITY_DECLINE", GameConfig.getVitalityDecline(level));
        // extraExp is the vitality recovered per second, used by recoverVitality and
        // getRecoverMinutes.
        extraExp = PlayerPreference.getInstance(this.context).getFloat("PL_VITALITY_RECOVER", GameConfig.getVitalityRecover(level));
        expMax = PlayerPreference.getInstance(this.context).getFloat("PL_EXP_MAX", GameConfig.getExpMax(level));
        accelerate = PlayerPreference.getInstance(this.context).getFloat("PL_ACCELERATE", GameConfig.getAccelerate(level));
        // Only the base bonus lives in PL_ACCELERATE; the decoration bonus is added in memory and
        // never written into it, so setAccelerate and reloadAccelerate repeat this sum.
        float tempAccelerate = PlayerPreference.getInstance(this.context).getFloat("PL_DECORATE_ACCELERATE", 0);
        accelerate += tempAccelerate;

        data = new AttributeData();
        data.exp = PlayerPreference.getInstance(this.context).getFloat("PL_EXP", GameConfig.getInitialExp());
        data.satiety = PlayerPreference.getInstance(this.context).getFloat("PL_SATIETY", GameConfig.getInitialSatiety());
        data.vitality = PlayerPreference.getInstance(this.context).getFloat("PL_VITALITY", GameConfig.getInitialVitality());
        data.satietyMax = PlayerPreference.getInstance(this.context).getFloat("PL_SATIETY_MAX", GameConfig.getSatietyMax(level));
        data.vitalityMax = PlayerPreference.getInstance(this.context).getFloat("PL_VITALITY_MAX", GameConfig.getVitalityMax(level));
    }

    /**
     * get the ratio of the current satiety and maximum satiety
     *
     * @return ratio
     */
    public float getSatietyRatio() {
        return data.satiety / data.satietyMax;
    }

    /**
     * get the ratio of the current vitality and maximum vitality
     *
     * @return ratio
     */
    public float getVitalityRatio() {
        return data.vitality / data.vitalityMax;
    }

    public int getExpPercent() {
        // Truncates toward zero: exp 37.9 with an expMax of 100 gives 37.
        return (int) (data.exp / expMax * 100);
    }

    /**
     * 体力回复满，需要的时长
     *
     * @return 分钟
     */
    public int getRecoverMinutes() {
        // Missing vitality divided by the per-second rate gives seconds, which int division cuts
        // to whole minutes: max 100, vitality 40, rate 0.5 gives 120 s, so 2. With full vitality,
        // 0/0 is NaN and casts to 0.
        int curMin = (int) ((data.vitalityMax - data.vitality) / extraExp) / 60;
        // Never reports less than 1 minute, including the full-vitality case.
        return Math.max(curMin, 1);
    }

    public float getExpMax() {
        return expMax;
    }

    public float getAccelerate() {
        return accelerate;
    }

    public void setExpMax(float max) {
        this.expMax = max;
        PlayerPreference.getInstance(context).putFloat("PL_EXP_MAX", max);
    }

    public void setAccelerate(float accelerate) {
        // The argument is persisted as the base before the decoration bonus is added, so
        // PL_ACCELERATE never holds the sum.
        this.accelerate = accelerate;
        PlayerPreference.getInstance(context).putFloat("PL_ACCELERATE", accelerate);
        float tempAccelerate = PlayerPreference.getInstance(context).getFloat("PL_DECORATE_ACCELERATE", 0);
        this.accelerate += tempAccelerate;
    }

    @Override
    public void setSatietyMax(float max) {
        super.setSatietyMax(max);
        PlayerPreference.getInstance(context).putFloat("PL_SATIETY_MAX", max);
    }

    @Override
    public void setVitalityMax(float max) {
        super.setVitalityMax(max);
        PlayerPreference.getInstance(context).putFloat("PL_VITALITY_MAX", max);
    }

    @Override
    public void setExtraSatiety(float extraSatiety) {
        super.setExtraSatiety(extraSatiety);
        PlayerPreference.getInstance(context).putFloat("PL_SATIETY_DECLINE", extraSatiety);
    }

    @Override
    public void setExtraVitality(float extraVitality) {
        super.setExtraVitality(extraVitality);
        PlayerPreference.getInstance(context).putFloat("PL_VITALITY_DECLINE", extraVitality);
    }

    @Override
    public void setExtraExp(float extraRecover) {
        super.setExtraExp(extraRecover);
        PlayerPreference.getInstance(context).putFloat("PL_VITALITY_RECOVER", extraRecover);
    }

    /**
     * reduce the value of satiety according to decline rate
     *
     * @param deltaTime 经过的秒数
     */
    public void decaySatiety(float deltaTime) {
        // Seconds times the decline rate, clamped to 0..satietyMax: 50 - 10 s × 1.5 leaves 35.
        data.satiety = MiscUtils.clampFloat(data.satiety - deltaTime * extraSatiety, 0, data.satietyMax);
        PlayerPreference.getInstance(context).putFloat("PL_SATIETY", data.satiety);
    }

    /**
     * reduce the value of vitality according to decline rate
     *
     * @param deltaTime 经过的秒数
     */
    public void decayVitality(float deltaTime) {
        // Pets below level 2 do not lose vitality over time.
        if(getLevel() < 2) return;
        data.vitality = MiscUtils.clampFloat(data.vitality - deltaTime * extraVitality, 0, data.vitalityMax);
        PlayerPreference.getInstance(context).putFloat("PL_VITALITY", data.vitality);
    }

    /**
     * recover the value of vitality according to recover rate
     *
     * @param deltaTime 经过的秒数
     * @return 回复的体力值
     */
    public float recoverVitality(float deltaTime) {
        // Turns seconds into an amount with the recovery rate and reuses restoreVitality for
        // clamping, persistence and the actually-added result.
        return restoreVitality(deltaTime * extraExp);
    }

    /**
     * increase the value of satiety
     *
     * @param deltaTime 增加的饱食度
     * @return 真正意义上增加的饱食度
     */
    public float feedSatiety(float deltaTime) {
        float oldSatiety = data.satiety;
        // Clamping makes the return smaller than the request near the cap: satiety 90, max 100,
        // +25 stores 100 and returns 10.
        data.satiety = MiscUtils.clampFloat(data.satiety + deltaTime, 0, data.satietyMax);
        PlayerPreference.getInstance(context).putFloat("PL_SATIETY", data.satiety);
        return data.satiety - oldSatiety;
    }

    /**
     * increase the value of vitality
     *
     * @param deltaTime 增加的体力
     * @return 真正意义上增加的体力
     */
    public float restoreVitality(float deltaTime) {
        float oldVitality = data.vitality;
        data.vitality = MiscUtils.clampFloat(data.vitality + deltaTime, 0, data.vitalityMax);
        PlayerPreference.getInstance(context).putFloat("PL_VITALITY", data.vitality);
        return data.vitality - oldVitality;
    }

    /**
     * add delta experience
     *
     * @param deltaExp 经验
     * @return true if gain level up
     */
    public boolean addExp(float deltaExp) {
        // Incoming experience is scaled by accelerate + 1: with accelerate 0.2, an argument of 10
        // adds 12.
        data.exp += deltaExp * (accelerate + 1);
        boolean result = false;
        // At most one level-up per call: expMax 100 and exp 250 become exp 150 and one level more,
        // and the new expMax is only compared on the next call.
        if (data.exp >= expMax) {
            data.exp = data.exp - expMax;
            addLevel(1);
            // Each setter persists its value; setAccelerate also re-adds the decoration bonus to
            // the new base.
            setExtraSatiety(GameConfig.getSatietyDecline(level));
            setExtraVitality(GameConfig.getVitalityDecline(level));
            setExtraExp(GameConfig.getVitalityRecover(level));
            setExpMax(GameConfig.getExpMax(level));
            setAccelerate(GameConfig.getAccelerate(level));
            setSatietyMax(GameConfig.getSatietyMax(level));
            setVitalityMax(GameConfig.getVitalityMax(level));
            result = true;
        }
        // Exp and level are persisted whether or not a level-up happened.
        PlayerPreference.getInstance(context).putFloat("PL_EXP", data.exp);
        PlayerPreference.getInstance(context).putInt("PL_LVL", level);

        Logger2.debug("CheetahAttriburte", "@xyz 当前经验: " + data.exp);
        Logger2.debug("CheetahAttriburte", "@xyz gainExp: result: " + result);

        return result;
    }

    /**
     * 增加金币
     *
     * @param deltaMoney 增加的金币数
     * @return 当前金币
     */
    public int addCoin(int deltaMoney, int changeFrom) {
        // Both reports run before coin changes so the old and new balances can be passed; a delta
        // of 0 goes to the reduce report with amount 0. No lower bound is checked here.
        if (deltaMoney > 0) {
            GameReportUtils.reportPetCoinIncrease(coin, coin + deltaMoney, deltaMoney, changeFrom);
        } else {
            GameReportUtils.reportPetCoinReduce(coin, coin + deltaMoney, -deltaMoney, changeFrom);
        }
        coin += deltaMoney;
        PlayerPreference.getInstance(this.context).putInt("PL_COIN", coin);
        return coin;
    }

    /**
     * 增加升级
     *
     * @param deltaLevel 升级数
     * @return 当前等级
     */
    public int addLevel(int deltaLevel) {
        level += deltaLevel;
        // Keeps the level within 1..100; at 100, addLevel(1) leaves it at 100 while addExp still
        // reports a level-up.
        level = MiscUtils.clampInt(level, 1, 100);
        PlayerPreference.getInstance(this.context).putInt("PL_LVL", level);
        return level;
    }

    @Override
    public String toString() {
        String str = "";
        str += "mLevel:" + level;
        str += ", mCoin:" + coin;
        str += ", mSleepDecline:" + extraVitality;
        str += ", mEatDecline:" + extraSatiety;
        str += " ";
        str += data.toString();
        return str;
    }

    /**
     * Rebuilds the in-memory bonus from the stored base and the current decoration bonus, using
     * GameConfig for the current level when no base is stored.
     */
    public void reloadAccelerate() {
        accelerate = PlayerPreference.getInstance(context).getFloat("PL_ACCELERATE", GameConfig.getAccelerate(level));
        float tempAccelerate = PlayerPreference.getInstance(context).getFloat("PL_DECORATE_ACCELERATE", 0);
        accelerate += tempAccelerate;
    }

}
