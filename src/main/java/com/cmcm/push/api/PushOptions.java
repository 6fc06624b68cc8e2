/*
 * Carries the host's push setup. configure stores the sender, app, channel, product and extra
 * strings together, and the optional switch is kept as a nullable flag so that "not set" is told
 * apart from "off".
 */
package com.cmcm.push.api;

/**
 * How the host sets up push: the GCM sender id, its app and channel, and optionally the push
 * switch.
 */
public class PushOptions {

    private String senderId;
    private String appId;
    private String channel;
    private String productId;
    private String extra;
    /**
     * Null until setPushEnabled is called; PushSwitch writes the switch only when this is
     * non-null.
     */
    private Boolean pushEnabled;

    public void configure(String senderId, String appId, String channel, String productId, String extra) {
        this.senderId = senderId;
        this.appId = appId;
        this.channel = channel;
        this.productId = productId;
        this.extra = extra;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean hasSwitchSetting() {
        return pushEnabled != null;
    }

    public boolean isPushEnabled() {
        // An unset switch reads as false here, so callers check hasSwitchSetting first to tell it
        // from an explicit off.
        return pushEnabled != null && pushEnabled;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getProductId() {
        return productId;
    }

    public String getExtra() {
        return extra;
    }
}
