/*
 * Shows a gesture guide dialog with positive, negative and close buttons, each of which dismisses
 * it and then reports the click through an optional GestureGuideCallback. showOnLauncher hands the
 * showing to DialogManager as a Callable, and only when the dialog was built with a Launcher
 * context. A static showing flag, shared by all instances, is set by a successful showSafely and
 * cleared in dismiss, so a second instance cannot show while one is up.
 */
package com.telbenex.launcher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.dialog.DialogManager;

import java.util.concurrent.Callable;

public class CortanaGestureGuideDialog extends SmartDialog {

    /**
     * Static, so it tracks whether any instance is showing, not just this one.
     */
    private static boolean showing = false;
    private TextView contentText;
    private Context context;
    TextView negativeButton;
    TextView positiveButton;
    private GestureGuideCallback listener;

    public void showOnLauncher()
    {
        if(this.context instanceof Launcher) {
            DialogManager.getInstance(LauncherApplication.getAppContext()).showDialog(
                    1013,
                    new Callable<Boolean>(){
                        @Override
                        public Boolean call() {
                            // onShown is reported after the attempt whatever its result, and the
                            // boolean goes back to DialogManager.
                            boolean rs = showSafely();

                            if(listener != null) {
                                listener.onShown();
                            }

                            return rs;
                        }
                    }
            );
        }
    }

    public void setListener(GestureGuideCallback listener)
    {
        this.listener = listener;
    }

    public CortanaGestureGuideDialog(Context context) {
        super(context, 1013);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);
        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing.
        setContentView(R.layout.cortana_gesture_guide_dialog_layout);

        negativeButton = (TextView)findViewById(R.id.btn_negative);
        positiveButton = (TextView)findViewById(R.id.btn_positive);
        // The handlers read listener when clicked, so setListener may be called after
        // construction.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(listener != null) {
                    listener.onNegativeClicked();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dismiss();
                if(listener != null) {
                    listener.onPositiveClicked();
                }
            }
        });
        findViewById(R.id.close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        contentText = (TextView) findViewById(R.id.dlg_content);
        applyTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL), contentText);

        AnimatorUtils.applyPressAnimation(positiveButton, true);

    }

    private void applyTypeface(Typeface typeface, TextView... tvs) {
        if (typeface == null || tvs == null || tvs.length == 0) {
            return;
        }

        for (TextView tv : tvs) {
            tv.setTypeface(typeface);
        }
    }

    public interface GestureGuideCallback{
        public void onShown();
        public void onPositiveClicked();
        public void onNegativeClicked();
        public void onCloseClicked();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        } finally {
            // In finally, so the flag is cleared even when the superclass dismiss throws, and the
            // exception itself is dropped.
            showing = false;
        }
    }

    @Override
    public boolean showSafely() {
        // Returns false without trying when an instance is already showing. An exception from the
        // superclass also returns false and leaves the flag unchanged.
        if(!showing){
            try {
                showing = super.showSafely();
                return showing;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public FrameLayout.LayoutParams createContentLayoutParams() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width is 90% of the screen width, truncated, so 1080 px gives 972, and the height fills
        // the parent.
        int defaultWidth = (int) (dm.widthPixels * 0.9);
        return new FrameLayout.LayoutParams(defaultWidth, FrameLayout.LayoutParams.MATCH_PARENT);
    }

}
