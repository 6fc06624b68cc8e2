/*
 * Maps an effect name to a concrete per-cell effect: the three scale names build a ScaleEffect,
 * the two gather names build a GatherEffect, and any other name yields null, which
 * EffectGroup.start then skips.
 */
package com.telbenex.launcher.effect.animation;

/**
 * 默认的效果组
 */
public class DefaultEffectGroup extends EffectGroup {

    public DefaultEffectGroup(String name, boolean enabled) {
        super(name, enabled);
    }

    @Override
    public Effect createEffect(String name, CellItem target, int columns, int rows) {
        Effect effect = null;
        if ("scale".equals(name)
                || "scale_zoom_center".equals(name)
                || "scale_zoom_up".equals(name)) {
            // The group's own name and enabled flag become the effect's name and reverse flag.
            effect = new ScaleEffect(getName(), isEnabled(), rows, columns);
        } else if ("gather".equals(name)
                || "gather_rotation".equals(name)) {
            effect = new GatherEffect(getName(), isEnabled(), rows, columns);
        }

        if (effect == null) {
            return null;
        }

        effect.setTarget(target);
        effect.setGroup(this);

        return effect;
    }
}
