/*
 * Callback for receiving an effect group once it has been created.
 */
package com.telbenex.launcher.effect.animation;

/**
 * 进行单独Group 创建回调
 */
public interface GroupListener {
    public abstract void onGroupReady(EffectGroup group);
}
