/*
 * GL view that shows one particle effect chosen by a type string, with a particle count and
 * duration given at construction. The constructor stores the real screen size in static fields and
 * installs a ParticleObject, which queues its own setup on C3dEngine. When that setup runs, a
 * bitmap is loaded by resource name from the package named by LiveWallpaperPrefs and wrapped in a
 * halo, light or snow effect. Pause and resume do nothing until that effect exists.
 */
package com.telbenex.launcher.live_wallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.gl.engine.EngineManager;
import com.cmcm.gl.engine.c3dengine.C3dEngine;
import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;
import com.cmcm.gl.widget.GLObject3dView;
import com.cmcm.launcher.utils.DisplayUtils;

/**
 * 需要传递count和duration
 * effectType为支持的特效类型的字符串
 */

public class LiveWallpaperParticleEffect extends GLObject3dView {
	private ParticleEffect particles;
    /**
     * Static, so each construction overwrites the size for every instance and every reader.
     */
    public static int screenWidth;
    public static int screenHeight;
	private int count = 1;
	private long duration = 0;
	private String effectType;
	private ParticleObject effectObject;
	private boolean paused = false;

	
	public LiveWallpaperParticleEffect(Context context, String type, int number, long time) {
		super(context);
		screenHeight = DisplayUtils.getRealHeight(context);
		screenWidth = DisplayUtils.getRealWidth(context);
		effectObject = new ParticleObject(EngineManager.getInstance().getEngine());
		setContentObject3d(effectObject);
		count = number;
		duration = time;
		effectType = type;
	}

    private Bitmap loadEffectBitmap() {
        Resources effectRes = getEffectResources();
        int resId = 0;
        String resName = "";

        // Maps each type to a drawable name, for example "halo" to
        // livewallpaper_effect_lightcircle. createEffect calls this only for the six mapped types,
        // so the empty name is never looked up from there.
        if(effectType.equals("halo")){
            resName = "livewallpaper_effect_lightcircle";
        } else if(effectType.equals("halo_star")){
            resName = "livewallpaper_effect_star";
        } else if (effectType.equals("light")){
            resName = "livewallpaper_effect_biglight";
        } else if (effectType.equals("light_white")) {
            resName = "livewallpaper_effect_whitelight";
        } else if (effectType.equals("light_blue")) {
            resName = "livewallpaper_effect_bluelight";
        } else if (effectType.equals("snow")) {
            resName = "livewallpaper_effect_snowflake";
        }

        // Returns null when the current package's resources cannot be loaded.
        if(effectRes != null) {
            resId = getResourceId(effectRes, resName);
            return BitmapFactory.decodeResource(effectRes, resId);
        }

        return null;
    }

	public void removeEffect() {
		effectObject.detachEffect();
	}

	public void pauseEffect() {
		if (particles != null) {
			particles.setAnimating(false);
		}
	}

	public void resumeEffect() {
		if (particles != null) {
			particles.setAnimating(true);
		}
	}

    /**
     * Looks up a drawable by name in the package named by LiveWallpaperPrefs. getIdentifier
     * returns 0 for unknown names, and any exception is printed and also yields 0.
     */
    public int getResourceId(Resources res, String resIdName) {
        int resId = 0;
        try {
            resId = res.getIdentifier(resIdName, "drawable", LiveWallpaperPrefs.getInstance().getCurrentPackageName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resId;
    }

    /**
     * Null when PackageManager throws NameNotFoundException for the package, so callers must check
     * the result.
     */
    public Resources getEffectResources() {
		Resources res = null;

		String packageName = LiveWallpaperPrefs.getInstance().getCurrentPackageName();
		PackageManager packageMgr = getContext().getPackageManager();
		try {
			res = packageMgr.getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}

		return res;
	}

	/**
	 * Set as the view's 3D content; its constructor queues onEngineReady on the engine, so the
	 * effect is built from that queue.
	 */
	public class ParticleObject extends Object3dContainer {
		public ParticleObject(C3dEngine engine) {
			super();
			final ParticleObject obj = this;

			C3dEngine.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					obj.onEngineReady();
				}
			});
		}

		public void attachEffect() {
            // A count of 0 or less builds no effect, and particles then stays null, so pause and
            // resume do nothing.
            if(count > 0) {
                particles = createEffect();
                if (particles != null) {
                    addChild(particles);
                }
            }
		}

        private ParticleEffect createEffect() {
            ParticleEffect effect = null;
            Bitmap effectBmp = null;

            // Both halo types get HaloParticleEffect with the type passed along, and the three
            // light types share LightParticleEffect without it. Unknown types, or a bitmap that
            // failed to load, return null.
            if (effectType.equals("halo") || effectType.equals("halo_star")) {
                effectBmp = loadEffectBitmap();
                if(effectBmp != null) {
                    effect = new HaloParticleEffect(effectBmp, count, duration, effectType);
                }
            } else if (effectType.equals("light") || effectType.equals("light_white")
                    || effectType.equals("light_blue")) {
                effectBmp = loadEffectBitmap();
                if(effectBmp != null) {
                    effect = new LightParticleEffect(effectBmp, count, duration);
                }
            } else if(effectType.equals("snow")) {
                effectBmp = loadEffectBitmap();
                if(effectBmp != null) {
                    effect = new SnowParticleEffect(effectBmp, count, duration, effectType);
                }
            }

            return effect;
        }

		public void detachEffect() {
			// Release and removal are queued on the engine, the same queue that created the
			// effect.
			C3dEngine.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					if (particles != null) {
						particles.release();
						ParticleObject.this.removeChild(particles);
					}
				}
			});
		}

		/**
		 * Empty override: no per-frame work is done here.
		 */
		@Override
		public void onDrawStart() {
		}

		public void onEngineReady() {
			attachEffect();
		}
	}
}
