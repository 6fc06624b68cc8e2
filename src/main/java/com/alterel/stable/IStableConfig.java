/*
 * Describes a typed setting with a cross-process key, a source value, and the per-process helpers
 * that store it.
 */
package com.alterel.stable;

public interface IStableConfig<T> {
    /**
     * 跨进程刷新需调用update(),key为跨进程完全一致的字符串
     */
    String getKey();

    /**
     * 获取源值
     */
    T getSource();

    /**
     * 从指定进程助手获取值
     */
    T get(T value);

    /**
     * 刷新到指定进程
     */
    void update(T t);

    /**
     * 子进程帮助器
     */
    StableConfigHelper[] getProcessHelper();

}
