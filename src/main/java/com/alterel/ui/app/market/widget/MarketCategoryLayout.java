/*
 * Top bar of the market screen, holding two colored image buttons and two text buttons. During
 * construction it inflates its layout, sets pressed and normal colors on the image buttons, and
 * sizes the text by screen width. Callers then set titles, images and click listeners, and show or
 * hide the bar as a list row.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alterel.common.CmlCommons;
import com.alterel.common.Commons;
import com.telbenex.launcher.R;
import com.telbenex.launcher.widget.ColorImageView;

/***
 * 
 *  market 的顶部分类和导量Layout
 *
 */
public class MarketCategoryLayout extends FrameLayout {
	
	private Context mContext;
	private ColorImageView leftImg,rightImg;
	public MarketCategoryLayout(Context context) {
		this(context, null);
	}
	public MarketCategoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        LayoutInflater.from(context).inflate(R.layout.market_category_view_layout, this);
        // Both steps look up views, so they must run after inflation.
        initView();
        setTextSize();
	}
	
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		if (getVisibility() != View.GONE) {
			// Shrinks the bar to 1 pixel using AbsListView params, so it must be a list row; show
			// restores wrap-content height.
			setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, 1));
			setVisibility(View.GONE);
		}
	}

	private void initView() {
		leftImg = (ColorImageView) findViewById(R.id.left_colorimg_id);
		leftImg.setPressedColorId(R.color.market_category_press);
		leftImg.setNormalColorId(com.welrovan.dialer.R.color.market_category_normal);
		rightImg = (ColorImageView)	findViewById(R.id.right_colorimg_id);
		rightImg.setPressedColorId(R.color.market_category_press);
		rightImg.setNormalColorId(com.welrovan.dialer.R.color.market_category_normal);
	}

	public void onClick(View v) {
		// Only the btn_gogp id is handled, by calling CmlCommons.startGoGp; any other view is
		// ignored.
		int id = v.getId();
        switch (id) {
            case R.id.btn_gogp: {
                CmlCommons.startGoGp(mContext);
            }
                break;

            default:
                break;
        }
	}

	/**
	 * 设置 market 顶部 2个 textview 文本的大小
	 */
	private void setTextSize(){
        // A screen width above 480 gives 15 sp text, and anything else gives 12 sp: 720 gives 15,
        // while exactly 480 gives 12.
        float size = 0;
        int width = Commons.getScreenWidth(mContext);
        if(width > 480){
        	size = 15.0f;
        }else
        	size = 12.0f;
		((Button) findViewById(R.id.btn_game)).setTextSize(size);
		((Button) findViewById(R.id.btn_gogp)).setTextSize(size);
	}
	
	/** 设置 market 顶部左侧 textview 的文本 */
	public void setLeftTitleText(String msg){
		// An empty title leaves the left text as it was, whereas setRightTitle applies any value.
		if(!TextUtils.isEmpty(msg))
			((Button) findViewById(R.id.btn_game)).setText(msg);
	}
	/** 设置 market 顶部右侧 textview 的文本*/
	public void setRightTitle(String msg){
		((Button) findViewById(R.id.btn_gogp)).setText(msg);
	}
	/**
	 * 设置左侧按钮的点击listener
	 */
	public void setLeftClickListener(View.OnClickListener mListener){
		// A null listener is ignored, so these setters cannot clear an existing listener.
		if(null != mListener)
			leftImg.setOnClickListener(mListener);
	}
	/**
	 * 设置右侧按钮的点击listener
	 */
	public void setRightBtClickListener(View.OnClickListener mListener){
		if(null != mListener)
			rightImg.setOnClickListener(mListener);
	}
	
	/** 设置market 顶部右侧按钮的 分类背景图片  */
	public void setRightBtCategoryBg(){
		rightImg.setImageResource(R.drawable.market_category_normal);
	}
	/** 设置market 顶部右侧按钮的 gogogp  背景图片     */
	public void setRightBtGoGpBg(){
		rightImg.setImageResource(R.drawable.market_go_gp);
	}
	/**
	 * 设置market 顶部 左侧按钮的背景图片
	 */
	public void setLeftTopBtBg(int res_id){
		// If setting res_id throws, the default feature image is shown instead.
		try {
			leftImg.setImageResource(res_id);
		} catch (Exception e) {
			leftImg.setImageResource(R.drawable.market_feature_normal);
		}
	}
}
