/*
 * Loading indicator made from an inflated layout with a spinning circle, a center icon and a text
 * line. The constructor starts an endless rotation of the circle and leaves the view's visibility
 * as the attributes passed to the superclass set it. setType applies one of three drawable presets
 * through fresh, and the other setters change single parts afterwards.
 */
package com.alterel.ui.msgdistrub.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.thereallockernd.R;

public class NotifiMarketLoadingView extends RelativeLayout{
    private ImageView mLoadingCircle;
    private ImageView mLoadingIcon;
    /**
     * Null until setType is called; until then no preset is applied and the layout's own images
     * stay.
     */
    private TYPE mType ;

    private TextView mLoadingTv;


    public void setType(TYPE type){
        mType = type;
        fresh();
    }
    /**
     * BIG and SMALL set the icon's image but not its visibility, so an icon hidden by RADAR or by
     * setLoadingIconVisible stays hidden after switching back; a null type matches no branch and
     * changes nothing.
     */
    private void fresh(){
        if (TYPE.BIG == mType){
            mLoadingCircle.setImageResource(R.drawable.nc_pick_loading_circle_big);
            mLoadingIcon.setImageResource(R.drawable.nc_locker_icon_round);
            mLoadingTv.setVisibility(View.VISIBLE);

        }else if (TYPE.SMALL == mType){
            mLoadingCircle.setImageResource(R.drawable.nc_pick_loading_circle_small);
            mLoadingIcon.setImageResource(R.drawable.nc_locker_pick_loading_icon_small);
            mLoadingTv.setVisibility(View.GONE);
        } else if (TYPE.RADAR == mType) {
            //只显示一个扫描圈
            mLoadingCircle.setImageResource(R.drawable.nc_market_pick_loading_circle_big);
            mLoadingIcon.setVisibility(View.GONE);
            mLoadingTv.setVisibility(View.GONE);
        }
    }
    
    public void setLoadingText(String loadingText){
        mLoadingTv.setText(loadingText);
    }
    
    /**
     * The only constructor, so creating this view needs an AttributeSet; the layout is inflated
     * with this view as its parent, so its children are attached here.
     */
    public NotifiMarketLoadingView(Context context, AttributeSet attrs){
        super(context, attrs);
        ViewGroup rootView = (ViewGroup)LayoutInflater.from(context).inflate(
                R.layout.nc_nc_market_loading_view, this);

        mLoadingCircle = (ImageView) rootView.findViewById(R.id.loading_cicle);
        mLoadingIcon = (ImageView) rootView.findViewById(R.id.loading_icon);
        mLoadingTv = (TextView) rootView.findViewById(R.id.loading_tv);

        // The view is not hidden here, so the spinner shows as soon as it is laid out unless its
        // attributes say otherwise.
        startAnim();
    }
    
    /**
     * 开始动画
     */
    private void startAnim(){
        int duration = 800;
        // Turning from 359 to 0 degrees spins the circle counterclockwise about its own center; at
        // 800 ms per turn that is 450 degrees per second, kept even by the linear interpolator and
        // repeated without end.
        RotateAnimation animation = new RotateAnimation(359f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);

        // 开始动画
        animation.setInterpolator(new LinearInterpolator());
        mLoadingCircle.startAnimation(animation);
    }
    
    /**
     * 设置是否显示文字
     */
    public void setLoadingTextVisible(boolean isVisible){
        if (isVisible){
            mLoadingTv.setVisibility(View.VISIBLE);
        }else{
            mLoadingTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置内部的loading
     */
    public void setLoadingCircle(int resId){
        if (mLoadingCircle != null){
            mLoadingCircle.setImageResource(resId);
        }
    }

    /**
     * 设置lading icon显示状态
     * @param resId View.VISIBLE\View.INVISIBLE\View.GONE
     */
    public void setLoadingIconVisible(int resId){
        if (mLoadingIcon != null){
            mLoadingIcon.setVisibility(resId);
        }
    }

    public void setLoadingTextColor(int color){
        if (null != mLoadingTv){
            mLoadingTv.setTextColor(color);
        }
    }

    public enum TYPE {
        BIG,
        SMALL,
        RADAR
    }
}
