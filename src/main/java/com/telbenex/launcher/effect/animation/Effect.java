/*
 * Base for one animation on a single cell: it keeps the cell target, the effect name, a reverse
 * flag and the page's row and column counts, and subclasses implement start and stop using these.
 */
package com.telbenex.launcher.effect.animation;

/**
 * Effect执行的基本单元
 */
public abstract class Effect {
    private CellItem target;
    private String name = null;
    private boolean reverse;    //是否反向，默认正向
    private EffectGroup group;

    private int rows;

    private int columns;

    public Effect(String name, boolean reverse, int rows, int columns) {
        this.name = name;
        this.reverse = reverse;
        this.rows = rows;
        this.columns = columns;
    }

    public void setTarget(CellItem target) {
        this.target = target;
    }

    /**
     * Subclasses read the cell's view and grid position from here; it is null until setTarget is
     * called, which DefaultEffectGroup does right after construction.
     */
    protected CellItem getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }

    public boolean isReverse() {
        return reverse;
    }

    public EffectGroup getGroup() {
        return this.group;
    }

    public abstract void start();

    public abstract void stop();

    public void setGroup(EffectGroup group) {
        this.group = group;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }
}
