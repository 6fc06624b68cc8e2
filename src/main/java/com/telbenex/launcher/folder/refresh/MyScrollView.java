/*
 * Scroll view whose touch handling can be switched off, and which forwards each scroll change to
 * one optional listener.
 */
package com.telbenex.launcher.folder.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cmcm.gl.widget.GLScrollView;

public class MyScrollView extends GLScrollView {
	private boolean touchEnabled = true;

	private OnScrollChangedListener scrollListener;
	
	
	public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public MyScrollView(Context context) {
        super(context);
    }

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While disabled, the event is left unconsumed.
		if(!touchEnabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, returning true claims the gesture so child views do not receive it.
		if(!touchEnabled) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener gets the same new and old offsets, after the parent's own handling.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
	
	public interface OnScrollChangedListener {
	   public void onScrollChanged(int l, int t, int oldl, int oldt);
	}
	
	public void setScrollListener(OnScrollChangedListener scrollListener) {
	    this.scrollListener = scrollListener;
	}
}
