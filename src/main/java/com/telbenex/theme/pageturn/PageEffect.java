/*
 * Base for page-turn effects. It stores the host and a set of rendering flags and exposes empty
 * lifecycle and drawing hooks for subclasses to override. View slots are sorted through a
 * comparator that calls back into the overridable compareItems. start and stop are final and only
 * forward to onStart and onStop.
 */
package com.telbenex.theme.pageturn;

import com.cmcm.gl.engine.draw.DrawContext;
import com.cmcm.gl.view.GLView;
import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.effect.EffectDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class PageEffect {
    private ThemeHost target;

    /**
     * 组件是否需要排序.
     */
    private boolean sorted = false;

    /**
     * 是否需要铺平.
     */
    private boolean flat = false;

    /**
     * 是否需要阴影效果.
     */
    private boolean shadowed = false;

    /**
     * 效果是否需要更新.
     */
    private boolean dirty = false;

    /**
     * 是否暂停渲染.
     */
    private boolean paused = false;

    /**
     * 排序比较器.
     */
    private SortComparator sorter;

    public PageEffect(ThemeHost host) {
        target = host;
    }

    public final void start() {
        this.onStart();
    }

    public final void stop() {
        this.onStop();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public boolean isReady() {
        return true;
    }

    /**
     * By default every pair is equal, so a sort leaves slots in their current order.
     */
    public int compareItems(EffectDispatcher.ViewSlot o1, EffectDispatcher.ViewSlot o2) {
        return 0;
    }

    public ThemeHost getTarget() {
        return target;
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    /**
     * The comparator is created on the first true and kept if sorting is switched off again.
     */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
        if (this.sorted) {
            if (sorter == null) {
                sorter = new SortComparator();
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isShadowed() {
        return shadowed;
    }

    public boolean isFlat() {
        return flat;
    }

    public boolean isSorted() {
        return sorted;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Sorts the caller's list in place. Until setSorted(true) has run, sorter is null and
     * Collections.sort uses the elements' natural ordering instead.
     */
    public void sortItems(ArrayList<EffectDispatcher.ViewSlot> items) {
        Collections.sort(items, sorter);
    }

    public void onPrepare(DrawContext c) {
    }

    public void onRelease(DrawContext c) {
    }

    /**
     * The drawing hooks below do nothing by default; subclasses override the ones they need.
     */
    public void drawView(GLView view, int index, int total, float delta, float direction) {
    }

    public void drawQuad(int x1, int y1, float x2, float y2, float[] mvp) {
    }

    public void drawSprite(int x1, int y1, float x2, float[] mvp) {
    }

    public void drawPair(int x1, int y1, int x2, float x3, float x4, float[] mvp) {
    }

    public void drawStrip(int x1, int y1, int x2, int y2, float x3, float x4, float[] mvp) {
    }

    /**
     * Raw Comparator that casts both arguments to ViewSlot and routes to the outer effect's
     * compareItems, so subclasses change the order only by overriding that method.
     */
    class SortComparator implements Comparator {

        /*
         * (non-Javadoc)
         *
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(Object object1, Object object2) {
            return compareItems((EffectDispatcher.ViewSlot) object1, (EffectDispatcher.ViewSlot) object2);
        }

        public int compareItems(EffectDispatcher.ViewSlot viewItem1, EffectDispatcher.ViewSlot viewItem2) {
            return PageEffect.this.compareItems(viewItem1, viewItem2);
        }
    }
}
