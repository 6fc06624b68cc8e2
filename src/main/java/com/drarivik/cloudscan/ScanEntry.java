/*
 * Holds one scan verdict and its details in public fields that callers set directly. The verdict
 * constants run from 0 to 4, and isVirus counts both BAD and VBAD. A new entry starts as GOOD with
 * the default virus name.
 */
package com.drarivik.cloudscan;

import java.io.Serializable;

public class ScanEntry implements Serializable {

    public static final int VERDICT_VBAD = 0;
    public static final int VERDICT_BAD = 1;
    public static final int VERDICT_GOOD = 2;
    public static final int VERDICT_WARN = 3;
    public static final int VERDICT_UNKNOWN = 4;
    public static final int CATEGORY_UNKNOWN = -1;
    public static final String VIRUS_DEF_NAME = "Virus.Client.Def";
    public String sign;
    public int priority = 1;
    public String power = "";
    public String behavior;
    public int flag = 0;
    public int verdict = VERDICT_GOOD;
    public int category = CATEGORY_UNKNOWN;
    public boolean whitelisted = false;
    public boolean ignored = false;
    public String virusName = VIRUS_DEF_NAME;
    public boolean isVirus() {
    	return (verdict == VERDICT_BAD) || (verdict == VERDICT_VBAD);
    }

}
