/*
 * Base for market ad cards shown as list rows. It holds the position and parent ids and the click
 * listener that subclasses call with an ad, strips a prefix from descriptions, and shows or hides
 * the row inside an AbsListView.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.alterel.ui.app.market.Ad;

public class MarketBaseCardLayout extends RelativeLayout {
	public static final String CM_PLAY = "CM_PLAY_RUANGUAN:";
	
	public interface OnItemOperListener {
	    void onClick(String posId, Ad item);
	    void onClick(String posId, String data);
	}
	protected Context mContext;

	protected String mPosId = "";
	protected String mParentId = "";
	public MarketBaseCardLayout(Context context) {
		this(context, null);
	}
	public MarketBaseCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// This runs before a subclass's field initializers, so an override must not rely on
		// subclass fields, and only fields declared without initializers keep what it sets.
		initView(context);
	}
	
	public void setPosId(String id) {
		mPosId = id;
	}
	
	public void setParentId(String parentId) {
	    mParentId = parentId;
	}
	
	protected void initView(Context context) {
		
	}
	
	public void setOnItemOperListener(OnItemOperListener listener) {
	    mOnItemOperListener = listener;
	}
	
	public OnItemOperListener mOnItemOperListener;
	
	/**
	 * "CM_PLAY_RUANGUAN:Fun game" becomes "Fun game", a description that is only the prefix
	 * becomes "", and null or empty input is returned unchanged.
	 */
	protected String getDesc(String desc) {
		if(TextUtils.isEmpty(desc))
			return desc;
		
		if(desc.startsWith(CM_PLAY)) {
			desc = desc.substring(CM_PLAY.length(), desc.length());
			
			if(!TextUtils.isEmpty(desc))
				return desc;
			else
				return desc;
		}
		
		return desc;
	}
	
	public void load(Ad item, int posId, boolean delayLoadImage, boolean isCacheAdfromLocal){}
	
	public void setTopNum(int num){}
	public void loadGuessData(String text){}
	
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		if (getVisibility() != View.GONE) {
			// Shrinks the row to 1 pixel using AbsListView params, so the card must be an
			// AbsListView child; show restores wrap-content height.
			setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, 1));
			setVisibility(View.GONE);
		}
	}
	
	private int mScreenWidth = 0;

	public void setScreenWidth(int width) {
	    mScreenWidth = width;
	}
	
	public int getScreenWidth() {
	    return mScreenWidth;
    }
}
