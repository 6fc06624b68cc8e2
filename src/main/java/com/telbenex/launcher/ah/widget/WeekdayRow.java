/*
 * Builds the seven WeekdayDial tiles under one parent container, indexes 0 to 6 running Monday to
 * Sunday, and selects today's tile on creation. The other methods apply visibility, bounding-box
 * recalculation or a staggered flip-in animation to all seven tiles.
 */
package com.telbenex.launcher.ah.widget;

import com.cmcm.gl.engine.c3dengine.primitive.Container3D;
import com.telbenex.launcher.clocktheme.ClockTheme;

import java.util.Calendar;

public class WeekdayRow {
    private WeekdayDial[] dials = new WeekdayDial[7];
    private Container3D parent;
    private final ClockTheme owner;

    public WeekdayRow(Container3D parent, ClockTheme owner) {
        super();

        this.parent = parent;
        this.owner = owner;
        this.createDials();
        // selectToday must follow createDials, because it reads every tile's dayOfWeek.
        this.selectToday();
    }

    public void setVisible(boolean visible) {
        for (int i = 0; i < 7; ++ i) {
            this.dials[i].visible(Boolean.valueOf(visible));
        }
    }

    private void createDials() {
        for (int i = 0; i < 7; ++i) {
            dials[i] = new WeekdayDial(i, this.owner);
            parent.addChild(dials[i]);
        }
    }


    public void recalcAABB() {
        for (int i = 0; i < 7; ++i) {
            dials[i].calAABB();
        }
    }

    public void rotateDials() {
        for (int i = 0; i < 7; ++i) {
            // The delay grows by 100 per index, giving 0, 100 and so on up to 600.
            dials[i].animateIn(i*100);
        }
    }

    public void selectToday() {
        // activate a day of the week
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so "today" follows the device's current
        // setting.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        // Each Calendar day appears once among the seven tiles, so exactly one tile is selected;
        // every other tile is deselected, which also clears any state set by tapping.
        for (int i = 0; i < dials.length; i++) {
            WeekdayDial dial = dials[i];
            if (dials[i].dayOfWeek == today) {
                dial.setSelected(true);
            } else {
                dial.setSelected(false);
            }
        }
    }
}
