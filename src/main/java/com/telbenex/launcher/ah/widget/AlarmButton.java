/*
 * A two-cell tween group that acts as the alarm button. Target 0 shows the skin's background and
 * target 1 shows an icon chosen through setRegions. Touch down and touch up switch both cells
 * between their down and up regions, and a single tap runs the click action; each of these is
 * queued onto the engine's event queue instead of running inside the touch callback. The button
 * adds itself to its owner's buttons list and takes its texture from the owner's alarmButtonSkin,
 * which must already exist.
 */
package com.telbenex.launcher.ah.widget;

import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.Engine;
import com.cmcm.gl.engine.c3dengine.event.GestureListener;
import com.cmcm.gl.engine.c3dengine.scene.TweenGroup;
import com.cmcm.gl.engine.c3dengine.scene.TweenTarget;
import com.cmcm.gl.engine.c3dengine.primitive.Object3D;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.debug.trace.Tracer;
import com.telbenex.launcher.clocktheme.ClockTheme;
import com.telbenex.launcher.ah.theme.AlarmButtonSkin;
import com.telbenex.launcher.ah.theme.ThemeSkin.UvRegion;

/**
 * 闹钟按钮.
 */
public class AlarmButton extends TweenGroup {
    private ClockTheme owner;
    private Runnable clickAction;
    private UvRegion upIconRegion;
    private UvRegion downIconRegion;
    private String tag = "AlarmButton";

    /**
     * The state methods read both icon regions, so this must run before any touch arrives; it also
     * shows the up state right away.
     */
    public void setRegions(UvRegion up, UvRegion down) {
        this.upIconRegion = up;
        this.downIconRegion = down;
        this.applyUpState();
    }

    public AlarmButton(ClockTheme owner) {
        super(2, 1, AlarmButtonSkin.WIDTH, AlarmButtonSkin.HEIGHT);
        this.owner = owner;
        this.owner.buttons.add(this);
        texture(this.owner.alarmButtonSkin.getButton());
        // Only target 0, the background cell, gets a touch listener.
        getTarget(0).setListener(new AlarmButtonTouchListener(this));
        this.calAABB();
    }

    public void setClickAction(Runnable action) {
        this.clickAction = action;
    }

    class AlarmButtonTouchListener extends GestureListener {
        public AlarmButtonTouchListener(Object3D ent) {
            super(ent);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // The region change runs later on the engine's event queue, not on the thread that
            // delivers the touch.
            Engine.getInstance().queueEvent(new Runnable() {
                public void run() {
                    // The paired Tracer.mark calls bracket the queued work under this button's
                    // tag.
                    Tracer.mark(tag);
                    applyDownState();
                    Tracer.mark(tag);
                }
            });
            return true;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            Engine.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Tracer.mark(tag);
                    applyUpState();
                    Tracer.mark(tag);
                }
            });
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // When no click action is set, nothing is queued.
            if (clickAction != null) {
                Engine.getInstance().queueEvent(new Runnable() {
                    public void run() {
                        Tracer.mark(tag);
                        clickAction.run();
                        Tracer.mark(tag);
                    }
                });
            }
            return false;
        }
    }

    /**
     * Sets the background cell to the skin's down region and the icon cell to the down icon, each
     * drawn at its pixel size converted with Units.dp; for the background that is the 68 by 68
     * region at (68, 0).
     */
    private void applyDownState() {
        TweenTarget s = getTarget(0);
        s.setRegion(owner.alarmButtonSkin.downRegion.left, owner.alarmButtonSkin.downRegion.top,
                owner.alarmButtonSkin.downRegion.width, owner.alarmButtonSkin.downRegion.height,
                Units.dp(owner.alarmButtonSkin.downRegion.width),
                Units.dp(owner.alarmButtonSkin.downRegion.height));
        s.update();

        s = getTarget(1);
        s.setRegion(downIconRegion.left, downIconRegion.top,
                downIconRegion.width, downIconRegion.height,
                Units.dp(downIconRegion.width),
                Units.dp(downIconRegion.height));
        s.update();
        // UVs are pushed once, after both targets have been updated.
        this.updateUvsVBO();
    }

    /**
     * This mirrors applyDownState using the up regions, so the background uses the 68 by 68 region
     * at (0, 0).
     */
    private void applyUpState() {
        TweenTarget s = getTarget(0);
        s.setRegion(owner.alarmButtonSkin.upRegion.left, owner.alarmButtonSkin.upRegion.top,
                owner.alarmButtonSkin.upRegion.width, owner.alarmButtonSkin.upRegion.height,
                Units.dp(owner.alarmButtonSkin.upRegion.width),
                Units.dp(owner.alarmButtonSkin.upRegion.height));
        s.update();

        s = getTarget(1);
        s.setRegion(upIconRegion.left, upIconRegion.top,
                upIconRegion.width, upIconRegion.height,
                Units.dp(upIconRegion.width),
                Units.dp(upIconRegion.height));
        s.update();
        this.updateUvsVBO();
    }
}
