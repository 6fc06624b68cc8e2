/*
 * Draws a circular progress icon into an offscreen bitmap each frame and copies it, centered, into
 * the view. The icon has a white disc, or a booster drawable in small mode, and the percentage
 * with a % sign in the current color; outside small mode it adds a faint full ring and a colored
 * progress arc. init reads the base dimensions, scales them for density when autoScale is set and
 * allocates the bitmap. updateLayout turns those bases and the scale into every size and position,
 * and it runs after each change to progress, scale, small mode or measurement.
 */
package com.telbenex.launcher.customitem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telbenex.launcher.DensityScaler;
import com.telbenex.launcher.R;
import com.telbenex.theme.ThemeManager;

public class BoostIconView extends BoostIconBaseView {
    // 绘制到这个buffer中
    private Bitmap buffer;
    // 绘图Canvas
    private Canvas bufferCanvas;
    // 绘图Paint
    private Paint paint = new Paint();
    // 进度条的区域
    private RectF arcRect = new RectF();
    // 控件尺寸
    private float size;
    // 中心点位置
    private PointF center = new PointF();
    // 数字的位置
    private PointF numberPos = new PointF();
    // 百分号的位置
    private PointF symbolPos = new PointF();
    // 外部缩放每一个尺寸
    private float scale = 1;
    // 圆形线宽
    private float strokeWidth;
    // 旋转角度
    private float rotation;
    // 文本尺寸
    private float textSize;
    // 数字
    private String progressText;
    // % 的尺寸
    private float symbolSize;
    // % 号
    private String symbolText = "%";

    // 各种尺寸基准值
    private float strokeBase;
    private float textSizeBase;
    private float symbolSizeBase;
    /**
     * Base icon size in pixels; init uses the small dimension instead whenever a theme config
     * exists.
     */
    private float iconSize;

    // 是否根据密度缩放
    private boolean autoScale = true;

    // 快速加强图标
    private Drawable boosterDrawable;

