/*
 * Declares the contract a notification-clean screen implements so a hosting Activity can hand it
 * layout choice, widget, action and data setup, lifecycle calls and back presses. The host also
 * uses it to ask about theme, guide layout and whether a pop layer is needed, and records its
 * stopped state through setOnStop and isOnStop.
 */
package com.alterel.notificationclean.viewcontainer;

import android.app.PendingIntent;
import android.support.annotation.LayoutRes;

/**
 * 接口的功能是用来封装Activity与实现各样式的冲突。
 */
public interface NotifiCleanWidget{

    /**
     * 返回本页面用到的Activity的Layout文件。
     */
    @LayoutRes
    int getContentView();

    /**
     * Activity初始化时，去执行此函数。
     */
    void initWidgets();

    /**
     * 初始化所有Action，比如点击事件等等。
     */
    void initActions();

    /**
     * 对Widget本身的数据在这里进行绑定。
     */
    void initData();

    /**
     * 是某些自己的销毁事件，可在这里进行执行，在Activity.onDestroy中执行。
     */
    void onDestroy();

    /**
     * 资源恢复
     */
    void onPostExecuteResume();

    /**
     * 设置底边距，为给外面的控件留下空间使用。
     */
    void setBottomMargin(int pixel);

    /**
     * 情景氛围icon是否为Light主题
     */
    boolean isLightTheme();

    /**
     * 返回的Layout代表使用哪个StartGuide布局
     */
    int getGuideLayoutId();

    /**
     * 可以透传 Activity的OnBackPressed方法进行一些自己的逻辑。
     */
    void onBackClick();

    /**
     * 可以透传Activity的OnStop的方法进行一些自己的逻辑。
     */
    void onStop();

    /**
     * Receives a PendingIntent, under the parameter name type, together with a String key. What is
     * done with them is left to the implementer.
     */
    void onItemClickInPop(PendingIntent type, String key);

    /**
     * 判断是否需要展示推荐内容的阻拦Layer。
     */
    boolean isNcPop();

    /**
     * 点击设置列表。
     */
    void onSettingClick();

    /**
     * Receives a progress value and a scan index as two ints. Their ranges are not fixed by this
     * interface.
     */
    void onPostExecuteStart(int progress, int scanIndex);

    /**
     * 设置Activity已经OnStop
     * @param isStop
     */
    void setOnStop(boolean isStop);

    /**
     * 返回Activity是否已经OnStop了。
     */
    boolean isOnStop();
}
