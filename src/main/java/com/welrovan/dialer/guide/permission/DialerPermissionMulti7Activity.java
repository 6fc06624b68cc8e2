/*
 * Guide variant that inflates the multi-7 tips layout and drives a
 * DialerPermissionMulti7HelperView whose page changes swap the headline text. The got-it button
 * dismisses through the base class's one-shot requestDismiss. After each resume the helper's cycle
 * plays, and it is stopped when the activity is destroyed. The exit animation shrinks the card,
 * fades the background and button, and then finishes the activity.
 */
package com.welrovan.dialer.guide.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.view.DialerPermissionMulti7HelperView;

public class DialerPermissionMulti7Activity extends DialerPermissionBaseActivity {

    private DialerPermissionMulti7HelperView helperView;

    private View animView;

    private TextView titleView;

    private TextView gotItButton;

    @Override
    protected void initContent() {
        setContentView(R.layout.dialer_layout_permission_tips_pop_mulit_7);
        TextView title = (TextView) findViewById(R.id.accesssibilty_helper_title);
        // DialerEnv must already have a factory set; otherwise getContext throws and the guide
        // fails in onCreate.
        title.setText(DialerEnv.getInstance().getContext().getString(R.string.dialer_permission_guide_dialog_title));
        animView = findViewById(R.id.animView);

        helperView = (DialerPermissionMulti7HelperView) findViewById(R.id.helper);

        // 点了解教辅界面消失
        gotItButton = (TextView) findViewById(R.id.got_it);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDismiss();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        // Each page callback replaces the tv_title text, so the headline follows whichever of the
        // two pages the helper reports.
        helperView.setOnGuidePageChangeListener(new GuidePageListener() {
            @Override
            public void onFirstPage() {
                titleView.setText(R.string.dialer_adapt_guide_title_1_finde_and_tap);
            }

            @Override
            public void onSecondPage() {
                titleView.setText(R.string.dialer_adapt_guide_title_2_allow_permissions);
            }
        });
    }


    /**
     * 教辅界面出现，恢复教辅动画
     */

    @Override
    protected void onGuideResumed() {
        if (helperView != null) {
            helperView.playCycle(true);
        }
    }

    @Override
    protected void releaseResources() {
        if (helperView != null) {
            helperView.stopCycling();
        }
    }

    @Override
    protected void playExitAnimation() {

        // The card moves right by half its width while it shrinks to zero and tilts -15 degrees;
        // for a 400 px wide view it shifts 200 px.
        int translationX = animView.getWidth();
        animView.animate().scaleX(0f).scaleY(0f).translationX(translationX / 2).rotation(-15).setDuration(500).
                setInterpolator(new AnticipateInterpolator(1.0f)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // finish is tied to the end of the card animation, not the background fade; both
                // last 500 ms.
                finish();
            }
        }).start();
        ValueAnimator bgAlphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        bgAlphaAnimator.setDuration(500);
        bgAlphaAnimator.setInterpolator(new AccelerateInterpolator());
        bgAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (null != rootView && null != rootView.getBackground()) {
                    // The animated value falls from 1 to 0, so the background alpha goes from 255
                    // to 0 (0.5 gives Math.round(127.5) = 128). The button fades from 0.7 to 0.
                    rootView.getBackground().setAlpha(Math.round(255 * value));
                }
                gotItButton.setAlpha(0.7f * value);
            }
        });
        bgAlphaAnimator.start();
    }
}
