package com.telbenex.launcher.notification.cloudrule;

import java.util.ArrayList;
import java.util.List;

/**
 * One package's notification rule: its conditions, the share of users it applies to and whether
 * its messages can be replied to.
 */
public class RuleItem {
    private String packageName;
    private List<RuleCondition> extras = new ArrayList<RuleCondition>();
    private int reply;
    private int probability;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<RuleCondition> getExtras() {
        return extras;
    }

    public void setExtras(List<RuleCondition> extras) {
        this.extras = extras;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }
}
