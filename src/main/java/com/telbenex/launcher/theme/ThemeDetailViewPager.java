/*
 * Keeps horizontal drags inside a ViewPager that sits in a scrolling parent. Each touch event goes
 * through a GestureDetector, and once a scroll moves at least as far sideways as up or down, the
 * parent set by setNestedParent is told not to intercept.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

public class ThemeDetailViewPager extends ViewPager {

	private GestureDetector gestureDetector;
	private ViewGroup nestedParent;

	public ThemeDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ScrollListener());
	}

	public ThemeDetailViewPager(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new ScrollListener());
	}

	class ScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
			// dx and dy are distances since the last scroll event, and a tie counts as horizontal:
			// dx=5, dy=5 keeps the gesture in the pager.
			return Math.abs(dx)>=Math.abs(dy);
		}
    }


    public void setNestedParent(ViewGroup parent)
	{
		nestedParent = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(gestureDetector.onTouchEvent(ev) && nestedParent != null) {
			nestedParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
