/*
 * Runs one named effect over every cell of a page. A caller sets a GroupConfig, then start asks
 * the subclass's createEffect for one effect per cell, starts each one and finally starts the
 * shared SlideAnimator. stop stops each created effect and cancels that animator. Effects read the
 * group's duration when building their animators.
 */
package com.telbenex.launcher.effect.animation;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.effect.SlideAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Effect的组合单元，整体Effect (一页中的所有Cells)，可能拥有一致的特性。
 * 比如整个页看做是一個二維平面，持有整页的Rows、Columns信息等
 */
public abstract class EffectGroup {
    private String name = null;
    private boolean enabled = true;
    /**
     * Milliseconds; ScaleEffect uses it as the duration of every animator it builds.
     */
    private int duration = 300;
    private GroupConfig config = null;
    public List<Effect> effects;

    public EffectGroup(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * 设置CellItem的集合及行列信息，开始时针对每一个单元获取具体的Effect
     * @param config
     */
    public void setConfig(GroupConfig config) {
        this.config = config;
    }

    /**
     * 开始动画
     */
    public void start() {
        // Without a config or cell list nothing starts, and effects keeps its earlier value.
        if (config == null || config.cells == null) {
            return;
        }

        int columns = config.columns;
        int rows = config.rows;
        // A fresh list is made on each start, so stop only reaches effects from the latest start.
        effects = new ArrayList<Effect>();
        for (CellItem cell: config.cells) {
            Effect effect = createEffect(getName(), cell, columns, rows);
            if (effect != null) {
                effects.add(effect);
                effect.start();
            }
        }
        SlideAnimator.getInstance().start();
    }

    /**
     * 停止动画
     */
    public void stop() {
        if (effects != null && effects.size() >= 0) {
            for (Effect effect: effects) {
                effect.stop();
            }
        }

        SlideAnimator.getInstance().cancel();
    }

    /**
     * 获取要执行Effect的名称
     * 比如scale
     */
    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Registers a view with the shared SlideAnimator, passing the delay and first flag through
     * unchanged.
     */
    public void animateView(GLView view, int delay, boolean first) {
        SlideAnimator.getInstance().addView(view, delay, first);
    }

    /**
     * 根据具体的Effect名称，获取对于的Effect实体对象
     */
    public abstract Effect createEffect(String name, CellItem target, int columns, int rows);

    public static class GroupConfig {
        public List<CellItem> cells;
        public int columns;
        public int rows;

        public GroupConfig(List<CellItem> cells, int columns, int rows) {
            this.cells = cells;
            this.columns = columns;
            this.rows = rows;
        }
    }
}
