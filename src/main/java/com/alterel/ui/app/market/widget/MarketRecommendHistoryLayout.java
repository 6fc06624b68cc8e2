/*
 * A list header row inflated from a layout that collapses to a one-pixel GONE row or expands to
 * wrap its content. It also stores a listener for a "more" action that callers set.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.telbenex.launcher.R;

public class MarketRecommendHistoryLayout extends RelativeLayout{
	private Context mContext;
	private OnClickMoreListener mOnClickMoreListener;
	
	public MarketRecommendHistoryLayout(Context context) {
		this(context, null);
	}

	public MarketRecommendHistoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.market_recommend_history_header_layout, this);
	}
	
	public void setOnClickMoreListener(OnClickMoreListener listener){
		this.mOnClickMoreListener = listener;
	}
	
	/**
	 * 
	 * 隐藏View
	 */
	public void hide(){
		// Changes only when not already gone. The AbsListView params keep the view valid as a list
		// item while collapsed.
		if(getVisibility() != View.GONE){
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,1);
			setLayoutParams(lp);
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示View
	 */
	public void show(){
		// Reverses hide and restores the height to WRAP_CONTENT.
		if(getVisibility() != View.VISIBLE){
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);
			setVisibility(View.VISIBLE);
		}
	}
	
	public interface OnClickMoreListener{
		public void onClickMore();
	}
}
