/*
 * Declares the show and hide calls that a toast implementation exposes to callers.
 */
package com.alterel.ncutils;

/**
 * Toast对外提供的通用接口
 */
public interface IToastCallback {
    /**初始化展示Toast的数据**/
    void show();

    void hide();
}
