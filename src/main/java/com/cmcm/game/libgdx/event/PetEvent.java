/*
 * Names the pet events as enum constants, with start and stop pairs for sleeping and working.
 */
package com.cmcm.game.libgdx.event;

/**
 * pet的消息定义
 * 
 */
public enum PetEvent
{
    EAT,
    SLEEP_START,
    SLEEP_STOP,
    WORK_START,
    WORK_STOP,
    LEVEL_UP,
    HAPPY_NO,
    UNHAPPY_NO
}
