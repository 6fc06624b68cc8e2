/*
 * Wraps a PopupWindow whose content is inflated once from a layout resource. The popup is shown
 * under an anchor view with its right edge aligned to the anchor's right edge. showAt measures the
 * content, places the popup, and records the spot in location for getLocation.
 * setChildClickListener wires clicks on views inside the content. The popup is focusable,
 * dismisses on outside touches, and has a transparent background.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupHelper {

    private Context context;
    /**
     * A reused array: getLocation returns this same instance, which each showAt overwrites.
     */
    private int[] location = new int[2];
    private PopupWindow popupWindow;
    private final View contentView;

    public PopupHelper(Context context, @LayoutRes int resId) {
        this.context = context;

        contentView = LayoutInflater.from(this.context).inflate(resId, null);

        popupWindow = new PopupWindow(context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(contentView);
    }

    public void showAt(View anchorView) {
        if (anchorView == null) return;

        // An open popup is dismissed first so showAtLocation places it anew.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        Rect rect = getAnchorRect(anchorView);

        int widthAuto = 0;
        //获取子View尺寸(自适应)
        if(contentView != null) {
            // An unspecified measure gives the content's natural width before it is laid out. For
            // example, anchor left 100 and width 200 give right 300; a content width of 120 puts
            // the popup at x 180, with y at the anchor's bottom.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            widthAuto = contentView.getMeasuredWidth(); //内容自适应宽度
        }

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, rect.right - widthAuto, rect.bottom);

        saveLocation(rect.right - widthAuto, rect.bottom);
    }

    private void saveLocation(int x, int y) {
        location[0] = x;
        location[1] = y;
    }

    public int[] getLocation() {
        return location;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Screen coordinates of the view's bounds, matching the screen-based position that
     * showAtLocation takes with NO_GRAVITY.
     */
    private Rect getAnchorRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    /**
     * An id that is not found in the content is silently ignored.
     */
    public void setChildClickListener(View.OnClickListener listener, int id) {
        if (contentView == null) return;
        if (contentView.findViewById(id) == null) return;

        contentView.findViewById(id).setOnClickListener(listener);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
