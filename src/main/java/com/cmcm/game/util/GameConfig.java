package com.cmcm.game.util;

/**
 * Tuning values of the pet game. Per-level values are indexed by level - 1 and the last entry
 * serves every higher level. List values are comma-separated strings, parsed with ArrayUtils.
 */
public class GameConfig {

    private static final float[] SATIETY_DECLINE = {0.006f, 0.006f, 0.007f, 0.007f, 0.008f, 0.008f, 0.009f, 0.009f, 0.010f, 0.010f};
    private static final float[] VITALITY_DECLINE = {0.005f, 0.005f, 0.006f, 0.006f, 0.007f, 0.007f, 0.008f, 0.008f, 0.009f, 0.009f};
    private static final float[] VITALITY_RECOVER = {0.030f, 0.030f, 0.028f, 0.028f, 0.026f, 0.026f, 0.024f, 0.024f, 0.022f, 0.022f};
    private static final float[] EXP_MAX = {100f, 150f, 200f, 260f, 330f, 410f, 500f, 600f, 720f, 850f};
    private static final float[] ACCELERATE = {0f, 0.05f, 0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.35f, 0.40f, 0.45f};
    private static final float[] SATIETY_MAX = {100f, 110f, 120f, 130f, 140f, 150f, 160f, 170f, 180f, 190f};
    private static final float[] VITALITY_MAX = {100f, 110f, 120f, 130f, 140f, 150f, 160f, 170f, 180f, 190f};

    private static final int MAX_PROP_COUNT = 10;

    private static float byLevel(float[] values, int level) {
        int index = Math.max(0, Math.min(level - 1, values.length - 1));
        return values[index];
    }

    /** Satiety lost per second. */
    public static float getSatietyDecline(int level) {
        return byLevel(SATIETY_DECLINE, level);
    }

    /** Vitality lost per second (from level 2 on). */
    public static float getVitalityDecline(int level) {
        return byLevel(VITALITY_DECLINE, level);
    }

    /** Vitality recovered per second of sleep. */
    public static float getVitalityRecover(int level) {
        return byLevel(VITALITY_RECOVER, level);
    }

    public static float getExpMax(int level) {
        return byLevel(EXP_MAX, level);
    }

    /** Base experience bonus of the level: 0.1 gives 10% more. */
    public static float getAccelerate(int level) {
        return byLevel(ACCELERATE, level);
    }

    public static float getSatietyMax(int level) {
        return byLevel(SATIETY_MAX, level);
    }

    public static float getVitalityMax(int level) {
        return byLevel(VITALITY_MAX, level);
    }

    public static int getInitialCoin() {
        return 100;
    }

    public static float getInitialExp() {
        return 0f;
    }

    public static float getInitialSatiety() {
        return 60f;
    }

    public static float getInitialVitality() {
        return 100f;
    }

    /** Vitality of a pet below level 2, which does not tire. */
    public static float getNoLimit() {
        return 100f;
    }

    /** Bread, cake and drink given at the first start. */
    public static String getInitialProps() {
        return "3,2,1";
    }

    /** Levels for the bread, cake, drink and drug items; the fourth value is also the coins per stored drug. */
    public static String getDrugConfig() {
        return "1,2,3,20";
    }

    /** Two values per item, bread, cake and drink (CountedFoodItem's price and calories; feeding reads shop_item.json). */
    public static String getItemPositions() {
        return "20,0,40,5,10,25";
    }

    /** One value per item (CountedFoodItem's weight). */
    public static String getItemScales() {
        return "0.5,0.5,0.5";
    }

    /** Most props of one kind the player can hold. */
    public static int getMaxItemCount() {
        return MAX_PROP_COUNT;
    }

    public static int getMaxPropCount() {
        return MAX_PROP_COUNT;
    }

    /** Shop: level each item unlocks at. */
    public static String getShopLimit() {
        return "1,2,3";
    }

    /** Shop: days before a sold-out free offer comes back. */
    public static String getShopStock() {
        return "1,1,1";
    }

    /** Shop: full prices. */
    public static String getShopRank() {
        return "10,20,30";
    }

    /** Shop: discounted prices. */
    public static String getShopPopularity() {
        return "5,10,15";
    }

    /** Shop: satiety and vitality shown for each item, two values per item. */
    public static String getShopValue() {
        return "20,0,40,5,10,25";
    }

    public static String getShopDiscount() {
        return "0.5,0.5,0.5";
    }

    /** Coins earned per second of work at full satiety and vitality. */
    public static float getWorkRate() {
        return 0.05f;
    }

    public static float getSatietyLowLimit() {
        return 0.2f;
    }

    public static float getSatietyRange() {
        return 0.3f;
    }

    public static float getVitalityLowLimit() {
        return 0.2f;
    }

    public static float getVitalityRange() {
        return 0.3f;
    }

    /** Earning discounts when an attribute is low, middle or high. */
    public static float getRateLow() {
        return 0.4f;
    }

    public static float getRateMid() {
        return 0.2f;
    }

    public static float getRateHigh() {
        return 0f;
    }

    /** Experience per point of vitality recovered in sleep. */
    public static float getSleepExpRate() {
        return 0.2f;
    }

    /** Coins per point of vitality when waking early, in the green, yellow and red bands. */
    public static float getQuickCostGreen() {
        return 1f;
    }

    public static float getQuickCostYellow() {
        return 2f;
    }

    public static float getQuickCostRed() {
        return 3f;
    }

    /** Home-screen tip: lowest level, shows per day, and levels for bread, cake, drink and drug. */
    public static int getMinTipLevel() {
        return 2;
    }

    public static int getTipShowCount() {
        return 3;
    }

    public static String getTipRequirementConfig() {
        return "2,2,3,3";
    }

    /** The tuning set in force, reported with the game's events. */
    public static int getTactics() {
        return 1;
    }
}
