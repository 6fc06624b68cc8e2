/*
 * One of seven day-of-week tiles placed on a circle. The constructor maps its index to a Calendar
 * day, builds a body plane and a label plane, registers both with the theme, and positions and
 * rotates the container by its index. Tapping flips the selected flag, which swaps the body
 * texture between the theme's day texture and selected-day texture. animateIn flips both planes in
 * from a half turn about x using one shared tween.
 */
package com.telbenex.launcher.ah.widget;

import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.event.GestureListener;
import com.cmcm.gl.engine.c3dengine.primitive.Container3D;
import com.cmcm.gl.engine.c3dengine.primitive.Object3D;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenInterpolator;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.telbenex.launcher.clocktheme.ClockTheme;
import com.telbenex.launcher.clocktheme.TextureUtils;

import java.util.Calendar;

/**
 * 星期刻盘.
 */
public class WeekdayDial extends Container3D {
    private final ClockTheme theme;

    private Plane bodySprite;
    private Plane labelSprite;

    public int dayOfWeek;
    private int index;
    private boolean selected = false;

    public WeekdayDial(int index, ClockTheme theme) {
        this.theme = theme;
        // setIndex must run first, because the label's atlas region is chosen by this.index.
        this.setIndex(index);

        bodySprite = new Plane(Units.dp(106),
                Units.dp(63));
        // Both planes are shifted 20 dp up within the container's own space.
        bodySprite.moveAllPoints(0, Units.dp(20), 0);

        labelSprite = new Plane(Units.dp(70),
                Units.dp(30));
        labelSprite.moveAllPoints(0, Units.dp(20), 0);
        labelSprite.texture(theme.getWidgetAtlas());
        TextureUtils.applyRegion(labelSprite, theme.getWidgetAtlas()
                .getWeekdayRegion(this.index));

        theme.registerSprite(bodySprite);
        theme.registerSprite(labelSprite);

        this.addChild(bodySprite);
        this.addChild(labelSprite);

        // 旋转到合适的角度
        double x = Math.sin(toRadians(-90f + index * 24));
        // The angle is -90 + 24 * index degrees on a 200 dp radius. Index 0 gives -90°, so x =
        // -200 and y = 0; index 6 gives 54°, so x is about 162 and y is about 118.
        double y = Math.cos(toRadians(-90f + index * 24));
        position().y = Units.dp((float) (y * 200));
        position().x = Units.dp((float) (x * 200));
        // The z rotation is the negated angle, so tile 0 turns +90 degrees and each following tile
        // turns 24 degrees less.
        rotation().z = -1 * (-90f + index * 24);

        this.setMouseEventListener(new DialTouchListener(this));
        this.calAABB();
    }

    private double toRadians(double degree) {
        return degree * (Math.PI / 180.0);
    }

    private void setIndex(int index) {
        this.index = index;

        // dial index 0 - 6 runs Monday to Sunday
        switch (this.index) {
        case 0:
            dayOfWeek = Calendar.MONDAY;
            break;
        case 1:
            dayOfWeek = Calendar.TUESDAY;
            break;
        case 2:
            dayOfWeek = Calendar.WEDNESDAY;
            break;
        case 3:
            dayOfWeek = Calendar.THURSDAY;
            break;
        case 4:
            dayOfWeek = Calendar.FRIDAY;
            break;
        case 5:
            dayOfWeek = Calendar.SATURDAY;
            break;
        case 6:
            dayOfWeek = Calendar.SUNDAY;
            break;
        default:
            break;
        }
    }

    /**
     * Resets both planes to -180 on x, then runs one tween object on both planes for 3000 after
     * the given delay; its update only invalidates the container.
     */
    public void animateIn(int delay) {
        ObjectTween bodyAnim = new ObjectTween() {
            @Override
            public void onUpdate(float percent) {
                WeekdayDial.this.invalidate();
            }

            @Override
            public void onComplete() {
            }
        };

        bodySprite.rotation().x = -180;
        labelSprite.rotation().x = -180;

        bodyAnim.setInterpolator(TweenInterpolator.FLIP);
        bodyAnim.setDelay(delay);
        bodyAnim.setStartValue(0.0f);

        // Any running tweens are cancelled first, so a repeated call restarts from -180.
        TweenManager.cancel(bodySprite);
        TweenManager.cancel(labelSprite);

        TweenManager.start(bodySprite, 3000, bodyAnim);
        TweenManager.start(labelSprite, 3000, bodyAnim);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        this.refreshTexture();
    }

    /**
     * The label plane is not touched here; only the body changes with selection.
     */
    private void refreshTexture() {
        if (this.selected) {
            bodySprite.texture(theme.selectedDayTexture);
        } else {
            bodySprite.texture(theme.dayTexture);
        }
    }

    /**
     * 完成点击响应.
     */
    public void toggle() {
        this.selected = !this.selected;
        this.refreshTexture();
    }

    class DialTouchListener extends GestureListener {
        public DialTouchListener(Object3D ent) {
            super(ent);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Unlike AlarmToggle, toggle runs directly in the callback, not through the engine's
            // event queue.
            toggle();
            return true;
        }
    }
}
