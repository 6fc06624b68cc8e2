package com.telbenex.launcher.cmbase.util;

/**
 * What EventBus2 carries: a result addressed to its target's topics (all of them for a broadcast), tagged with the
 * hash of the task that made it.
 */
public class Event2 {
    private String tag = "";
    private MessageTarget target = new MessageTarget();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MessageTarget getTarget() {
        return target;
    }

    public void setTarget(MessageTarget target) {
        this.target = target;
    }
}
