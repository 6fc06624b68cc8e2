/*
 * Draws one segment of a vertical leak-trace connector, with its shape chosen by the START, NODE
 * or END type. The shape is rendered once into a cached bitmap the size of the view, and each draw
 * then copies that bitmap onto the canvas. The cache is dropped when the size changes or when
 * setType picks a different type. The four paints are static, so all instances share them.
 */
package com.telbenex.leakcanary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class DisplayLeakConnectorView extends View {

  private static final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private static final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private static final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private static final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  static {
    nodePaint.setColor(0xffbababa);
    startPaint.setColor(0xff84a6c5);
    endPaint.setColor(0xffb1554e);
    clearPaint.setColor(0x00000000);
    // CLEAR mode makes pixels in the bitmap fully transparent instead of painting over them; this
    // is how ring holes and START's curved corners are cut.
    clearPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
  }

  public enum ConnectorType {
    START, NODE, END,
  }

  private ConnectorType type = ConnectorType.NODE;
  private Bitmap bitmap;

  public DisplayLeakConnectorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int measuredWidth = getWidth();
    int measuredHeight = getHeight();

    if (bitmap != null) {
      // After a size change the cached image no longer fits, so the old bitmap is freed and
      // rebuilt at the new size.
      if (bitmap.getWidth() != measuredWidth || bitmap.getHeight() != measuredHeight) {
        bitmap.recycle();
        bitmap = null;
      }
    }

    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
      Canvas bitmapCanvas = new Canvas(bitmap);
      float centerX = measuredWidth / 2f;
      float centerY = measuredHeight / 2f;
      // A ring's outer radius is half the width and its cleared hole is a third of it, e.g. width
      // 60 gives a ring running from radius 20 to 30.
      float nodeRadius = measuredWidth / 3f;
      // 4dp converted to pixels for the current screen density, e.g. 8px at density 2.0.
      float strokeWidth = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
      nodePaint.setStrokeWidth(strokeWidth);
      startPaint.setStrokeWidth(strokeWidth);
      switch (type) {
        case START:
          // START draws a band across the top whose lower corners are cut away by clear circles
          // centred on both edges, e.g. width 60 and stroke 8 give arcSize 26. A line then runs
          // down to the ring and a second line continues below it.
          float arcSize = centerX - strokeWidth / 2f;
          bitmapCanvas.drawRect(0, 0, measuredWidth, arcSize, startPaint);
          bitmapCanvas.drawCircle(0, arcSize, arcSize, clearPaint);
          bitmapCanvas.drawCircle(measuredWidth, arcSize, arcSize, clearPaint);
          bitmapCanvas.drawLine(centerX, 0, centerX, centerY, startPaint);
          bitmapCanvas.drawLine(centerX, centerY, centerX, measuredHeight, nodePaint);
          bitmapCanvas.drawCircle(centerX, centerY, centerX, nodePaint);
          bitmapCanvas.drawCircle(centerX, centerY, nodeRadius, clearPaint);
          break;
        case NODE:
          bitmapCanvas.drawLine(centerX, 0, centerX, measuredHeight, nodePaint);
          bitmapCanvas.drawCircle(centerX, centerY, centerX, nodePaint);
          bitmapCanvas.drawCircle(centerX, centerY, nodeRadius, clearPaint);
          break;
        // END, and any other type, draws a line from the top ending in a solid dot of radius
        // nodeRadius, with nothing below it.
        default:
          bitmapCanvas.drawLine(centerX, 0, centerX, centerY, nodePaint);
          bitmapCanvas.drawCircle(centerX, centerY, nodeRadius, endPaint);
          break;
      }
    }
    canvas.drawBitmap(bitmap, 0, 0, null);
  }

  public void setType(ConnectorType type) {
    if (type != this.type) {
      this.type = type;
      if (bitmap != null) {
        bitmap.recycle();
        bitmap = null;
      }
      invalidate();
    }
  }
}
