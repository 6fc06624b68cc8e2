/*
 * Vertical loading indicator built from a spinning icon, a label and a trailing dot string that
 * cycles through one, two and three dots. The animations run only while the window is visible:
 * becoming visible starts the rotation and seeds the dot loop at one dot, and leaving visibility
 * clears both. stopAnimation ends the dot loop for good by dropping the handler.
 */
package com.telbenex.launcher.theme.diy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

public class ThemeLoadingAnim extends LinearLayout{

    private ImageView iconView;
    private TextView textView;
    private TextView symbolView;
    private Context context;

    private String text = null;

    /**
     * Self-rescheduling loop: each message with what 1 draws the dots and posts the next one with
     * arg1 + 1 after 300 ms, so the dots keep cycling until message 1 is removed or the handler is
     * nulled.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // arg1 counts ticks, and the leading dot plus arg1 % 3 extra dots gives one to
                // three, e.g. arg1 4 gives mode 1 and the text "..".
                int modeIndex = msg.arg1 % 3;
                StringBuilder sb = new StringBuilder();
                sb.append(".");
                for (int i = 0; i < modeIndex; ++i) {
                    sb.append(".");
                }

                symbolView.setText(sb);
                if (animHandler != null) {
                    animHandler.sendMessageDelayed(
                            animHandler.obtainMessage(1, msg.arg1 + 1, 0), 300);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    public ThemeLoadingAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        this.context = context.getApplicationContext();
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.common_loading_anim, this);
        iconView = (ImageView) findViewById(R.id.loading_icon);
        textView = (TextView) findViewById(R.id.loading_text);
        symbolView = (TextView) findViewById(R.id.loading_symbol);
        // The text field is still null when the constructor runs this, so the default generating
        // string is what shows first.
        if (null == text) {
            textView.setText(R.string.theme_diy_generating);
        }else {
            textView.setText(text);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            iconView.startAnimation(AnimationUtils.loadAnimation(context,
                            R.anim.data_loading_rotate));
            if (animHandler != null) {
                animHandler.sendMessage(animHandler.obtainMessage(1, 0, 0));
            }
        } else {
            iconView.clearAnimation();
            if (animHandler != null) {
                animHandler.removeMessages(1);
            }
        }
    }

    public void setText(int resid) {
        textView.setText(resid);
    }

    /**
     * A null or empty string hides both the label and the dots instead of leaving a bare "..."; a
     * non-empty one shows them again.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            symbolView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            symbolView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public void stopAnimation() {
        if (null != animHandler) {
            animHandler.removeCallbacksAndMessages(null);
            // After this, the reschedule check in handleMessage and the visibility callback both
            // see null, so the dot loop cannot restart.
            animHandler = null;
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setLoadingIconTint(int tint) {
        iconView.setColorFilter(tint);
    }
}
