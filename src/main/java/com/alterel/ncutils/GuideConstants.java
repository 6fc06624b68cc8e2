/*
 * Defines the intent key "from" and the integer values that tag where a permission or
 * notification-management guide was opened from.
 */
package com.alterel.ncutils;

public class GuideConstants {
	public final static String FROM_TAG = "from";

	// 启动指引来源
    public static final int FROM_MAIN_TOOLS = 1; //主界面开启权限
	public static final int FROM_INTERCEPT_NOTIFICATION = 2; //侧滑开启访问权限的指引
    public static final int FROM_RESULT_PAGE = 3;//已屏蔽几条打扰的结果页面开启访问权限的指引
    /**  提频引导遮盖页  */
    public static final int FROM_BUGFIX_SCREENSAVER   = 4;
    public static final int FROM_BUGFIX_NOTIFICATIONS = 5;
    public static final int FROM_SPLASH_GUIDE  	= 6; // 从启动遮罩引导上报数据的 from
    public static final int FROM_RESULT_HEAD_CARD       = 7; // 从已屏蔽几条打扰的结果页顶部卡片中打开通知管理界面
    /**
     * Values 8 to 10 are unused; a new source needs a number not already taken here.
     */
    public static final int FROM_PUSH                   = 11;//点击推送通知进入

    /**
     * Set well above the 1 to 11 range, so it cannot clash with those source values.
     */
    public static final int INTERNAL_FROM_DISTURBSETTING = 101; //从侧滑入口进入通知干扰设置
}
