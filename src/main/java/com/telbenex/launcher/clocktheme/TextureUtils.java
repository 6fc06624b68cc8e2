package com.telbenex.launcher.clocktheme;

import android.graphics.RectF;

import com.cmcm.gl.engine.c3dengine.a_2;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.texture.ResourceTexture;
import com.cmcm.gl.engine.texture.Texture;

import java.util.HashMap;

/** The clock's textures, loaded once by name, and the texture corners of its planes. */
public class TextureUtils {
    private static final HashMap<String, Texture> textures = new HashMap<String, Texture>();

    public static synchronized Texture loadTexture(int resId, String name) {
        Texture texture = textures.get(name);
        if (texture == null) {
            texture = ResourceTexture.load(a_2.n(), resId);
            textures.put(name, texture);
        }
        return texture;
    }

    /**
     * The plane shows the pixel rectangle (x, y, width, height) of a texture of textureWidth by
     * textureHeight; the corners go in ThemeSkin.UvRegion's order.
     */
    public static void setUvs(Plane sprite, float x, float y, float width, float height,
            float textureWidth, float textureHeight) {
        setUvs(sprite, new RectF(x / textureWidth, y / textureHeight,
                (x + width) / textureWidth, (y + height) / textureHeight));
    }

    /** The plane shows region (texture coordinates, 0..1). */
    public static void setUvs(Plane sprite, RectF region) {
        sprite.uvs().set(0, region.right, region.bottom);
        sprite.uvs().set(1, region.left, region.bottom);
        sprite.uvs().set(2, region.right, region.top);
        sprite.uvs().set(3, region.left, region.top);
    }

    public static void applyRegion(Plane sprite, RectF region) {
        setUvs(sprite, region);
    }
}
