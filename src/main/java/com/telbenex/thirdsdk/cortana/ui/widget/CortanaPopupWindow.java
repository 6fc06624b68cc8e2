/*
 * A popup that dismisses itself on a tap outside its content view or on Menu or Back, through
 * listeners set on the content view. The main constructor clears the background, selects
 * INPUT_METHOD_NEEDED, sets the window touchable but not outside-touchable, applies the menushow
 * animation style and calls update so these settings take effect. Listeners are attached only when
 * a content view is passed; the context-based constructor applies none of this setup.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.telbenex.thirdsdk.R;

public class CortanaPopupWindow extends PopupWindow {

    public CortanaPopupWindow() {
        // With a null content view the listeners are skipped, though the window settings are still
        // applied.
        this(null, 0, 0);
    }

    public CortanaPopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    public CortanaPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(null);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setTouchable(true);
        setOutsideTouchable(false);

        if (contentView != null) {
            // Lets the content view take focus in touch mode so that its key listener receives
            // Back and Menu.
            contentView.setFocusableInTouchMode(true);
            attachListeners(contentView);
        }
        setAnimationStyle(R.style.menushow);

        update();
    }

    public CortanaPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean ignoreOutsideTouch = false;

    private boolean isPointInView(float x, float y, View view) {
        // Strict comparisons, so a point exactly on an edge counts as outside.
        return (view.getLeft() < x && view.getRight() > x && view.getTop() < y && view.getBottom() > y);
    }

    private void attachListeners(final View anchor) {
        anchor.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                // Only the initial press is judged; moves and releases pass through unhandled.
                if (action != MotionEvent.ACTION_DOWN) {
                    return false;
                }

                if (!ignoreOutsideTouch && !isPointInView(event.getX(), event.getY(), anchor)) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });

        anchor.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (((keyCode == KeyEvent.KEYCODE_MENU)
                        || (keyCode == KeyEvent.KEYCODE_BACK))
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (isShowing()) {
                        dismiss();
                    }
                    // Consumed even when the popup is not showing, so these key presses are not
                    // passed on from this view.
                    return true;
                }
                return false;
            }

        });
    }
}
