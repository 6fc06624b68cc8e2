/*
 * Routes page-turn draw calls to a PageAnimation, an ExtraPageAdapter or subclass render hooks,
 * and releases those objects. Each draw or prepare call returns at once after release has run.
 * Otherwise the draw calls ask the host's render view for another frame before drawing. drawSprite
 * and onRelease go to the animation, drawQuad and onPrepare to the effect, and drawPair and
 * drawStrip to renderPair and renderStrip. stop queues the object with the Recycler, and recycle
 * releases it if that has not happened yet.
 */
package com.telbenex.theme.pageturn;

import com.cmcm.gl.engine.draw.DrawContext;
import com.cmcm.gl.engine.recycle.Recyclable;
import com.cmcm.gl.engine.recycle.Recycler;
import com.engine.parser.lib.anim.ExtraPageAdapter;
import com.engine.parser.lib.anim.PageAnimation;
import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.effect.EffectDispatcher;

public class TexturedPageEffect extends PageEffect implements Recyclable {
    private PageAnimation animation;
    private ExtraPageAdapter effect;

    /**
     * 是否已释放相关资源. 释放后的调用将被忽略.
     */
    private boolean released;

    /**
     * @param host
     *            the theme
     */
    public TexturedPageEffect(ThemeHost host) {
        super(host);
        released = false;
    }

    /**
     * 设置动画效果
     *
     * @param anim
     *            the Animation to set
     */
    public final void setAnimation(PageAnimation anim) {
        // Attaching an animation also turns on the shadowed flag.
        animation = anim;
        setShadowed(true);
    }

    /**
     * 设置过渡效果
     *
     * @param anim
     *            the Effect to set
     */
    public final void setEffect(ExtraPageAdapter anim) {
        // Attaching an effect also sets the paused flag.
        effect = anim;
        setPaused(true);
    }

    /**
     * 释放资源.
     */
    public final void release() {
        // Each held object is released and dropped, and null ones are skipped, so a second call
        // only sets released again.
        if (animation != null) {
            animation.release();
            animation = null;
        }
        if (effect != null) {
            effect.release();
            effect = null;
        }
        released = true;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        // Cleanup is deferred: the object is queued with the Recycler instead of being released
        // here.
        Recycler.schedule(this);
    }

    @Override
    public final void recycle() {
        // Skips the work when release already ran directly.
        if (!released) {
            release();
        }
    }

    @Override
    public void onRelease(DrawContext c) {
        // Despite the name, this prepares the animation with the draw context when one is
        // attached.
        if (released) {
            return;
        }
        if (animation != null) {
            animation.prepare(c);
        }
    }

    @Override
    public final void drawSprite(int index, int count, float direction, float[] modelMatrix) {
        if (released) {
            return;
        }
        // Requests another frame whenever the host has a render view, so each draw schedules the
        // next one.
        if (getTarget() != null && getTarget().getRenderView() != null) {
            getTarget().getRenderView().requestRender();
        }
        if (animation != null) {
            animation.draw(index, count, direction, modelMatrix);
        }
    }

    @Override
    public void onPrepare(DrawContext c) {
        if (released) {
            return;
        }
        if (effect != null) {
            effect.prepare(c);
        }
    }

    @Override
    public final void drawQuad(int index, int count, float direction, float delta, float[] modelMatrix) {
        if (released) {
            return;
        }
        if (getTarget() != null && getTarget().getRenderView() != null) {
            getTarget().getRenderView().requestRender();
        }
        if (effect != null) {
            effect.draw(index, count, direction, delta, modelMatrix);
        }
    }

    /**
     * Slots with progress <= 0 sort before those with progress > 0; slots in the same group
     * compare equal and keep their order.
     */
    @Override
    public int compareItems(EffectDispatcher.ViewSlot o1, EffectDispatcher.ViewSlot o2) {
        if ((o1.getProgress() > 0) == (o2.getProgress() > 0)) {
            return 0;
        } else if (o1.getProgress() > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void drawPair(final int texture, final int screenWidth, final int screenHeight, final float angle,
            final float offset, final float[] matrix) {
        if (released) {
            return;
        }
        if (getTarget() != null && getTarget().getRenderView() != null) {
            getTarget().getRenderView().requestRender();
        }

        // Subclasses draw the page in renderPair; the version here is empty.
        renderPair(texture, screenWidth, screenHeight, angle, offset, matrix);
    }

    /**
     * Empty here; CurlPageEffect overrides it to draw one curled page.
     */
    public void renderPair(final int texture, final int screenWidth, final int screenHeight, final float angle,
            final float offset, final float[] matrix) {

    }

    @Override
    public void drawStrip(final int texture1, final int texture2, final int screenWidth, final int screenHeight,
            final float angle, final float offset, final float[] matrix) {
        if (released) {
            return;
        }
        if (getTarget() != null && getTarget().getRenderView() != null) {
            getTarget().getRenderView().requestRender();
        }

        // The render hook receives the same arguments unchanged.
        renderStrip(texture1, texture2, screenWidth, screenHeight, angle, offset, matrix);

    }

    public void renderStrip(final int texture1, final int texture2, final int screenWidth, final int screenHeight,
            final float angle, final float offset, final float[] matrix) {
    }
}
