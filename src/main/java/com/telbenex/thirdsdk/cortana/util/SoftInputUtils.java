/*
 * Shows or hides the soft keyboard for a given view. toggleSoftInput does the opposite of the
 * state the caller reports. Hiding uses the view's window token and does nothing for a null view.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {
    /**
     * @param context 上下文
     * @param edit    当前焦点的
     * @param isShown 输入法是否显示 [处于显示状态 true, 处于不显示状态 false]
     */
    public static void toggleSoftInput(Context context, View edit, boolean isShown) {
        if (isShown) {
            hideSoftInput(context, edit);
        } else {
            showSoftInput(context, edit);
        }
    }

    public static void showSoftInput(Context context, View edit) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The input method shows the keyboard only for a focused view, so focus is requested
            // first.
            edit.requestFocus();
            manager.showSoftInput(edit, 0);
        }
    }

    public static void hideSoftInput(Context context, View edit) {
        if (edit != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

}
