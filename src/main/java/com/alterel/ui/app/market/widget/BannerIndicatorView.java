/*
 * Draws a horizontal row of checkbox dots that act as a page indicator. addInicator appends a 15
 * dp dot and checks it only if it is the first one, and removeOne drops the leftmost dot. hide
 * empties the row and shrinks it to 1×1 px, while show restores wrap-content size. The group
 * listens to its own check changes, unchecks every dot, then checks the child at the index equal
 * to the changed id.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alterel.common.Commons;
import com.telbenex.launcher.R;

/**
 * 幻灯片广告圆点指示器
 *
 */
public class BannerIndicatorView extends RadioGroup implements
		RadioGroup.OnCheckedChangeListener {

	private Context mContext;

	public BannerIndicatorView(Context context) {
		this(context, null);
	}

	public BannerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setOrientation(HORIZONTAL);
		setOnCheckedChangeListener(this);
	}

	public void addInicator() {
		CheckBox box = new CheckBox(mContext);
		LayoutParams params = new LayoutParams(Commons.dip2px(mContext, 15), Commons.dip2px(mContext, 15));

		params.setMargins(Commons.dip2px(mContext, 1), 0, 0, 0);
		box.setLayoutParams(params);
		box.setButtonDrawable(R.drawable.market_banner_indicator);
		// The dots are not clickable, so their checked state changes only through code.
		box.setClickable(false);

		addView(box, getChildCount());

		// Only the first dot added starts checked; every later dot starts unchecked.
		if (1 == getChildCount()) {
			box.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			CheckBox box = (CheckBox) getChildAt(i);
			box.setChecked(false);
		}
		View view = getChildAt(checkedId);
		if (null != view) {
			((CheckBox) view).setChecked(true);
		}
	}

	public void removeOne() {
		int count = getChildCount();
		if (count > 0) {
			removeViewAt(0);
		}
	}

	public void show() {
		// The cast requires the parent to be a LinearLayout; layout params of any other type throw
		// ClassCastException here and in hide.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setLayoutParams(layoutParams);
	}

	public void hide() {
		removeAllViews();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.width = 1;
		layoutParams.height = 1;
		setLayoutParams(layoutParams);
	}
}
