/*
 * Asks the user for a free-text name, optionally prefilled, and hands the trimmed result to a
 * NameListener. The private constructor is reached only through the two create factories.
 * setupViews inflates the layout, places the cursor and opens the keyboard after a short delay.
 * Confirm reports the name and then dismisses; cancel dismisses without any callback.
 */
package com.welrovan.dialer.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.util.UiUtils;

public class CreateCustomDialog extends SmartDialog{
    private NameListener listener;

    private CreateCustomDialog(Context context,String defaultName, NameListener listener){
        super(context);
        this.listener = listener;
        setupViews(defaultName);
    }

    public static CreateCustomDialog create(Context context, NameListener listener){
        // Without a default name, the field starts empty.
        return create(context,listener,"");
    }

    public static CreateCustomDialog create(Context context, NameListener listener,String defaultName){
        return new CreateCustomDialog(context,defaultName,listener);
    }

    private void setupViews(String defaultName){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialer_create_custom_dialog, null);
        setContentView(view);

        final EditText editText = view.findViewById(R.id.dialog_edit_name);
        editText.setText(defaultName);
        // Puts the cursor after any prefilled text, so typing appends to it.
        editText.setSelection(editText.length());
        // The keyboard request is posted to run 300 ms later rather than during construction, when
        // the dialog has not yet been shown.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtils.showKeyboard(editText);
            }
        },300);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed, so "  Work " arrives as "Work" and a blank entry
                // arrives as an empty string.
                listener.onNameEntered(editText.getText().toString().trim());
                dismiss();
            }
        });
    }

    @Override
    public FrameLayout.LayoutParams createContentParams() {
        // Same sizing as the other dialogs: the screen width times widthRatio, with the full
        // parent height.
        int screenW = getContext().getResources().getDisplayMetrics().widthPixels;
        return new FrameLayout.LayoutParams((int)((float)screenW * widthRatio), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public interface NameListener{
        void onNameEntered(String name);
    }
}
