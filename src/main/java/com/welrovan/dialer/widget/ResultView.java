/*
 * Builds, in code, a vertical layout centred horizontally: an image above a centred message at
 * text size 18. Callers set the image and the message separately.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The outcome of a finished task: an image above a message.
 */
public class ResultView extends LinearLayout {
    private final ImageView imageView;
    private final TextView messageView;

    public ResultView(Context context) {
        this(context, null);
    }

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(18);
        // Converts 16dp to pixels by the screen density and truncates the result. At density 2.0
        // the message gets 32px of padding on every side.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        messageView.setPadding(padding, padding, padding, padding);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The message spans the full width so that its centre gravity centres the text, while the
        // image keeps its own size.
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }
}
