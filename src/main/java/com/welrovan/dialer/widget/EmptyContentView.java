/*
 * Empty-state panel: a vertical layout with an image, a message and an action button, coloured
 * from XML attributes and the current theme. The constructor reads the styled attributes first.
 * initViews then inflates the layout, looks up the children and applies theme colours and light
 * typefaces, so the fields it reads must already be set. Setters that take a resource id of 0 hide
 * the matching child. Button clicks reach this view, which passes them to the optional
 * ActionClickedListener.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.TypefaceUtils;

public class EmptyContentView extends LinearLayout implements View.OnClickListener {
    private TextView descriptionView;
    private StyleThemeButton actionButton;
    private ActionClickedListener actionListener;
    /**
     * Image tint from XML, applied only when the font colour type is 0.
     */
    private final int imageColor;
    private TintImageView imageView;
    private int btnColor;
    /**
     * When true, the theme is ignored and the type 0 colours are used.
     */
    private boolean useDefaultStyle;

    public void setBtnDrawableSelector(StateListDrawable stateListDrawable){
        actionButton.setDrawableSelector(stateListDrawable);
    }

    public EmptyContentView(Context context) {
        this(context, null);
    }

    public EmptyContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyContentView, defStyle, 0);
        // Defaults when the attributes are absent: green button, gray image, theme-based style.
        btnColor = a.getColor(R.styleable.EmptyContentView_btn_color,Color.GREEN);
        imageColor = a.getColor(R.styleable.EmptyContentView_image_color,Color.GRAY);
        useDefaultStyle = a.getBoolean(R.styleable.EmptyContentView_use_default_style,false);
        a.recycle();
        // Must come after the attribute reads, because applyThemeColors depends on imageColor and
        // useDefaultStyle.
        initViews();
    }

    private void initViews(){
        setOrientation(VERTICAL);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dialer_empty_content_view, this);
        // Being clickable makes the panel consume taps, so they don't fall through to views behind
        // it.
        setClickable(true);
        imageView = (TintImageView) findViewById(R.id.emptyListViewImage);
        descriptionView = (TextView) findViewById(R.id.emptyListViewMessage);
        actionButton = (StyleThemeButton) findViewById(R.id.emptyListViewAction);
        actionButton.setOnClickListener(this);
        applyThemeColors();
        applyViewStyles();
    }

    private void applyViewStyles() {
        TypefaceUtils.applyLightTypeface(descriptionView);
        TypefaceUtils.applyLightTypeface(actionButton);
    }


    private void applyThemeColors() {
        // Type 0 uses the XML image colour at alpha 0.6. Types 1 and 3 use a black image at 0.4.
        // Type 2 uses 60% white text and a white image at 0.2. Any other value leaves the layout's
        // own colours.
        int fontColorType = useDefaultStyle ? 0 : ThemeManager.getInstance().getFontColorType();
        switch (fontColorType) {
            case 0:
                descriptionView.setTextColor(getResources().getColor(R.color.dialtacts_sub_text_color));
                imageView.setColorFilter(imageColor);
                imageView.setAlpha(0.6F);
                break;
            case 1:
            case 3:
                descriptionView.setTextColor(getResources().getColor(R.color.dialtacts_sub_text_color));
                imageView.setColorFilter(getResources().getColor(R.color.dialer_black_100_percent));
                imageView.setAlpha(0.4F);
                break;
            case 2:
                descriptionView.setTextColor(getResources().getColor(R.color.dialer_white_60_percent));
                imageView.setColorFilter(getResources().getColor(R.color.dialer_white));
                imageView.setAlpha(0.2F);
        }
    }

    public void setDescription(int descriptionStringId) {
        // An id of 0 clears the text and hides the view, so it takes no space.
        if (descriptionStringId == 0) {
            descriptionView.setText(null);
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setText(descriptionStringId);
            descriptionView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the id overload, this one always shows the view, even for null or empty text.
     */
    public void setDescription(CharSequence description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(VISIBLE);
    }

    public void setImage(int imageResourceId) {
        if (imageResourceId == 0) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(imageResourceId);
            imageView.setVisibility(VISIBLE);
        }
    }


    public void setActionLabel(int actionLabelId) {
        if (actionLabelId == 0) {
            actionButton.setText(null);
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setText(actionLabelId);
            actionButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces the tint set by applyThemeColors. That method runs only during construction, so the
     * replacement tint is kept.
     */
    public void setImageColorFilter(@ColorInt int filter) {
        imageView.setColorFilter(filter);
    }

    public void setActionClickedListener(ActionClickedListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, button clicks do nothing.
        if (actionListener != null) {
            actionListener.onActionClicked();
        }

    }

    public interface ActionClickedListener {
        public void onActionClicked();
    }
}
