package com.cmcm.push;

/**
 * 推送的抽象处理类
 */
public abstract class AbstractPushHandler {
}
