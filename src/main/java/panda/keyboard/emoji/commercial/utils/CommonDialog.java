package panda.keyboard.emoji.commercial.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the earn-coin dialogs: no title, a clear window of getDialogWidth() x getDialogHeight(),
 * content built by initContentView() when first shown. With a window token it shows over that
 * window (from a service or the keyboard) instead of an activity.
 */
public abstract class CommonDialog extends Dialog {

    private final IBinder token;

    public CommonDialog(Context context, IBinder token) {
        super(context);
        this.token = token;
    }

    protected abstract void initContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initContentView();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getDialogWidth(), getDialogHeight());
            if (token != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.token = token;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(params);
            }
        }
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
