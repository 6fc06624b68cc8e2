/*
 * Applies the effect chosen on a setup tab to the running launcher, branching on the tab type.
 * Workspace and folder tabs fetch a PageEffect from TransitionFactory by the tab's effect index
 * and install it, while icon tabs pass that index to the launcher. Whenever the launcher, its
 * workspace or its folder controller is missing, it calls requestStop so that EffectQueue moves
 * on. Each successful apply reports the 1-based tab position with a tab code of 1, 2 or 3 for
 * workspace, folder and icon.
 */
package com.telbenex.launcher.effect.manager;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.folder.FolderController;
import com.telbenex.launcher.widget.WallpaperView;
import com.telbenex.theme.factory.TransitionFactory;
import com.telbenex.theme.pageturn.PageEffect;

/**
 * Effect生效的处理逻辑统一入口
 */
public class SetupClickHandler {

    /**
     * Set by EffectQueue before each handleClick; handleClick reads it without a null check.
     */
    private SetupTab tab;

    public void setTab(SetupTab tab) {
        this.tab = tab;
    }

    /**
     * 处理几种Tab的点击逻辑
     */
    public void handleClick(){
        if(SetupTab.TYPE_WORKSPACE == tab.getType()){
            // Workspace的Tab，动画变换
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if(launcher != null) {
                Workspace workspace = launcher.getWorkspace();
                if(workspace != null) {
                    //得到对应的PageEffect:
                    PageEffect pageEffect = TransitionFactory.getTransitionByIndex(
                            TransitionFactory.transitionType, tab.getEffectIndex(), launcher.getApplicationContext());
                    //设置Workspace的PageEffect
                    workspace.setPageEffect(pageEffect);
                    //预览模式下直接结束，否则触发Workspace动画
                    if(EffectQueue.getInstance().getMode() == 1){
                        // In mode 1 no animation plays, so the queue is advanced at once; in any
                        // other mode the workspace animation runs and the head is not removed
                        // here.
                        EffectQueue.getInstance().requestStop();
                    } else {
                        workspace.playPageEffect();
                    }
                    //壁纸的变化
                    WallpaperView wallpaperView = launcher.getWallpaperView();
                    if (wallpaperView != null) {
                        // The wallpaper receives the same PageEffect as the workspace.
                        wallpaperView.setPageEffect(pageEffect);
                    }
                    //上报
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_effects_setup_click",
                            "value", Integer.toString(tab.getPosition() + 1), "tab", "1");
                } else {
                    EffectQueue.getInstance().requestStop();
                }
            } else {
                EffectQueue.getInstance().requestStop();
            }
        } else if (SetupTab.TYPE_FOLDER == tab.getType()) {
            //文件夹主题
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if(launcher != null) {
                FolderController controller = launcher.getFolderController();
                if(controller != null) {
                    // Folders use TransitionFactory.defaultType instead of transitionType, with
                    // the same effect index.
                    PageEffect pageEffect = TransitionFactory.getTransitionByIndex(
                            TransitionFactory.defaultType, tab.getEffectIndex(), launcher.getApplicationContext());
                    controller.setFolderTheme(pageEffect);
                    // As with the workspace, mode 1 advances the queue at once, and any other mode
                    // plays the folder switch for that index.
                    if(EffectQueue.getInstance().getMode() == 1){
                        EffectQueue.getInstance().requestStop();
                    } else {
                        //触发文件夹切换效果
                        controller.selectFolder(tab.getEffectIndex());
                    }
                    //上报
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_effects_setup_click",
                            "value", Integer.toString(tab.getPosition() + 1), "tab", "2");
                } else {
                    EffectQueue.getInstance().requestStop();
                }
            } else {
                EffectQueue.getInstance().requestStop();
            }
        } else if (SetupTab.TYPE_ICON == tab.getType()) {
            //图标Effect
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if(launcher != null) {
                // Unlike the other branches, success here never calls requestStop, so the icon tab
                // stays at the head of the queue.
                launcher.applyIconEffect(tab.getEffectIndex());
                //上报
                UserBehaviorIpcManager.getInstance().report(false, "launcher_effects_setup_click",
                        "value", Integer.toString(tab.getPosition() + 1), "tab", "3");
            } else {
                EffectQueue.getInstance().requestStop();
            }
        }
    }
}
