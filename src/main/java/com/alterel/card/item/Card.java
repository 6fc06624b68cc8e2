/*
 * Abstract base of result-page cards. Each card carries the position id it was built with, a list
 * position set later, and a one-way animation flag, while subclasses build their own view in
 * getView. Two helpers let subclasses test whether a recycled view's tag holds their holder class
 * and turn HTML text into styled text without failing.
 */
package com.alterel.card.item;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 
 * 结果页Card的基类
 */
public abstract class Card {
	
	public static final int TYPE_AD = 1;
	public static final int TYPE_JUNK = 2;
	public static final int TYPE_QUESTION = 3;
	public static final int TYPE_BOOST = 4;
	public static final int TYPE_BATTERSAVER = 5;
    public static final int TYPE_NR = 6; 
    public String mPosId;
    protected int mPos;
    /**
     * Starts false, setIsPlayAnimation sets it, and nothing in this class clears it. Once set,
     * hasPlayedAnimation stays true for this card.
     */
    private boolean isAnimation = false;
    
    public void setIsPlayAnimation(){
        isAnimation = true;
    }
    
    public boolean hasPlayedAnimation(){
        return isAnimation;
    }
    
    /**
     * 
     * 获取显示的View
     */
	public abstract View getView(LayoutInflater inflater, View convertView);
	
	/**
	 * 
	 * 点击事件
	 */
	public void onClick(){
		//Do nothing
	}
	
	/**
	 * 上报
	 */
	public void report(byte type){
		
	}
	
	public Card (String posId){
		this.mPosId = posId;
	}
	
	public void setPos(int pos){
		this.mPos = pos;
	}
	
	/**
	 * Returns true only when convertView is non-null, has a tag, and that tag is an instance of
	 * clazz, subclasses included. For example, a NewViewHolder tag passes for NewViewHolder.class.
	 */
	protected boolean checkViewHolder(View convertView,Class<?> clazz){
		if(convertView != null){
			Object tag = convertView.getTag();
			if(tag != null){
				if(clazz.isInstance(tag)){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * If Html.fromHtml throws, the raw string is returned unchanged, so callers still get text to
	 * show.
	 */
	protected CharSequence safeFormatHtml( String text ) {
		CharSequence ret = text;
		try {
			ret = Html.fromHtml(text);
		} catch (Exception e) {
			//do nothing
		}
		return ret;
	}

}
