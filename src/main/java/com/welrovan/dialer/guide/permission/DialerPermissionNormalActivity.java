/*
 * Default guide variant with the same flow as the multi-7 one, but it inflates the plain tips
 * layout with a DialerPermissionHelperView. Tapping got-it calls the base requestDismiss, and the
 * helper's page callbacks rewrite the headline. The helper cycle is played after each resume and
 * stopped on destroy. The exit animation runs the card shrink and the background fade together,
 * and the activity finishes when the card animation ends.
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
import com.welrovan.dialer.view.DialerPermissionHelperView;

public class DialerPermissionNormalActivity extends DialerPermissionBaseActivity {

    private DialerPermissionHelperView helperView;

    private View animView;

    private TextView titleView;

    private TextView gotItButton;

    @Override
    protected void initContent() {
        setContentView(R.layout.dialer_layout_permission_tips_pop);
        TextView title = (TextView) findViewById(R.id.accesssibilty_helper_title);
        // The dialog title comes from DialerEnv's context, which throws if no factory has been set
        // yet.
        title.setText(DialerEnv.getInstance().getContext().getString(R.string.dialer_permission_guide_dialog_title));
        animView = findViewById(R.id.animView);

        helperView = (DialerPermissionHelperView) findViewById(R.id.helper);

        // 点了解教辅界面消失
        gotItButton = (TextView) findViewById(R.id.got_it);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDismiss();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        // The first page shows the find-and-tap headline and the second page the allow-permissions
        // headline.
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

        // The horizontal shift is half the view width, read when the animation starts; a width of
        // 300 px moves the card 150 px while it shrinks to zero and rotates -15 degrees.
        int translationX = animView.getWidth();
        animView.animate().scaleX(0f).scaleY(0f).translationX(translationX / 2).rotation(-15).setDuration(500).
                setInterpolator(new AnticipateInterpolator(1.0f)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing here, after the 500 ms card animation, rather than right away lets the
                // animation play before the activity goes.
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
                    // The value goes from 1 down to 0. The background alpha is rounded from 255
                    // times the value, for example 0.2 gives 51, and the button's alpha is 0.7
                    // times the value.
                    rootView.getBackground().setAlpha(Math.round(255 * value));
                }
                gotItButton.setAlpha(0.7f * value);
            }
        });
        bgAlphaAnimator.start();
    }
}
