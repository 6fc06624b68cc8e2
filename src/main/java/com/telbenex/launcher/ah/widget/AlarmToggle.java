/*
 * A plane that shows an on/off toggle from the theme's widget atlas, using toggle region 0 when on
 * and region 1 when off. It starts on. A single tap queues toggle onto the engine's event queue,
 * and both setOn and toggle update the flag and then redraw through refresh.
 */
package com.telbenex.launcher.ah.widget;

import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.Engine;
import com.cmcm.gl.engine.c3dengine.event.GestureListener;
import com.cmcm.gl.engine.c3dengine.primitive.Object3D;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.telbenex.launcher.clocktheme.ClockTheme;
import com.telbenex.launcher.clocktheme.TextureUtils;

/**
 * 闹钟开关
 */
public class AlarmToggle extends Plane {

    private final ClockTheme theme;
    public boolean on = true;

    public AlarmToggle(ClockTheme theme) {
        // The plane is 56 by 24 dp, while its bounding box below is set by hand to 500 by 60 dp,
        // far larger than the plane.
        super(Units.dp(56), Units.dp(24));

        this.theme = theme;

        this.setMouseEventListener(new ToggleTouchListener(this));

        this.position().z = Units.dp(80);
        this.position().x = Units.dp(217);

        this.texture(theme.getWidgetAtlas());
        this.setAABB(Units.dp(-250.0f), Units.dp(-30.0f), 0.0f,
                Units.dp(250.0f), Units.dp(30.0f), 0.0f);

        // refresh runs after the atlas is assigned, so the initial on state already shows region
        // 0.
        this.refresh();
    }

    private void refresh() {
        if (on) {
            TextureUtils.applyRegion(this, theme.getWidgetAtlas()
                    .getToggleRegion(0));
        } else {
            TextureUtils.applyRegion(this, theme.getWidgetAtlas()
                    .getToggleRegion(1));
        }

        // Without this push, the region just applied would not reach the plane's UV buffer.
        this.updateUvsVBO();
    }

    public void setOn(boolean on) {
        this.on = on;
        this.refresh();
    }

    /**
     * 完成点击响应.
     */
    public void toggle() {
        this.on = !this.on;
        this.refresh();
    }

    class ToggleTouchListener extends GestureListener {
        public ToggleTouchListener(Object3D ent) {
            super(ent);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Down and up both return false; only the tap is handled.
            return false;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Unlike WeekdayDial, the toggle runs on the engine's event queue rather than directly
            // in the callback.
            Engine.getInstance().queueEvent(new Runnable() {
                public void run() {
                    toggle();
                }
            });
            return true;
        }
    }

}
