/*
 * Draws a folder-icon effect preview by handing a FolderIconGrid to the GL engine through a
 * DrawCommander that onDraw replays on the recording canvas. Every constructor runs init, which
 * builds the grid, gives it the normal color and registers it with the commander. Selection is
 * stored by setSelected and applied only at the start of the next grid draw, when the grid's
 * default color switches between the selected and normal colors. onLayout keeps the grid centered,
 * and setTexture and setScheduler pass straight through to the grid.
 */
package com.telbenex.launcher.effect.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cmcm.gl.engine.command.DrawCommander;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.types.Color;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.R;

/**
 * 特效预览
 *
 */
public class FolderEffectPreviewView extends GLView {

    //选中的时候icon的颜色
    private static Color selectedColor = new Color();
    //未选中的时候icon的颜色
    private static Color normalColor = new Color();

    /**
     * selected is the requested state and appliedSelected is the state whose color the grid
     * currently has; both start false, matching the normal color set in init.
     */
    private boolean selected = false;
    private boolean appliedSelected = false;

    /**
     * The commander's only object is the grid, so drawing the commander draws the whole preview.
     */
    private DrawCommander commander;
    private FolderIconGrid grid;

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    /**
     * grid is created in init, which every constructor calls, so it is set before any public
     * method can run.
     */
    public void setTexture(Texture texture) {
        grid.texture(texture);
    }

    public FolderEffectPreviewView(Context context) {
        super(context);
        init();
    }

    public FolderEffectPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FolderEffectPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        grid = new FolderIconGrid() {
            /**
             * Invalidate the whole view.
             *
             * <p>
             * If the view is attached, it will be redrawn at the future time.
             */
            @Override
            public void invalidate() {
                // A redraw is requested only while the view has a parent, so grid callbacks on a
                // detached view do nothing.
                if (FolderEffectPreviewView.this.mParent != null) {
                    FolderEffectPreviewView.this.invalidateViewProperty();
                }
            }

            @Override
            public void onDrawStart() {
                // The superclass call runs the grid's animation scheduling before the color check.
                super.onDrawStart();
                // setSelected does not redraw by itself; the new color is pushed here on the next
                // frame, and only when the state has changed, so setDefaultColor is not repeated
                // every frame.
                if (appliedSelected != selected) {
                    appliedSelected = selected;
                    if (selected) {
                        grid.setDefaultColor(selectedColor);
                    } else {
                        grid.setDefaultColor(normalColor);
                    }
                }
            }
        };
        // The grid starts with the normal color because appliedSelected starts false.
        grid.setDefaultColor(normalColor);
        commander = new DrawCommander();
        commander.addObject(grid);
        // selectedColor is static and shared by every instance; each init writes the same resource
        // color into it again.
        selectedColor.set(getResources().getColor(R.color.effect_item_selected_color));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The grid's origin is its center, so this puts it at the view center; y is negated
        // because grid positions grow upward. For a 200x300 view the center is (100, -150).
        grid.position().x = getWidth() / 2f;
        grid.position().y = -getHeight() / 2f;
    }

    public void setScheduler(FolderIconGrid.Scheduler scheduler) {
        grid.setScheduler(scheduler);
    }

    /**
     * The canvas must be a GLES20RecordingCanvas; any other Canvas makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onDraw(Canvas canvas) {
        ((GLES20RecordingCanvas) canvas).drawCommander(commander);
    }

}
