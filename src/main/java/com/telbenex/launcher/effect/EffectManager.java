/*
 * Keeps the launcher's page-turn effect settings in one shared instance. The effect name, chosen
 * through setEffectName, setEffectLevel or setEffectEnabled, decides what createEffect builds,
 * what isEffectEnabled reports and how long getTotalDuration is. The static apply methods read
 * transition indices from CommonPrefs and turn them into a PageEffect through TransitionFactory.
 * They push that effect to the workspace, wallpaper view and folder controller, skipping any that
 * is null. setEffectEnabled ties these together: it writes both indices, changes the name,
 * reapplies both themes and cancels the shared slide animation.
 */
package com.telbenex.launcher.effect;

import android.text.TextUtils;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.effect.animation.DefaultEffectGroup;
import com.telbenex.launcher.effect.animation.EffectGroup;
import com.telbenex.launcher.folder.FolderController;
import com.telbenex.launcher.widget.WallpaperView;
import com.telbenex.theme.effect.EffectDispatcher;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.factory.TransitionFactory;

public class EffectManager {

    private boolean enabled = true;
    /**
     * Null until a setter runs, so until then createEffect returns null and isEffectEnabled is
     * false.
     */
    private String effectName = null;
    /**
     * Base length in milliseconds; nothing in this class assigns it again, so getBaseDuration
     * always returns 380.
     */
    private int duration = 380;
    /**
     * Only the most recent group from createEffect is held, and releaseEffect stops just that one.
     */
    private EffectGroup currentEffect = null;

    private static EffectManager instance;
    private boolean pendingReset = false;
    private boolean pendingRefresh = false;

    private EffectDispatcher themeLoader;

    private EffectManager() {
        themeLoader = new EffectDispatcher();
    }

    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }

        return instance;
    }

    public static EffectDispatcher getThemeLoader() {
        return getInstance().themeLoader;
    }

    public EffectGroup createEffect(boolean isHomeBoundle) {
        // Only a null or empty name blocks creation; "no_effect" still yields a group.
        if (TextUtils.isEmpty(effectName)) {
            return null;
        }

        // Replaces any earlier reference without stopping that earlier group.
        currentEffect = new DefaultEffectGroup(effectName, isHomeBoundle);

        return currentEffect;
    }

    /**
     * 返回默认时长
     */
    public int getDefaultDuration() {
        return 400;
    }

    /**
     * 释放相关资源
     */
    public void releaseEffect() {
        if (currentEffect != null) {
            currentEffect.stop();
            currentEffect = null;
        }
    }

    public boolean isEffectEnabled() {
        // Null, "" and "no_effect" give false; any other name, known or not, gives true.
        if (TextUtils.isEmpty(effectName)) {
            return false;
        }
        return !"no_effect".equals(effectName);
    }

    public void setEffectName(String name) {
        effectName = name;
    }

    /**
     * 按档位设置效果名称，100 表示无效果，其他档位不做处理
     */
    public void setEffectLevel(int level) {
        switch (level) {
            case 0:
                setEffectName("gather");
                break;
            case 10:
                setEffectName("gather_rotation");
                break;
            case 20:
                setEffectName("scale_zoom_center");
                break;
            case 60:
                setEffectName("scale_zoom_up");
                break;
            case 80:
                setEffectName("scale");
                break;
            case 100:
                setEffectName("no_effect");
                break;
        }
    }

    public static void applyWorkspaceTheme() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            // The index is read back from CommonPrefs, so a caller must write it there first, as
            // setEffectEnabled does, for a new transition to show.
            int index = CommonPrefs.getInstance().getWorkspaceTransitionIndex();
            PageEffect transition = TransitionFactory.getTransitionByIndex(TransitionFactory.TRANSITION, index, launcher.getApplicationContext());
            applyThemeToViews(transition);
        }
    }

    public static void applyThemeToViews(PageEffect transition) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                // Workspace and wallpaper receive the same PageEffect object, so both follow one
                // transition.
                workspace.applyTheme(transition);
            }
            WallpaperView wallpaper = launcher.getWallpaperView();
            if (wallpaper != null) {
                wallpaper.applyTheme(transition);
            }
        }
    }

    public static void applyFolderTheme() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            FolderController folderController = launcher.getFolderController();
            if (folderController != null) {
                int index = CommonPrefs.getInstance().getFolderTransitionIndex();
                // Folders look up the DEFAULT set while the workspace uses TRANSITION, so one
                // index value can pick different effects in each.
                PageEffect transition = TransitionFactory.getTransitionByIndex(TransitionFactory.DEFAULT, index, launcher.getApplicationContext());
                folderController.setFolderTheme(transition);
            }
        }
    }

    public int getTotalDuration() {
        int delta = 0;
        // Example: "scale" gives 380 + 150 = 530 ms, while "gather" gives 380 ms.
        if ("scale".equals(effectName) || "scale_zoom_center".equals(effectName) || "scale_zoom_up".equals(effectName)) {
            delta = 150;
        }

        return duration + delta;
    }

    /**
     * This flag is separate from the effect name, and isEffectEnabled does not look at it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getBaseDuration() {
        return duration;
    }

    public boolean isPendingReset() {
        return pendingReset;
    }

    public void setPendingReset(boolean pendingReset) {
        this.pendingReset = pendingReset;
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    public void setEffectEnabled(boolean enable) {
        // Prefs are written before applyWorkspaceTheme and applyFolderTheme because those read the
        // indices back from CommonPrefs; index 1 goes with "no_effect" and index 2 with "scale".
        if (!enable) {
            CommonPrefs.getInstance().setWorkspaceTransitionIndex(1);
            CommonPrefs.getInstance().setFolderTransitionIndex(1);
            setEffectName("no_effect");
        } else {
            CommonPrefs.getInstance().setWorkspaceTransitionIndex(2);
            CommonPrefs.getInstance().setFolderTransitionIndex(2);
            setEffectName("scale");
        }
        applyWorkspaceTheme();
        applyFolderTheme();
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            // Effects are refreshed only when the 3D upgrade setting is on; cancelling the slide
            // animator also resets translated views and empties its list.
            if (UpgradeSettings.getInstance().isUpgradeTo3d()) {
                launcher.refreshEffects();
            }
            if (launcher.getSlideAnimator() != null) {
                launcher.getSlideAnimator().cancel();
            }
        }
    }
}
