/*
 * Base dialog that dims the window behind it, wraps its content in a full-size FrameLayout with
 * the content centred, and records the content's measured size. show() runs only when
 * canShowDialog passes, and exceptions from show and dismiss are swallowed. Each dismissal is
 * reported to DialogManager by dialogType from four places: the dismiss listener wrapper, the
 * constructor's listener it wraps, dismiss(), and onDetachedFromWindow. So one dismissal can
 * report the same type several times.
 */
package com.telbenex.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alterel.util.CommonUtils;
import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.dialog.DialogManager;

public class SmartDialog extends Dialog {

    private View contentView;
    private int contentWidth;
    private int contentHeight;
    /**
     * Key passed to DialogManager on dismissal. The value 1000 is the only type exempt from the
     * region check in canShowDialog.
     */
    protected int dialogType;

    /**
     * These are static, so one construction on a large screen changes them for every later
     * instance, and nothing in this class sets them back.
     */
    protected static float widthRatio = 0.9f;
    protected static float heightRatio = 1.0f;

    public SmartDialog(Context context) {
        this(context, R.style.SmartDialogStyle, 0);
    }

    public SmartDialog(Context context, int dialogType) {
        this(context, R.style.SmartDialogStyle, dialogType);
    }

    public SmartDialog(Context context, int themeResId, int dialogType) {
        super(context, themeResId);
        this.dialogType = dialogType;
        // applyWindowAttributes is overridable and is called from the constructor, so a subclass
        // override runs before that subclass's own fields are initialised.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        applyWindowAttributes(attributes);
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (LauncherUtils.isLargeScreen()) {
            widthRatio = 0.6f;
            heightRatio = 0.7f;
        }

        // Goes through the overridden setOnDismissListener and is wrapped, so this dismissal
        // report is made in addition to the wrapper's own.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogManager.getInstance(LauncherApplication.getAppContext()).onDialogDismissed(SmartDialog.this.dialogType);
            }
        });
    }

    public void applyWindowAttributes(WindowManager.LayoutParams attrs) {
        attrs.dimAmount = 0.6f;
    }

    /**
     * Centres the window at full screen width. With a list, the height is the smaller of the
     * list's full height and the screen height minus 140dp. For example, at density 2 and 1600px
     * high the cap is (800 − 140) × 2 = 1320px. Ten 96px items give 960px, and twenty would be
     * capped at 1320px.
     */
    public void adjustWindowSize(boolean hasList, ListView listView) {
        final Resources resources = getContext().getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.gravity = Gravity.CENTER;
        attrs.width = metrics.widthPixels;
        if (listView != null && hasList) {
            float scaleSize = metrics.density;
            int listItemHeight = resources.getDimensionPixelSize(R.dimen.dialog_choice_item_height);
            // available height in dp, minus 140dp of reserved space
            float maxListHeightDp = metrics.heightPixels / scaleSize - 140;
            // The adapter must be a BaseAdapter, or the cast throws. With no adapter, eight items
            // are assumed.
            BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
            int listTotalHeight;
            if (listAdapter == null) {
                listTotalHeight = listItemHeight * 8;
            } else {
                listTotalHeight = listItemHeight * listAdapter.getCount();
            }
            // Adding 0.5 before the int cast rounds the dp-to-pixel conversion to the nearest
            // pixel.
            int maxListHeight = (int) (maxListHeightDp * scaleSize + 0.5f);
            attrs.height = (maxListHeight > listTotalHeight ? listTotalHeight : maxListHeight);
        }

        getWindow().setAttributes(attrs);
    }

    /**
     * The outer frame fills the window and the content is centred in it at full width and wrapped
     * height. This lets the window size differ from the content size.
     */
    public FrameLayout wrapInFrame(View contentView) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams params = createContentLayoutParams();
        layout.addView(contentView, params);
        return layout;
    }

    public FrameLayout.LayoutParams createContentLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent and passed to the View overload, so layouts given by resource
        // are wrapped and measured in the same way.
        View contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View contentView) {
        this.contentView = contentView;
        FrameLayout frameLayout = wrapInFrame(contentView);

        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();

        super.setContentView(frameLayout);
    }

    protected void centerLayoutParams(FrameLayout.LayoutParams params, int layoutSize, DisplayMetrics metrics) {
        if (params != null && metrics != null) {
            // Negative margins centre a square larger than the screen. For example, 1080×1920 with
            // side 2203 gives a left of -(1123)/2 = -561 and a top of -(283)/2 = -141.
            int leftMargin = -(layoutSize - metrics.widthPixels) / 2;
            int topMargin = -(layoutSize - metrics.heightPixels) / 2;
            params.setMargins(leftMargin, topMargin, 0, 0);
        }
    }

    /**
     * isFullActivityLayout is unboxed, so passing null throws. The full-layout branch turns off
     * dimming and sets the view directly with no frame.
     */
    public void applyContentView(View view, Boolean isFullActivityLayout) {
        this.contentView = view;
        if (isFullActivityLayout) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.dimAmount = 0.0f;
            getWindow().setAttributes(attrs);
            Context context = getContext();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // square side equal to the screen diagonal
            int layoutSize = (int) Math.round(Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutSize, layoutSize);
            centerLayoutParams(params, layoutSize, metrics);

            contentWidth = layoutSize;
            contentHeight = layoutSize;
            super.setContentView(view, params);
        } else {
            FrameLayout frameLayout = wrapInFrame(view);
            view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentWidth = view.getMeasuredWidth();
            contentHeight = view.getMeasuredHeight();
            super.setContentView(frameLayout);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * Returns false in the region flow for any type but 1000. Otherwise it is true when there is
     * no launcher, or when the launcher is neither busy nor blocking dialogs. When the context is
     * itself a Launcher, that launcher must also not be destroyed.
     */
    public boolean canShowDialog() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        boolean isEuUnion = CommonUtils.isEuropeUnionFlow(LauncherApplication.getAppContext()) && (1000 != dialogType);
        if (isEuUnion) {
            return false;
        }
        // && binds tighter than ||, so this reads as launcher == null || (!busy && !blocked).
        boolean safeToOpenDialog = launcher == null || !launcher.getStateController().isBusy() && !launcher.isDialogBlocked();
        if (safeToOpenDialog && getContext() != null && (getContext() instanceof Launcher)) {
            return !((Launcher) getContext()).isDestroyed();
        }
        return safeToOpenDialog;
    }

    /**
     * Skips canShowDialog and reports whether super.show() completed without throwing.
     */
    public boolean showSafely() {
        boolean displayed = false;
        try {
            super.show();
            displayed = true;
        } catch (Exception e) {
        }
        return displayed;
    }

    /**
     * Does nothing without telling the caller when the gate fails or show throws; use showSafely
     * to learn the outcome.
     */
    @Override
    public void show() {
        if (canShowDialog()) {
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only a single tap up calls clickListener. The touch listener returns true for every event,
     * so the view's own touch and click handling never runs.
     */
    protected void setTapListener(@NonNull final View.OnClickListener clickListener, final View view) {
        final GestureDetector g = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickListener.onClick(view);
                return super.onSingleTapUp(e);
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                g.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Any listener, null included, is wrapped, so the DialogManager report still happens. Each
        // call replaces the earlier wrapper, including the one the constructor set.
        DismissListenerWrapper wrapper = new DismissListenerWrapper(listener);
        super.setOnDismissListener(wrapper);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DialogManager.getInstance(LauncherApplication.getAppContext()).onDialogDismissed(dialogType);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        } finally {
            // Runs in finally, so the report is made even when super.dismiss() throws.
            DialogManager.getInstance(LauncherApplication.getAppContext()).onDialogDismissed(dialogType);
        }
    }

    class DismissListenerWrapper implements OnDismissListener {

        private OnDismissListener delegate = null;

        DismissListenerWrapper(OnDismissListener listener) {
            delegate = listener;
        }

        /**
         * Reports to DialogManager first, then passes the dismissal on to the wrapped listener if
         * there is one.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager.getInstance(LauncherApplication.getAppContext()).onDialogDismissed(dialogType);
            if (delegate != null) {
                delegate.onDismiss(dialog);
            }
        }
    }
}
