/*
 * Picks a random animated effect for a wallpaper bitmap from a fixed table of type and variant
 * pairs. The table is filled once when the class loads. createRandom draws one entry uniformly and
 * builds a TranslateEffectDrawable for type 1 or a ZoomEffectDrawable for anything else, passing
 * the variant on as that drawable's type.
 */
package com.telbenex.launcher.live_wallpaper.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Random;

public class WallpaperEffectFactory {
    /**
     * Holds ten entries: two of type 0 with variants 8 and 9, and eight of type 1 with variants 0
     * to 7, so a zoom is chosen 2 times in 10.
     */
    static ArrayList<EffectConfig> effects = new ArrayList<EffectConfig>();

    static {
        effects.add(new EffectConfig().setType(0).setVariant(8));
        effects.add(new EffectConfig().setType(0).setVariant(9));

        effects.add(new EffectConfig().setType(1).setVariant(0));
        effects.add(new EffectConfig().setType(1).setVariant(1));
        effects.add(new EffectConfig().setType(1).setVariant(2));
        effects.add(new EffectConfig().setType(1).setVariant(3));
        effects.add(new EffectConfig().setType(1).setVariant(4));
        effects.add(new EffectConfig().setType(1).setVariant(5));
        effects.add(new EffectConfig().setType(1).setVariant(6));
        effects.add(new EffectConfig().setType(1).setVariant(7));
    }

    public static Drawable createRandom(Resources resources, Bitmap bitmap) {
        EffectConfig config = effects.get(new Random().nextInt(effects.size()));
        int variant = config.getVariant();
        // Any type other than 1 gives a zoom; for example, the entry with type 0 and variant 9
        // yields a ZoomEffectDrawable of type 9, which zooms in.
        return config.getType() == 1 ? new TranslateEffectDrawable(resources, bitmap, variant) : new ZoomEffectDrawable(resources, bitmap, variant);
    }

    /**
     * Builder-style holder whose setters return this, so each table entry can be written as one
     * expression.
     */
    public static class EffectConfig {
        private int type;
        private int variant;

        public EffectConfig setType(int type) {
            this.type = type;
            return this;
        }

        public EffectConfig setVariant(int variant) {
            this.variant = variant;

            return this;
        }

        public int getType() {
            return type;
        }

        public int getVariant() {
            return variant;
        }
    }
}
