// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its edit text, a GL text view that holds an Android EditText.
package com.cmcm.gl.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.widget.EditText;

public class GLEditText extends GLTextView {

    public GLEditText(Context context) {
        this(context, null);
    }

    public GLEditText(Context context, AttributeSet attrs) {
        super(context, attrs, new EditText(context, attrs));
        getNativeView().setFocusable(true);
        getNativeView().setFocusableInTouchMode(true);
        getNativeView().setClickable(true);
        getNativeView().setDuplicateParentStateEnabled(false);
    }

    @Override
    public EditText getNativeView() {
        return (EditText) super.getNativeView();
    }

    public Editable getEditableText() {
        return getNativeView().getEditableText();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        getNativeView().addTextChangedListener(watcher);
    }

    public void setSelection(int index) {
        getNativeView().setSelection(index);
    }

    public void setCustomSelectionActionModeCallback(ActionMode.Callback callback) {
        getNativeView().setCustomSelectionActionModeCallback(callback);
    }
}
