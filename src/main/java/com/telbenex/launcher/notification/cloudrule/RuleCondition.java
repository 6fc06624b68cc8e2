/*
 * Holds one parsed condition as plain data. The two ranges and two lists are created empty with
 * the object and handed out by reference, so a parser fills them in place, while the strings and
 * show type are set through setters.
 */
package com.telbenex.launcher.notification.cloudrule;

import java.util.ArrayList;
import java.util.List;

/**
 * One condition of a rule: the SDK and package-version ranges it holds for ([min, max], 0 = open),
 * the servers, the condition and message expressions, and how a match is shown.
 */
public class RuleCondition {
    private final int[] sdkRange = new int[2];
    private final int[] packageVersionRange = new int[2];
    private final List<String> servers = new ArrayList<String>();
    private final List<String> sameMessageList = new ArrayList<String>();
    private String condition;
    private String messageTitle;
    private String messageContent;
    /**
     * Stays 0 until setShowType is called.
     */
    private int showType;

    /**
     * Returns the field itself, not a copy, so writing index 0 or 1 changes this condition; both
     * start at 0.
     */
    public int[] getSdkRange() {
        return sdkRange;
    }

    public int[] getPackageVersionRange() {
        return packageVersionRange;
    }

    /**
     * The live list, never null; adding to it changes this condition.
     */
    public List<String> getServers() {
        return servers;
    }

    public List<String> getSameMessageList() {
        return sameMessageList;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
