package com.telbenex.theme;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.shader.Shader;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.engine.texture.CubemapTexture;

/**
 * What the theme's 3-D scenes share: the default shaders and environment textures of the theme's
 * scene resources.
 */
public class RenderResources {

    private final SceneResources sceneResources = new SceneResources();

    public SceneResources getSceneResources() {
        return sceneResources;
    }

    public static class SceneResources {
        private final Defaults defaults = new Defaults();

        public Defaults getDefaults() {
            return defaults;
        }
    }

    /** The shaders and textures a model gets when the theme gives none of its own. */
    public static class Defaults {
        private final Shader reflectionShader = new Shader();
        private CubemapTexture defaultCubemap;

        public Shader getReflectionShader() {
            return reflectionShader;
        }

        /** A plain grey surrounding for reflecting models. */
        public synchronized CubemapTexture getDefaultCubemap() {
            if (defaultCubemap == null) {
                defaultCubemap = new CubemapTexture(new BitmapTexture.BitmapProvider() {
                    @Override
                    public Bitmap createBitmap() {
                        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(0xFF9E9E9E);
                        return bitmap;
                    }
                });
            }
            return defaultCubemap;
        }
    }
}
