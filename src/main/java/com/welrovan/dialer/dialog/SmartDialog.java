/*
 * Base dialog that wraps every content view in a full-size FrameLayout, places the content with
 * layout params that subclasses can override, and dims the window behind it. Both setContentView
 * overloads go through wrapContent, which calls createContentParams, so a subclass override takes
 * effect when the subclass sets its content. The width and height ratios are static, and
 * constructing any instance on a small screen lowers them.
 */
package com.welrovan.dialer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.util.ScreenUtil;

/**
 * A dialog with auto-adjusting layout parameters.
 */
public class SmartDialog extends Dialog {

    /**
     * Static and shared. Once a small screen sets it to 0.6, every later dialog in the process
     * uses that value, for example 1080 px × 0.6 = 648 px wide.
     */
    protected static float widthRatio = 0.90f;
    /**
     * Lowered to 0.7 on small screens, together with widthRatio.
     */
    protected static float heightRatio = 1f;

    private View contentView;

    private int contentWidth;   // 根据本地ＸＭＬ来算，出来的结果
    private int contentHeight;

    public SmartDialog(Context context) {
        this(context, R.style.DialerSmartDialogStyle);   // 这里额外加了一个 style，就不需要 用户在外界设置 style
    }

    public SmartDialog(Context context, int style) {
        super(context, style);
        // The window attributes are read, adjusted through the overridable applyWindowParams and
        // written back. The dim flag is added so that dimAmount takes effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        applyWindowParams(params);
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if ( ScreenUtil.isSmallScreen(context)) {
            widthRatio = 0.6f;
            heightRatio = 0.7f;
        }
    }

    public void applyWindowParams(WindowManager.LayoutParams params) {
        params.dimAmount = 0.6f;
    }

    public FrameLayout wrapContent(View content) {
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(content, createContentParams());
        return wrapper;
    }

    /**
     * Default placement: full width, content height, centred.
     */
    public FrameLayout.LayoutParams createContentParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        FrameLayout wrapper = wrapContent(view);
        // Measures the unattached view right after it is wrapped and keeps the measured size in
        // contentWidth and contentHeight.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT,   // 把 xml 转成 view的时候，一定的 measure
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();

        super.setContentView(wrapper);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void show() {
        // Any exception from showing is swallowed, so the dialog may simply not appear and the
        // caller is not told.
        try {
            super.show();
        } catch (Exception e) {
            // Failures while showing are ignored.
        }
    }



}
