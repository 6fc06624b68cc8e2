/*
 * Turns page-effect requests into draw commanders recorded on a GLES20RecordingCanvas, each
 * carrying a pooled DrawParams with the page size, offsets, effect and weak references to the
 * views. dispatch is the entry point: it may sort the view slots, then records the first view, an
 * optional texture layer and the second view, invalidates the first view's parent and returns the
 * slots to their pool. Four commanders are built once and reused for every call: one blends view
 * textures, two move to the page center and call drawQuad, and one sets the scene viewport and
 * calls drawSprite. Effects that are not ready skip recording and transform the views directly.
 */
package com.telbenex.theme.effect;

import android.graphics.Canvas;
import android.opengl.Matrix;

import com.cmcm.gl.engine.command.DrawCommander;
import com.cmcm.gl.engine.recycle.Recyclable;
import com.cmcm.gl.engine.command.bundle.DrawBundle;
import com.cmcm.gl.engine.pool.ObjectPool;
import com.cmcm.gl.engine.view.GLCanvas;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.callbacks.HardwareDrawCallback;
import com.cmcm.launcher.utils.logging.Logger2;
import com.engine.parser.lib.render.SceneRenderer;
import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.texture.TextureProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 把渲染指令分派到渲染对象上
 */
public class EffectDispatcher {

    /**
     * Supplies the ObjectPool with new DrawParams; used ones come back through DrawParams.recycle.
     */
    class CommanderPool extends ObjectPool {

        @Override
        public Object newInstance() {
            return create();
        }

        public DrawParams create() {
            return new DrawParams();
        }
    }

    /**
     * Per-command parameters; the views are held weakly, so a recorded command does not keep them
     * reachable.
     */
    class DrawParams implements Recyclable {

        private WeakReference<GLView> firstView;
        private WeakReference<GLView> secondView;
        private float offsetX;
        private float offsetY;
        private PageEffect effect;
        private int width;
        private int height;

        /**
         * Clears the references and returns this object to commanderPool, so it must not be used
         * afterwards; width and height are kept because both setters overwrite them.
         */
        @Override
        public void recycle() {
            firstView = null;
            secondView = null;
            offsetX = 0.0f;
            offsetY = 0.0f;
            effect = null;
            commanderPool.release(this);
        }

        /**
         * Fills only size, offsets and effect and leaves the view references as recycle left them,
         * so getFirstView and getSecondView are usable only after setViews.
         */
        public void setSize(int width, int height, PageEffect effect, float offsetX, float offsetY) {
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.effect = effect;
        }

        /**
         * At least one view must be non-null, because the size is read from the first view or else
         * from the second.
         */
        public void setViews(GLView firstView, GLView secondView, PageEffect effect, float offsetX,
                             float offsetY) {
            this.firstView = new WeakReference<GLView>(firstView);
            this.secondView = new WeakReference<GLView>(secondView);
            this.width = firstView != null ? firstView.getWidth() : secondView.getWidth();
            this.height = firstView != null ? firstView.getHeight() : secondView.getHeight();
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.effect = effect;
        }

        public GLView getFirstView() {
            return firstView.get();
        }

        public GLView getSecondView() {
            return secondView.get();
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public PageEffect getEffect() {
            return effect;
        }
    }

    /**
     * Both release overloads end in release(ViewSlot), so every slot is reset before it goes back
     * into the pool.
     */
    class ViewSlotPool extends ObjectPool {

        @Override
        public boolean release(Object o) {
            return release((ViewSlot) o);
        }

        @Override
        public Object newInstance() {
            return create();
        }

        public boolean release(ViewSlot slot) {
            slot.reset();
            return super.release(slot);
        }

        public ViewSlot create() {
            return new ViewSlot();
        }
    }

    //把两个View绘制起来
    class TextureBlendCommander extends DrawCommander {

        public TextureBlendCommander() {
            setSkipClip(true);
        }

        @Override
        public void prepare(DrawBundle paramsBundle) {
        }

