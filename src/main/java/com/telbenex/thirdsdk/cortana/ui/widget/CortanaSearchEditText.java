/*
 * Keeps the keyboard's action key enabled by clearing the no-enter-action flag after the framework
 * fills in the editor info.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class CortanaSearchEditText extends EditText {

    public CortanaSearchEditText(Context context) {
        super(context);
    }

    public CortanaSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CortanaSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection con = super.onCreateInputConnection(editorInfo);

        // Cleared after the super call so that it overrides the flag TextView adds for multi-line
        // input; skipped when no connection is created.
        if (con != null) { // to enable keyboard action of searches
            editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return con;
    }
}
