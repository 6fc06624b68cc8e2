/*
 * Animates one cell's view for the scale, scale_zoom_center and scale_zoom_up effects. start
 * builds alpha, optional scale and translation animators into one list and plays them together
 * through AnimatorFactory with a random start delay. stop cancels the set and puts the view back
 * to its untransformed state. The reverse flag swaps start and end values, so the same code runs
 * the effect in or out.
 */
package com.telbenex.launcher.effect.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.AnimatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * scale 、scale_zoom_center 、scale_zoom_up三种特效均使用此类进行处理
 */
public class ScaleEffect extends Effect {

    public ScaleEffect(String name, boolean reverse, int rows, int columns) {
        super(name, reverse, rows, columns);
    }

    /**
     * Cached in start so that stop can reset the same view.
     */
    private GLView view = null;

    private AnimatorSet animatorSet = null;

    /**
     * Filled by the add methods in start and handed to the set through playTogether.
     */
    private List<Animator> animators = new ArrayList<Animator>();

    @Override
    public void start() {
        view = getTarget().view;
        if (view == null) {
            return;
        }

        // A delay of 0 to 149 ms, so cells start slightly apart; the scale animators always use
        // it, but the translation ones use it only when reversed.
        final int delay = new Random().nextInt(150);

        animatorSet = new AnimatorSet();
        addAlphaAnimator(delay);
        addScaleAnimators(delay);
        addTranslationAnimators(delay);

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(animators);

        AnimatorFactory.start(animatorSet, view);
    }

    @Override
    public void stop() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (view == null) {
            return;
        }

        // Each property is reset only when it differs, covering any scale, translation, rotation
        // and alpha left behind by a cancelled animation.
        if(view.getScaleX() != 1){
            view.setScaleX(1);
        }

        if(view.getScaleY() != 1){
            view.setScaleY(1);
        }

        if(view.getTranslationX() != 0){
            view.setTranslationX(0);
        }

        if(view.getTranslationY() != 0){
            view.setTranslationY(0);
        }

        if(view.getRotationY() != 0){
            view.setRotationY(0);
        }

        if(view.getRotationX() != 0){
            view.setRotationX(0);
        }

        if (view.getAlpha() != 1){
            view.setAlpha(1);
        }
    }

    private void addAlphaAnimator(int delay) {
        float start = 1f;
        float end = 1f;
        // Forward fades from 1 to 0 and reverse fades from 0 to 1; this animator gets no start
        // delay.
        start = isReverse() ? 0f : 1f;
        end = !isReverse() ? 0f : 1f;

        ObjectAnimator alpha = ObjectAnimator.ofFloat(getTarget().view, "alpha", start, end);
        alpha.setDuration(getGroup().getDuration());
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(alpha);
    }

    /**
     * 产生缩放动画
     */
    private void addScaleAnimators(int delay) {
        float start = 1f, end = 1f;

        // Only the plain scale effect resizes the view, from 1 to 0 forward or from 0 to 1
        // reversed; the zoom variants keep their size and only move.
        if("scale".equals(getName())){
            start = isReverse() ? 0f : 1f;
            end = !isReverse() ? 0f : 1f;

            ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
            translationX.setDuration(getGroup().getDuration());
            translationX.setStartDelay(delay);
            translationX.setInterpolator(new AccelerateDecelerateInterpolator());
            animators.add(translationX);

            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
            translationY.setDuration(getGroup().getDuration());
            translationY.setInterpolator(new AccelerateDecelerateInterpolator());
            translationY.setStartDelay(delay);
            animators.add(translationY);
        }
    }

    /**
     * 产生移动动画
     */
    private void addTranslationAnimators(int delay) {
        if("scale".equals(getName())){
            //scale 不会触发移动动画
            return;
        }

        //获取当前cellitem在第几行第几列
        CellItem cellItem = getTarget();
        // Grid column and row of this cell, counted from 0.
        int x = cellItem.cellX;
        int y = cellItem.cellY;

        final int w = view.getWidth();
        final int h = view.getHeight();


        final int rows = getRows();
        final int columns = getColumns();
        // Grid centre in cell units: with 4 columns midx is 1.5, and with 5 columns it is 2.
        float midx = (columns - 1) / 2f;
        float midy = (rows - 1) / 2f;

        float startTranslateX = 0f, startTranslateY = 0f;
        float endTranslateX = 0f, endTranslateY = 0f;

        if("scale_zoom_center".equals(getName())){
            //在中间与各自位置之间移动，不会触发缩放动画
            if(!isReverse()){
                startTranslateX = 0f;
                startTranslateY = 0f;
                // Both branches equal midx - x: with 4 columns, column 0 moves 1.5 cells right and
                // column 3 moves 1.5 cells left, so all cells meet at the centre.
                endTranslateX = (x < midx) ? (midx - x) : -(x - midx);
                endTranslateY = (y < midy) ? (midy - y) : -(y - midy);
            } else {
                startTranslateX = (x < midx) ? (midx - x) : -(x - midx);
                startTranslateY = (y < midy) ? (midy - y) : -(y - midy);
                endTranslateX = 0f;
                endTranslateY = 0f;
            }
        } else if("scale_zoom_up".equals(getName())){
            //横向向中间、纵向向顶部行移动，不会触发缩放动画
            if(!isReverse()){
                startTranslateX = 0;
                startTranslateY = 0;
                endTranslateX = (x < midx) ? (midx - x) : -(x - midx);
                // Moves the cell up by its row index, so a cell in row 2 travels two cell heights
                // to reach row 0.
                endTranslateY = -(y - 0);
            } else {
                startTranslateX = (x < midx) ? (midx - x) : -(x - midx);
                startTranslateY = -(y - 0);
                endTranslateX = 0;
                endTranslateY = 0;
            }
        }

        // Cell offsets become pixels by multiplying by this view's width and height, so an offset
        // of 1.5 on a view 100 pixels wide is 150 pixels.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", startTranslateX *w, endTranslateX * w);
        translationX.setDuration(getGroup().getDuration());
        translationX.setTarget(view);
        // Forward movement starts at once; only reversed movement waits for the random delay.
        long startDelay = isReverse() ? delay : 0;
        translationX.setStartDelay(startDelay);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", startTranslateY*h, endTranslateY*h);
        translationY.setTarget(view);
        translationY.setDuration(getGroup().getDuration());
        translationY.setStartDelay(startDelay);


        animators.add(translationX);
        animators.add(translationY);
    }
}
