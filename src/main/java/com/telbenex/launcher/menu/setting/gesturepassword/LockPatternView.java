/*
 * Tracks a finger over a 3x3 pad. Each touch event hit-tests the nine cell circles, and add
 * appends the entered cell, plus a skipped middle cell, to an ordered list, while a used grid
 * blocks repeats. onDraw paints lines and dots from that same state. showResult colors the
 * pattern, then clears it after a delay and runs a callback.
 */
package com.telbenex.launcher.menu.setting.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cmcm.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad: the finger joins dots into a pattern; the listener hears the pattern when
 * the finger lifts. A pattern is written as the digits of its cells (row * 3 + column) in order.
 */
public class LockPatternView extends GLView {

    /**
     * Compared by row and column, so a fresh instance from of() matches a cell already in a list;
     * the hash equals the cell's digit in patternToString.
     */
    public static final class Cell {
        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface PatternListener {
        void onPatternStarted();

        void onPatternProgress(List<Cell> cells);

        void onPatternReset();

        void onPatternDetected(List<Cell> cells);
    }

    /**
     * How long showResult keeps the pattern on screen, in milliseconds, in either mode.
     */
    private static final long WRONG_SHOW_MS = 1000;
    private final List<Cell> pattern = new ArrayList<Cell>();
    /**
     * Mirrors pattern cell by cell so add can reject a taken cell at once; clearPattern resets
     * both together.
     */
    private final boolean[][] used = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private DisplayMode mode = DisplayMode.Correct;
    /**
     * Finger position during a drag; -1 means no finger and turns off the trailing line in onDraw.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void reset() {
        clearPattern();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : used) {
            java.util.Arrays.fill(row, false);
        }
        mode = DisplayMode.Correct;
        touchX = touchY = -1;
        invalidate();
    }

    /** Shows the pattern in the given mode for a moment, then clears it and runs done. */
    public void showResult(DisplayMode displayMode, final Runnable done) {
        mode = displayMode;
        invalidate();
        // done runs only after the delayed clear, so it finds an empty pad.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearPattern();
                if (done != null) {
                    done.run();
                }
            }
        }, WRONG_SHOW_MS);
    }

    /**
     * Example: cells (0,0), (1,1) and (2,2) give "048"; null or an empty list gives an empty
     * string.
     */
    public static String patternToString(List<Cell> cells) {
        if (cells == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Cell c : cells) {
            sb.append(c.row * 3 + c.column);
        }
        return sb.toString();
    }

    /**
     * A copy, so listeners can keep or change it without touching the pad's state.
     */
    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    /**
     * Columns sit at 1/6, 3/6 and 5/6 of the width: column 1 of a 600-pixel-wide view is at 300.
     */
    private float cellCenterX(int column) {
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float cellCenterY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    private Cell hit(float x, float y) {
        // The hit radius is an eighth of the shorter side, 75 on a 600 by 600 view, so a touch
        // between dots hits nothing and gives null.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - cellCenterX(c);
                float dy = y - cellCenterY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void add(Cell cell) {
        // Null, meaning no cell was hit, and cells already taken are ignored, so a pattern never
        // repeats a cell.
        if (cell == null || used[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // a straight move over the middle cell takes that cell too
            Cell last = pattern.get(pattern.size() - 1);
            int midRow = last.row + cell.row;
            int midCol = last.column + cell.column;
            // Both sums are even only when a cell lies exactly between the two. Last (0,0) to
            // (2,2) gives 2 and 2, which adds (1,1), and (0,0) to (0,2) adds (0,1). (0,0) to (2,1)
            // has an odd column sum and adds nothing. Neighbours always give an odd sum.
            if (midRow % 2 == 0 && midCol % 2 == 0 && !used[midRow / 2][midCol / 2]) {
                used[midRow / 2][midCol / 2] = true;
                pattern.add(Cell.of(midRow / 2, midCol / 2));
            }
        }
        used[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternProgress(getPattern());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern and drops any shown result; the listener
                // hears reset before started.
                clearPattern();
                if (listener != null) {
                    listener.onPatternReset();
                    listener.onPatternStarted();
                }
                // touchX stays -1 after a down, so the line to the finger appears only from the
                // first move.
                add(hit(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                add(hit(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                // A lift with no cell hit reports nothing; the pattern stays drawn until
                // clearPattern runs.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(getPattern());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternReset();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines and taken dots share one color, red in Wrong mode and white otherwise; untaken
        // dots stay faint white.
        int color = mode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        linePaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(cellCenterX(a.column), cellCenterY(a.row), cellCenterX(b.column), cellCenterY(b.row), linePaint);
        }
        if (!pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(cellCenterX(last.column), cellCenterY(last.row), touchX, touchY, linePaint);
        }
        float radius = Math.min(getWidth(), getHeight()) / 16f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dotPaint.setColor(used[r][c] ? color : 0x99ffffff);
                canvas.drawCircle(cellCenterX(c), cellCenterY(r), radius, dotPaint);
            }
        }
    }
}
