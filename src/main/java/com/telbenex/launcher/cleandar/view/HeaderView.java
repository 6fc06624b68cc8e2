/*
 * Header bar that inflates its own layout into itself and forwards clicks on the left button,
 * right button and date title to optional listeners. Each click handler reads its listener field
 * at click time, so a listener set later takes effect without rewiring, and a null one makes the
 * click do nothing. Setters return this for chaining.
 */
package com.telbenex.launcher.cleandar.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

public final class HeaderView extends RelativeLayout {
    private ImageView rightButton;
    private ImageView leftButton;
    private TextView dateTitle;
    @Nullable
    private RightClickListener rightClickListener;
    @Nullable
    private LeftClickListener leftClickListener;
    @Nullable
    private TitleClickListener titleClickListener;

    /**
     * Both shorter constructors delegate with defaults, so initView runs on every construction
     * path.
     */
    public HeaderView(Context context) {
        this(context, null, 0);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated children are added to this view and the returned
        // view is this view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cmlocker_header_view, this, true);
        rightButton = (ImageView) view.findViewById(R.id.right_button);
        leftButton = (ImageView) view.findViewById(R.id.left_button);
        dateTitle = (TextView) view.findViewById(R.id.date_title);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onRightClick(v);
                }
            }
        });
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick(v);
                }
            }
        });

        dateTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(titleClickListener != null){
                    titleClickListener.onTitleClick();
                }
            }
        });
    }

    public HeaderView setTitle(@Nullable String text) {
        dateTitle.setText(text);
        invalidate();
        return this;
    }

    public HeaderView setRightIcon(@DrawableRes int res) {
        // ContextCompat resolves the drawable against this view's context and also works on older
        // API levels.
        rightButton.setImageDrawable(ContextCompat.getDrawable(getContext(), res));
        return this;
    }

    public HeaderView setLeftIcon(@DrawableRes int res) {
        leftButton.setImageDrawable(ContextCompat.getDrawable(getContext(), res));
        return this;
    }

    public HeaderView setRightClickListener(@Nullable RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        invalidate();
        return this;
    }

    public HeaderView setLeftClickListener(@Nullable LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        invalidate();
        return this;
    }

    /**
     * The button listeners receive the clicked view, while TitleClickListener receives nothing.
     */
    public interface RightClickListener {
        void onRightClick(@NonNull View view);
    }

    public interface LeftClickListener {
        void onLeftClick(@NonNull View view);
    }

    public interface TitleClickListener{
        void onTitleClick();
    }
}
