/*
 * Holds a pet's attributes. Level, coin and the extra satiety, vitality and exp are plain fields,
 * while exp, satiety, vitality and their maxima live in the AttributeData that data points to. The
 * data accessors all go through data, which nothing here assigns.
 */
package com.cmcm.game.pet.attribute;

import com.cmcm.launcher.utils.logging.Logger2;

/**
 * Satiety, vitality and their maxima live in data; level, coin and the extra values are fields
 * here.
 */
public class BaseAttribute {

    protected int level;
    protected int coin;
    protected float extraSatiety;
    protected float extraVitality;
    protected float extraExp;
    /**
     * This field is protected and never set in this class. It must be assigned before any satiety
     * or vitality getter or setter runs, or those calls throw NullPointerException.
     */
    protected AttributeData data;

    public BaseAttribute() {

    }

    public int getLevel() {
        // Writes a debug log line on every read.
        Logger2.debug("BaseAttribute", "@dev : getLevel:" + level);
        return level;
    }

    public int getCoin() {
        return coin;
    }

    public float getSatiety() {
        return data.satiety;
    }

    public float getVitality() {
        return data.vitality;
    }

    public float getSatietyMax() {
        return data.satietyMax;
    }

    public float getVitalityMax() {
        return data.vitalityMax;
    }

    public float getExtraSatiety() {
        return extraSatiety;
    }

    public float getExtraVitality() {
        return extraVitality;
    }

    public float getExtraExp() {
        return extraExp;
    }

    public AttributeData getData() {
        return data;
    }

    public void setSatiety(float satiety) {
        this.data.satiety = satiety;
    }

    public void setVitality(float vitality) {
        this.data.vitality = vitality;
    }

    public void setSatietyMax(float satietyMax) {
        this.data.satietyMax = satietyMax;
    }

    public void setVitalityMax(float vitalityMax) {
        this.data.vitalityMax = vitalityMax;
    }

    public void setExtraSatiety(float extraSatiety) {
        this.extraSatiety = extraSatiety;
    }

    public void setExtraVitality(float extraVitality) {
        this.extraVitality = extraVitality;
    }

    public void setExtraExp(float extraExp) {
        this.extraExp = extraExp;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing BaseAttribute. Its exp has no
     * accessor here and is reached only through getData.
     */
    public class AttributeData {
        public float exp;
        public float satiety;
        public float vitality;
        public float satietyMax;
        public float vitalityMax;

        @Override
        public String toString() {
            String str = "CheetahInfoData ";
            str += "mExp:" + data.exp;
            str += ", mSatiety:" + data.satiety;
            str += ", mSatietyMax:" + data.satietyMax;
            str += ", mVitality:" + data.vitality;
            str += ", mVitalityMax:" + data.vitalityMax;
            return str;
        }
    }
}