    public BoostIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before updateLayout, which reads the base sizes that init sets.
        init(context, true);
        updateLayout();
    }

    @Override
    void setProgressAndColor(int progress, int colorRes) {
        super.setProgressAndColor(progress, colorRes);
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Centers the icon square; for example, a view 120 wide with a size of 80 shifts by 20.
        canvas.translate((getWidth() - size) / 2, (getHeight() - size) / 2);
        // The buffer is cleared to transparent before each redraw, since drawIcon paints over what
        // is already there.
        buffer.eraseColor(0);
        drawIcon(bufferCanvas);
        canvas.drawBitmap(buffer, 0, 0, null);
        canvas.restore();
    }

    /**
     * 更新Buffer
     */
    private void drawIcon(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);

        if (!smallApplied) {
            // The radius drops by the remainder of (width - size) mod 2; for example, a width of
            // 121 and a size of 80 give 41 mod 2 = 1, so the radius is 39, while a width of 120
            // gives 40.
            canvas.drawCircle(center.x, center.y, size / 2 - (getWidth() - size) % 2, paint);
        } else {
            // boosterDrawable is loaded in setSmallMode, the only place smallApplied is set, so it
            // exists whenever this branch runs.
            boosterDrawable.setBounds(0, 0, (int) size, (int) size);
            boosterDrawable.draw(canvas);
        }

        // progressText is set by updateLayout, which the constructor already runs.
        if (progressText != null) {
            // 绘制进度数字
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setColor(color);
            canvas.drawText(progressText, numberPos.x, numberPos.y, paint);

            // 绘制百分号
            paint.setTextSize(symbolSize);
            canvas.drawText(symbolText, symbolPos.x, symbolPos.y, paint);
        }

        // 背景
        paint.setColor(0x1c000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (!smallApplied) {
            canvas.drawArc(arcRect, 90, 360, false, paint);
        }

        // 绘制进度
        if (!smallApplied) {
            paint.setColor(color);
            canvas.rotate(rotation, center.x, center.y);
            // The arc starts at 90 degrees and sweeps progress times 360, so a progress of 0.25
            // draws a quarter circle.
            canvas.drawArc(arcRect, 90, progress * 360, false, paint);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
    }

    /**
     * This class keeps its own scale field, starting at 1, which hides the base field of the same
     * name; updateLayout reads this one.
     */
    @Override
    public void setScale(float scale) {
        this.scale = scale;
        updateLayout();
    }

    public void init(Context context, boolean autoScale) {
        Resources r = getResources();
        this.autoScale = autoScale;
        // iconSize may come from the small dimension, but bitmapSize always comes from the regular
        // one, so the buffer is sized for the regular icon.
        iconSize = r.getDimensionPixelSize(R.dimen.boost_icon_size);
        if (ThemeManager.getInstance().getThemeConfig() != null) {
            iconSize = r.getDimensionPixelSize(R.dimen.boost_icon_size_small);
        }
        strokeBase = r.getDimensionPixelSize(R.dimen.boost_stroke);
        textSizeBase = r.getDimensionPixelSize(R.dimen.boost_text_size);
        symbolSizeBase = r.getDimensionPixelSize(R.dimen.boost_symbol_size);

        int bitmapSize = context.getResources().getDimensionPixelSize(R.dimen.boost_icon_size);
        if (autoScale) {
            strokeBase = DensityScaler.getInstance().scale(strokeBase);
            textSizeBase = DensityScaler.getInstance().scale(textSizeBase);
            symbolSizeBase = DensityScaler.getInstance().scale(symbolSizeBase);

            iconSize = DensityScaler.getInstance().scale(iconSize);
            bitmapSize = (int) DensityScaler.getInstance().scale(bitmapSize);
        }

        buffer = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
    }

    /**
     * Every dimension is its base times scale. For example, iconSize 100 and scale 0.8 give size
     * 80, and a stroke of 6 becomes 4.8, so arcRect spans 4.8 to 75.2.
     */
    private void updateLayout() {
        size = iconSize * scale;
        textSize = textSizeBase * scale;
        symbolSize = symbolSizeBase * scale;
        strokeWidth = strokeBase * scale;

        // 圆形区域
        arcRect.left = strokeWidth;
        arcRect.top = strokeWidth;
        arcRect.right = size - strokeWidth;
        arcRect.bottom = size - strokeWidth;

        // 中心点
        center.x = size / 2;
        center.y = size / 2;

        // 设置画笔线帽为圆形，使得进度条两端为圆形带弧度
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Truncates toward zero, so a progress of 0.456 shows 45.
        progressText = String.valueOf((int) (progress * 100));

        // 初始化进度数字
        paint.setTextSize(textSize);
        float numberWidth = paint.measureText(progressText);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Puts the center of the text box on the icon center; top is negative, so with a size of
        // 80, top -20 and bottom 5 the baseline is 40 - 12.5 + 20 = 47.5.
        numberPos.y = size / 2 - (fm.bottom - fm.top) / 2 - fm.top;

        // 初始化百分号
        paint.setTextSize(symbolSize);
        float symbolWidth = paint.measureText(symbolText);
        fm = paint.getFontMetrics();
        symbolPos.y = size / 2 - (fm.bottom - fm.top) / 2 - fm.top;

        // 数字和百分号整体居中显示
        numberPos.x = (size - (symbolWidth + numberWidth)) / 2;
        symbolPos.x = numberPos.x + numberWidth;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayout();
    }

    @Override
    void setSmallMode(boolean boosterModel) {
        // Loads the booster drawable on every call and uses the small text base only when
        // boosterModel is true, scaled for density as in init; the stroke and symbol bases keep
        // their values.
        super.setSmallMode(boosterModel);
        Context context = getContext();
        boosterDrawable = context.getResources().getDrawable(R.drawable.booster);
        textSizeBase = context.getResources().getDimensionPixelSize(
                boosterModel ? R.dimen.boost_small_text_size : R.dimen.boost_text_size);
        if (autoScale) {
            textSizeBase = DensityScaler.getInstance().scale(textSizeBase);
        }
        updateLayout();
    }

    @Override
    public void recycle() {
        // A second call finds buffer null and skips the bitmap.
        if (buffer != null && !buffer.isRecycled()) {
            buffer.recycle();
            buffer = null;
        }
        bufferCanvas = null;
    }
}
