/*
 * The base settings row, a horizontal LinearLayout built in code from KPref attributes. It holds
 * an optional icon with a hidden reminder dot, then a weighted vertical holder with a title and a
 * subtitle. The subtitle stays hidden until setSubTitle is called. Subclasses append their own
 * controls after the text and use the protected clickListener. setEnabled recolors both texts for
 * the enabled and disabled looks.
 */
package com.telbenex.launcher.menu.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.common.Commons;
import com.telbenex.launcher.R;

@SuppressLint("InlinedApi")
public class KLinearView extends LinearLayout {
    /**
     * Protected so subclasses can call it from their click handling; this class never calls it
     * itself.
     */
    protected OnKViewClickListener clickListener;

    public interface OnKViewClickListener {
        void onItemClick(KLinearView view);
    }

    protected String title = null;
    protected ImageView iconView;
    protected TextView titleView;
    protected String subTitle = null;
    protected TextView subTitleView;
    /**
     * In dp; converted to pixels in wrapIconView.
     */
    private final float iconMargin = 13;


    /**
     * Stays null until an icon is added, so without an icon setReminderPoint and hideReminderPoint
     * do nothing.
     */
    private ImageView reminderPoint = null;
    /**
     * For both textSize and textColor, 0 means "not set" and leaves the style's value in place.
     */
    private int textSize;
    private int textColor;

    public KLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by raw index into KPref, so reordering that styleable changes which
        // value each variable receives.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KPref);
        title = a.getString(1);
        subTitle = a.getString(17);
        textSize = a.getInt(2, 0);
        textColor = a.getColor(16, 0);
        int rId = a.getResourceId(0, 0);
        // Paddings are read as plain ints in dp and converted to pixels in the setPadding call
        // below.
        int paddingLeft = a.getInt(12, 0);
        int paddingRight = a.getInt(13, 0);
        a.recycle();

        titleView = new TextView(context);
        titleView.setTextAppearance(context, R.style.KItemContent);
        // textSize is applied only when the attribute title is non-empty; setTitle never applies
        // it later.
        if (!TextUtils.isEmpty(title)) {
        	titleView.setText(title);
            if (0 != textSize) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }

        subTitleView = new TextView(context);
        subTitleView.setTextAppearance(context, R.style.KItemSubContent);
        if (!TextUtils.isEmpty(subTitle)) {
        	subTitleView.setText(subTitle);
        }
        // Hidden even when the attribute gave subtitle text; only setSubTitle makes it visible.
        subTitleView.setVisibility(View.GONE);

        uk.co.chrisjenx.calligraphy.d_2.a(context, titleView);

        // The icon holder is added before the text holder, so with an attribute icon it sits
        // leftmost.
        if (rId > 0) {
            addIconResource(rId);
        }

        // Weight 1 lets the text take the spare width, pushing controls that subclasses append to
        // the right end.
        LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0F);
        LinearLayout textHolder = new LinearLayout(context);
        textHolder.setOrientation(LinearLayout.VERTICAL);
        textHolder.addView(titleView, params);
        textHolder.addView(subTitleView, params);
        addView(textHolder, params);
        setGravity(Gravity.CENTER_VERTICAL);
        // The row takes focus itself instead of passing it to its children.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setPadding(Commons.dip2px(context, paddingLeft), 0,
                Commons.dip2px(context, paddingRight), 0);
    }

    public void setOnKViewClickListener(OnKViewClickListener listener) {
        clickListener = listener;
    }

    /**
     * Not called in the constructor, so the attribute color shows only after this call or
     * setEnabled(true).
     */
    public void applyTextColor() {
        if (0 != textColor) {
            titleView.setTextColor(textColor);
        }
    }

    public void setTitle(CharSequence title) {
    	titleView.setText(title);
    }

    public void setTitle(int title) {
		titleView.setText(title);
	}

    /**
     * Both overloads make the subtitle visible, even when given empty text.
     */
    public void setSubTitle(CharSequence subTitle) {
    	subTitleView.setText(subTitle);
    	subTitleView.setVisibility(VISIBLE);
    }

    public void setSubTitle(int subTitle) {
    	subTitleView.setText(subTitle);
    	subTitleView.setVisibility(VISIBLE);
	}

    /**
     * Once iconView exists, only its image is swapped. A null drawable with no icon yet creates no
     * holder.
     */
    public void setIconDrawable(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        } else if (drawable != null) {
            addIconDrawable(drawable);
        }
    }

    /**
     * With no icon yet, ids of 0 or less are ignored; with an icon, the id is passed straight to
     * the existing ImageView.
     */
    public void setIcon(int rId) {
        if (iconView != null) {
            iconView.setImageResource(rId);
        } else if (rId > 0) {
            addIconResource(rId);
        }
    }

    private void addIconDrawable(Drawable drawable) {
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(drawable);
        iconView = wrapIconView(image);
    }

    private void addIconResource(int rId) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(rId);
        iconView = wrapIconView(image);
    }

    public void setReminderPoint() {
        if (reminderPoint != null) {
            reminderPoint.setVisibility(View.VISIBLE);
        }
    }

    public void hideReminderPoint() {
        if (reminderPoint != null) {
            reminderPoint.setVisibility(View.GONE);
        }
    }


	@Override
	public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	// When enabled, the title uses the attribute color or black. Reapplying the subtitle style
    	// restores its color after the light gray used while disabled.
    	if(enabled){
    		if (0 != textColor) {
                titleView.setTextColor(textColor);
            } else {
                titleView.setTextColor(getResources().getColor(R.color.black));
            }
    		subTitleView.setTextAppearance(getContext(), R.style.KItemSubContent);
    	} else {
    		titleView.setTextColor(getResources().getColor(R.color.light_gray));
    		subTitleView.setTextColor(getResources().getColor(R.color.light_gray));
    	}
    }

    // Puts the icon into a holder together with a hidden reminder dot
    private ImageView wrapIconView(ImageView image) {
        RelativeLayout iconHolder = new RelativeLayout(getContext());
        iconHolder.addView(image);
        reminderPoint = new ImageView(getContext());
        reminderPoint.setImageResource(R.drawable.settings_setdefault_point);
        iconHolder.addView(reminderPoint);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, Commons.dip2px(getContext(), iconMargin), 0);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // addView appends: from the constructor the holder lands first. When reached later through
        // setIcon or setIconDrawable, it lands after the text and any subclass controls.
        addView(iconHolder, params);

        // The cast holds because adding the dot to a RelativeLayout gave it RelativeLayout params;
        // the 22 dp left margin shifts the dot from the holder's left edge.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reminderPoint
                .getLayoutParams();
        layoutParams.leftMargin = Commons.dip2px(getContext(), 22.0F);
        reminderPoint.setLayoutParams(layoutParams);
        reminderPoint.setVisibility(View.GONE);
        // Returns the inner image, not the holder, so later icon changes update the ImageView
        // directly.
        return image;
    }
}
