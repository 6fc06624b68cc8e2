/*
 * Lays out 16 icon tween targets in a centered 4x4 grid and drives a repeating animation cycle
 * through an external Scheduler. The first draw start of a cycle sets scheduled, posts
 * startRunnable to the scheduler and invalidates. startRunnable hands endRunnable to
 * scheduler.cancel. endRunnable requests a render and posts resetRunnable 300 ms later, and
 * resetRunnable clears scheduled and invalidates, so the next draw starts a new cycle.
 * setScheduler must be called before the first draw, because onDrawStart uses the scheduler
 * without a null check.
 */
package com.telbenex.launcher.effect.preview;

import com.cmcm.gl.engine.c3dengine.scene.TweenGroup;
import com.cmcm.gl.engine.c3dengine.scene.TweenTarget;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.model.Position;

import java.util.ArrayList;

/**
 * 文件夹4x4的icon过度动画
 *
 */
public class FolderIconGrid extends TweenGroup {

    /**
     * Holds the icon centers, computed once when the class loads and shared by every grid.
     */
    public static class GridPositions {

        //每个icon的间隔
        private static final float gap = Units.density * 5f;

        /**
         * The grid spans four 30 dp icons plus three gaps. At density 2 that is 240 + 3 × 10 = 270
         * px.
         */
        private static final float gridWidth = Units.density * 120f + gap * 3f;

        private static final float gridHeight = Units.density * 120f + gap * 3f;

        //所有的icon的位置，4x4布局
        public static final ArrayList<Position> positions = new ArrayList<Position>();

        static {
            // Half the grid size in from the edge, plus half an icon, gives the center of the
            // first column and row. At density 2, startX = -135 + 30 = -105 and startY = 105.
            float startX = -(Units.density * 120f + gap * 3f) / 2f + Units.density * 30f / 2f;
            float startY = (Units.density * 120f + gap * 3f) / 2f - Units.density * 30f / 2f;
            // x is the outer loop, so the list is column-major: index i is column i / 4 and row i
            // % 4. Index 5 is column 1, row 1.
            for (int x = 0; x < 4; x++) {
                for (int y = 0; y < 4; y++) {
                    Position pos = new Position();
                    // Each step is one gap plus one icon. At density 2 the step is 70, so column 3
                    // sits at 3 × 70 − 105 = 105, mirroring column 0.
                    pos.x = (gap + 30f * Units.density) * x + startX;
                    pos.y = startY - (gap + 30f * Units.density) * y;
                    positions.add(pos);
                }
            }
        }

    }

    public FolderIconGrid() {
        // The 16 items match the 16 entries of GridPositions.positions, which the loop below reads
        // by index.
        super(16, 30, 30);
        useVBO(false);
        float size = Units.dp(30f);
        for (int i = 0; i < GridPositions.positions.size(); i++) {
            TweenTarget tt = getItem(i);
            tt.setBounds(0, 0, 1, 1, size, size);
            Position pos = GridPositions.positions.get(i);
            tt.position.x = pos.x;
            tt.position.y = pos.y;
            tt.update();
        }
        // endRunnable is handed to the scheduler by startRunnable, so it only runs after a cycle
        // has started.
        endRunnable = new Runnable() {

            @Override
            public void run() {
                com.cmcm.gl.engine.GLEngine.getInstance().requestRender();
                // The reset waits 300 ms after the render request before another cycle can start.
                com.cmcm.gl.engine.c3dengine.C3dEngine.getInstance().postDelayed(resetRunnable, 300L);
            }
        };
        resetRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the flag and invalidating together cause the next draw to post
                // startRunnable again.
                scheduled = false;
                invalidate();
            }
        };
        startRunnable = new Runnable() {
            @Override
            public void run() {
                scheduler.cancel(FolderIconGrid.this, endRunnable);
            }
        };
        calAABB();
    }

    public static interface Scheduler {

        void post(TweenGroup group, Runnable runnable);

        void cancel(TweenGroup group, Runnable endRunnable);

    }

    /**
     * scheduled allows only one cycle at a time: it is set when a cycle starts and cleared only by
     * resetRunnable.
     */
    private boolean scheduled = false;
    private Scheduler scheduler;
    private Runnable endRunnable, resetRunnable, startRunnable;

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onDrawStart() {
        if (!scheduled) {
            scheduled = true;
            scheduler.post(this, startRunnable);
            invalidate();
        }
    }

}