        /**
         * Texture ids come from the theme's TextureProvider when one is installed and otherwise
         * from the view's render node; a missing view gives id 0.
         */
        @Override
        public void draw(DrawBundle paramsBundle) {
            DrawParams params = (DrawParams) paramsBundle.params;
            PageEffect effect = params.getEffect();

            GLView view = params.getFirstView();
            int textureId1;
            int textureId2 = 0;
            if (view != null) {
                GLView glView = params.getFirstView();
                // 优先使用主题提供的纹理
                TextureProvider provider = ThemeManager.getInstance().getTextureProvider();
                if (provider != null) {
                    textureId1 = provider.getTextureId(glView);
                } else {
                    textureId1 = glView.getRenderNode().getTexture().getId();
                }
                Logger2.debug("EffectDispatcher", "draw textureId1="+textureId1+" glView="+glView);
            } else {
                textureId1 = 0;
            }
            if (params.getSecondView() != null) {
                GLView glView = params.getSecondView();
                TextureProvider provider = ThemeManager.getInstance().getTextureProvider();
                if (provider != null) {
                    textureId2 = provider.getTextureId(glView);
                } else {
                    textureId2 = glView.getRenderNode().getTexture().getId();
                }
                Logger2.debug("EffectDispatcher", "draw textureId2="+textureId2+" glView="+glView);
            }

            // Flat effects with a second texture draw both through drawStrip; in every other case,
            // including a second id of 0, only the first id goes to drawPair, and it is 0 when the
            // first view was missing.
            if (effect.isFlat() && textureId2 != 0) {
                effect.drawStrip(textureId1, textureId2, params.getWidth(), params.getHeight(),
                        params.getOffsetX(), params.getOffsetY(), paramsBundle.matrix);
            } else {
                effect.drawPair(textureId1, params.getWidth(), params.getHeight
                        (), params.getOffsetX(), params.getOffsetY(), paramsBundle.matrix);
            }
        }
    }

    /**
     * A hardware draw callback that does nothing; getCallback hands out this dispatcher's single
     * instance.
     */
    public class EmptyDrawCallback implements HardwareDrawCallback {
        EmptyDrawCallback() {
        }

        @Override
        public void onHardwareDraw(GLCanvas gl10, int count, int width, int height) {
        }
    }

    class TranslateCommander extends DrawCommander {

        /**
         * force sets whether the engine always updates the matrix for this commander; both
         * variants skip clipping.
         */
        public TranslateCommander(boolean force) {
            setForceUpdateMatrix(force);
            setSkipClip(true);
        }

        @Override
        public void prepare(DrawBundle paramsBundle) {
            PageEffect effect = ((DrawParams) paramsBundle.params).getEffect();
            // The effect may configure this commander before its draw runs.
            effect.onPrepare(this);
        }

        @Override
        public void draw(DrawBundle paramsBundle) {
            // The static skipDraw flag stops drawing for every dispatcher, but prepare still runs.
            if (EffectDispatcher.skipDraw) {
                return;
            }
            DrawParams params = (DrawParams) paramsBundle.params;
            PageEffect effect = params.getEffect();

            // 将原点移到页面中心
            Matrix.translateM(paramsBundle.matrix, 0, params.getWidth() / 2.0f,
                    -params.getHeight() / 2.0f, 0);

            // drawQuad receives both offsets, which drawTextures in dispatch sets to 0 and the
            // overall progress.
            effect.drawQuad(params.getWidth(), params.getHeight(), params.getOffsetX(), params.getOffsetY(), paramsBundle.matrix);
        }
    }

    class MatrixCommander extends DrawCommander {

        public MatrixCommander() {
            setForceUpdateMatrix(true);
        }

        @Override
        public void prepare(DrawBundle paramsBundle) {
            PageEffect effect = ((DrawParams) paramsBundle.params).getEffect();
            effect.onPrepare(this);
        }

        @Override
        public void draw(DrawBundle paramsBundle) {
            DrawParams params = (DrawParams) paramsBundle.params;
            PageEffect effect = params.getEffect();

            // The viewport is static and shared, so each draw sets it to this page's size before
            // drawSprite.
            SceneRenderer.Viewport.width = params.getWidth();
            SceneRenderer.Viewport.height = params.getHeight();

            // 将原点移到页面中心
            Matrix.translateM(paramsBundle.matrix, 0, params.getWidth() / 2.0f,
                    -params.getHeight() / 2.0f, 0);
            // drawSprite receives only offsetX; drawTextureSingle records offsetY as 0.
            effect.drawSprite(params.getWidth(), params.getHeight(), params.getOffsetX(), paramsBundle.matrix);
        }
    }

    /**
     * Pairs a page view with its own progress, which dispatch passes on as the command's X offset.
     */
    public static class ViewSlot {
        public GLView view;
        public float progress;

        public GLView getView() {
            return view;
        }

        public float getProgress() {
            return progress;
        }

        public void reset() {
            view = null;
            progress = 0;
        }

        public void set(GLView view, float progress) {
            this.view = view;
            this.progress = progress;
        }
    }

    /**
     * The pools and commanders live as long as this dispatcher, and each commander is shared by
     * all draws it records.
     */
    private CommanderPool commanderPool;
    private ViewSlotPool slotPool;

    private TextureBlendCommander blendCommander;
    private TranslateCommander clipCommander;
    private TranslateCommander forceClipCommander;
    private MatrixCommander matrixCommander;
    private EmptyDrawCallback callback;

    public EffectDispatcher() {
        commanderPool = new CommanderPool();
        slotPool = new ViewSlotPool();

        blendCommander = new TextureBlendCommander();
        clipCommander = new TranslateCommander(false);
        forceClipCommander = new TranslateCommander(true);
        matrixCommander = new MatrixCommander();
        callback = new EmptyDrawCallback();
    }

