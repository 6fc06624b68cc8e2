/*
 * Base class for theme skins. The constructor runs preInit, then copies the subclass's getWidth
 * and getHeight into scaleX and scaleY, then calls loadSprite, which is expected to set sprite.
 * UvRegion turns a pixel rectangle into four UV corners divided by that scale, so regions must be
 * created only after the constructor has set it. Texture data queued in pendingSprites is released
 * through the scene by removePending.
 */
package com.telbenex.launcher.ah.theme;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.Scene;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.model.TextureData;
import com.cmcm.gl.engine.model.UvPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeSkin {
    protected Context context;
    protected Scene scene;
    protected TextureData sprite;
    protected float scaleX;
    protected float scaleY;

    protected List<TextureData> pendingSprites = new ArrayList<TextureData>();

    public ThemeSkin(Context context, Scene scene) {
        this.context = context;
        this.scene = scene;
        // These overridable calls run before the subclass's own field initializers and constructor
        // body, so the overrides must not depend on subclass fields.
        preInit();
        updateScale();
        loadSprite();
    }

    protected void preInit() {
    }

    protected abstract void loadSprite();

    protected abstract float getWidth();

    protected abstract float getHeight();

    private void updateScale() {
        scaleX = this.getWidth();
        scaleY = this.getHeight();
    }

    public TextureData getSprite() {
        return sprite;
    }

    public void removePending() {
        // Entries are released from the front until the list is empty; because each one is
        // removed, a second call does nothing.
        while (!pendingSprites.isEmpty()) {
            this.scene.release(pendingSprites.remove(0));
        }
    }

    // corner texture coordinates of a pixel region, normalized by the skin's size
    public class UvRegion {
        public UvPoint[] vertices = new UvPoint[4];
        public int left;
        public int top;
        public int width;
        public int height;

        /**
         * For the 198 by 69 alarm skin, the up region (0, 0, 68, 68) puts corner 0 at (68/198,
         * 68/69), about (0.343, 0.986), and corner 3 at (0, 0).
         */
        public UvRegion(int x, int y, int width, int height) {
            this.left = x;
            this.top = y;
            this.width = width;
            this.height = height;
            // Corners are stored bottom-right, bottom-left, top-right, top-left in pixel terms,
            // with v growing downward as y grows.
            UvPoint vert = new UvPoint();
            vert.u = (x + width) / scaleX;
            vert.v = (y + height) / scaleY;
            vertices[0] = vert;
            vert = new UvPoint();
            vert.u = x / scaleX;
            vert.v = (y + height) / scaleY;
            vertices[1] = vert;
            vert = new UvPoint();
            vert.u = (x + width) / scaleX;
            vert.v = y / scaleY;
            vertices[2] = vert;
            vert = new UvPoint();
            vert.u = x / scaleX;
            vert.v = y / scaleY;
            vertices[3] = vert;
        }

        public void applyUvs(Plane sprite) {
            // The four corners are copied into UV slots 0 to 3 in stored order, so the result
            // depends on the plane's UV slots using the same corner order.
            for (int i = 0; i < 4; i++) {
                sprite.uvs().set(i, vertices[i]);
            }
        }
    }

}