    /**
     * Slots come from the pool, and dispatch releases them after drawing, but only the first two
     * in a list.
     */
    public ViewSlot acquireSlot(GLView view, float progress) {
        ViewSlot slot = (ViewSlot) slotPool.acquire();
        slot.set(view, progress);

        return slot;
    }

    public EmptyDrawCallback getCallback() {
        return callback;
    }

    public void dispatch(final Canvas canvas, final PageEffect effect, final float progress,
                         final ArrayList<ViewSlot> slots, boolean draw) {
        // An empty list draws nothing; slots beyond the second are neither drawn nor released.
        int count = slots.size();
        ViewSlot slot1 = null;
        ViewSlot slot2 = null;

        // Sorting decides which view ends up in slot 0 and is therefore recorded first.
        if (effect.isSorted()) {
            effect.sortItems(slots);
        }

        if (count > 1) {
            slot1 = slots.get(0);
            slot2 = slots.get(1);

            // Order matters: first view, then the optional texture layer sized from the first view
            // with offsets 0 and progress, then the second view, so the layer falls between the
            // two in recording order.
            drawViews(canvas, slot1.getView(), slot2.getView(), effect, slot1.getProgress(), progress);

            if (draw) {
                drawTextures(canvas, effect, slot1.getView().getWidth(), slot1.getView().getHeight(), 0, progress);
            }

            drawViews(canvas, slot2.getView(), slot1.getView(), effect, slot2.getProgress(), progress);

            // The first slot's view must be non-null and have a GLView parent; this runs before
            // the slots are reset.
            invalidateParent(slots);

            // Released slots are reset but remain in the caller's list, so they must not be read
            // again.
            slotPool.release(slot1);
            slotPool.release(slot2);
        } else if (count == 1) {
            slot1 = slots.get(0);

            if (draw) {
                drawTextures(canvas, effect, slot1.getView().getWidth(), slot1.getView().getHeight(), 0, progress);
            }

            drawViews(canvas, slot1.getView(), null, effect, slot1.getProgress(), progress);

            invalidateParent(slots);

            slotPool.release(slot1);
        }
    }

    private void invalidateParent(ArrayList<ViewSlot> slots) {
        ViewSlot mainSlot = slots.get(0);
        ((GLView) mainSlot.getView().getParent()).invalidate();
    }

    public void drawViews(final Canvas canvas, final GLView mainView, final GLView otherView,
                          final PageEffect effect, final float mainProgress, final float progress) {

        // Effects that are not ready transform the view at once with drawView, sized from the main
        // view or else the other one, and nothing is recorded.
        if (!effect.isReady()) {
            effect.drawView(mainView,
                    (mainView != null) ? mainView.getWidth() : otherView.getWidth(),
                    (mainView != null) ? mainView.getHeight() : otherView.getHeight(),
                    mainProgress, progress);
        } else {
            // The canvas must be a GLES20RecordingCanvas; the main view's progress becomes offsetX
            // and the overall progress offsetY.
            GLES20RecordingCanvas gl10 = (GLES20RecordingCanvas) canvas;
            DrawParams params = (DrawParams) commanderPool.acquire();
            params.setViews(mainView, otherView, effect, mainProgress, progress);
            gl10.drawCommander(blendCommander, params);
        }
    }

    /**
     * Works like drawTextures but uses the commander that forces matrix updates when force is
     * true.
     */
    public void drawTextureWithFlag(final Canvas canvas, final PageEffect effect, final int width, final int height,
                                    final float offs_x, final float offs_y, boolean force) {

        GLES20RecordingCanvas gl10 = (GLES20RecordingCanvas) canvas;
        DrawParams params = (DrawParams) commanderPool.acquire();
        params.setSize(width, height, effect, offs_x, offs_y);
        if (force) {
            gl10.drawCommander(forceClipCommander, params);
        } else {
            gl10.drawCommander(clipCommander, params);
        }
    }

    public void drawTextures(final Canvas canvas, final PageEffect effect, final int width, final int height,
                             final float offs_x, final float offs_y) {

        GLES20RecordingCanvas gl10 = (GLES20RecordingCanvas) canvas;
        DrawParams params = (DrawParams) commanderPool.acquire();
        params.setSize(width, height, effect, offs_x, offs_y);
        gl10.drawCommander(clipCommander, params);
    }

    /**
     * Records a drawSprite call through matrixCommander, with offset as offsetX and 0 as offsetY.
     */
    public void drawTextureSingle(final Canvas canvas, final PageEffect effect, final int width, final int height,
                                  final float offset) {

        GLES20RecordingCanvas gl10 = (GLES20RecordingCanvas) canvas;
        DrawParams params = (DrawParams) commanderPool.acquire();
        params.setSize(width, height, effect, offset, 0);
        gl10.drawCommander(matrixCommander, params);
    }

    /**
     * Global switch read only by TranslateCommander.draw, so it affects every dispatcher.
     */
    public static boolean skipDraw = false;
}
