/*
 * Draws the gesture-lock view and runs both setting a new pattern and checking the stored one.
 * setStage picks the mode and must come after onFinishInflate, which finds the views. In setup, a
 * stroke of at least four cells moves from FIRST_SET_START to FIRST_SET_END, and the next stroke
 * start moves to SECOND_SET_START. A matching repeat reaches SECOND_SET_END and hands the pattern
 * string to the listener. In verify mode the stroke is compared with the string in
 * UpgradeSettings. The reset button restarts setup or opens ForgotPasswordActivity, and holding
 * the hint text for ten seconds clears the stored password.
 */
package com.telbenex.launcher.menu.setting.gesturepassword;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class GesturePasswordView extends GLLinearLayout implements GLView.OnClickListener, GLView.OnTouchListener,
        LockPatternView.PatternListener {

    private LockPatternView patternView;
    private LockIndicator indicator;
    private GLTextView hintText;
    private GLTextView resetButton;
    private GLView indicatorContainer;

    /**
     * A copy of the first accepted stroke, compared with the confirming stroke; only the reset
     * button sets it back to null.
     */
    private List<LockPatternView.Cell> firstPattern;

    private PasswordStage stage;

    private int regularHintColor;
    private int errorHintColor;
    private int verifyHintColor;

    private Animation shakeAnimation;

    private Typeface typeface;

    private GesturePasswordListener listener;

    /**
     * Only calls super; the views and colors are set in onFinishInflate once the children exist.
     */
    public GesturePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStage(PasswordStage stage) {
        // Any stage other than VERIFY_PW starts setup from FIRST_SET_START with an empty
        // indicator.
        if (stage == PasswordStage.VERIFY_PW) {
            this.stage = PasswordStage.VERIFY_PW;
            hintText.setTextColor(verifyHintColor);
            hintText.setText(R.string.gesture_password_input_password);
            resetButton.setText(R.string.gesture_password_forgot_password);
            indicator.setVisibility(View.INVISIBLE);
        } else {
            this.stage = PasswordStage.FIRST_SET_START;
            hintText.setText(R.string.gesture_password_setting_hint);
            resetButton.setText(R.string.gesture_password_reset_password);
            indicator.setVisibility(View.VISIBLE);
            indicator.setPattern(null);
        }
        // The reset/forgot button starts hidden in both modes. It appears after the first valid
        // stroke in setup, or after a wrong pattern in verify mode when a Google account exists.
        resetButton.setVisibility(View.INVISIBLE);
        patternView.clearPattern();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        regularHintColor = res.getColor(R.color.gesture_password_view_hint_regular_color);
        errorHintColor = res.getColor(R.color.gesture_password_view_hint_error_color);
        verifyHintColor = res.getColor(R.color.gesture_password_view_input_password_hint_color);

        // The light typeface is loaded once and shared by the hint, the button and the success
        // toast.
        typeface = TypefaceUtils.load(getContext().getAssets(), "sans-serif-light");

        patternView = (LockPatternView) findViewById(R.id.pattern_view);
        hintText = (GLTextView) findViewById(R.id.hint_text);
        resetButton = (GLTextView) findViewById(R.id.hint_reset_or_forgotPW_password);
        indicator = (LockIndicator) findViewById(R.id.gesture_password_indicator);
        indicatorContainer = findViewById(R.id.gesture_password_indicator_container);

        hintText.setTypeface(typeface);
        hintText.setTextColor(regularHintColor);
        resetButton.setTypeface(typeface);
        
        patternView.setOnPatternListener(this);
        patternView.reset();

        resetButton.setOnClickListener(this);
        // The view registers itself as a click listener, but onClick acts only on the reset
        // button's id.
        setOnClickListener(this);
        hintText.setOnTouchListener(this);
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gesture_password_hint_shake);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        GLViewGroup.LayoutParams params = patternView.getLayoutParams();
        // Example: on a 1080-pixel-wide screen the padding is (int)(0.1388889*1080)=150, so the
        // width limit is 1080-300=780. With h=1200 the height cap is (int)(0.45614034*1200)=547,
        // so the pattern view gets height 547.
        int patternViewHorPadding = (int) (0.1388889f * ScreenUtils.getScreenWidth());
        params.height = Math.min(ScreenUtils.getScreenWidth() - 2 * patternViewHorPadding,
                (int) (0.45614034f * h));
        patternView.setLayoutParams(params);

        params = indicatorContainer.getLayoutParams();
        // The indicator area takes 20% of this view's height.
        params.height = (int) (getHeight() * 0.2f);
        indicatorContainer.setLayoutParams(params);

        // Layout params changed inside onSizeChanged are applied through a posted requestLayout on
        // a later pass.
        post(new Runnable() {
            @Override
            public void run() {
                patternView.requestLayout();
            }
        });
    }

    @Override
    public void onPatternStarted() {
        // Only the first stroke after an accepted first pattern moves the stage on; strokes in
        // other stages leave it unchanged.
        if (stage == PasswordStage.FIRST_SET_END) {
            stage = PasswordStage.SECOND_SET_START;
        }
    }

    @Override
    public void onPatternProgress(List<LockPatternView.Cell> cells) {
    }

    @Override
    public void onPatternReset() {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> cells) {
        if (stage == PasswordStage.FIRST_SET_START) {
            // Example: a three-cell stroke is rejected with the shake and wrong display, and a
            // four-cell stroke is accepted.
            if (cells.size() < 4) {
                hintText.setTextColor(errorHintColor);
                hintText.setText(R.string.gesture_password_setting_error_hint);
                hintText.startAnimation(shakeAnimation);
                patternView.showResult(LockPatternView.DisplayMode.Wrong, new Runnable() {
                    @Override
                    public void run() {
                        if (!shakeAnimation.hasEnded()) {
                            shakeAnimation.cancel();
                        }
                    }
                });
            } else {
                if (firstPattern == null) {
                    firstPattern = new ArrayList<LockPatternView.Cell>(cells);
                }
                stage = PasswordStage.FIRST_SET_END;
                resetButton.setVisibility(View.VISIBLE);
                indicator.setPattern(firstPattern);
                hintText.setTextColor(regularHintColor);
                hintText.setText(R.string.gesture_password_confirm_password_hint);
                patternView.clearPattern();
            }
        } else if (stage == PasswordStage.SECOND_SET_START) {
            // List.equals compares the cells one by one in order with Cell.equals, so the same
            // cells drawn in another order count as a mismatch.
            if (firstPattern != null && firstPattern.equals(cells)) {
                // SECOND_SET_END has no branch in this method, so later strokes do nothing until
                // setStage or the reset button changes the stage.
                stage = PasswordStage.SECOND_SET_END;
                // show toast
                Toast toast = new Toast(getContext());
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final TextView textView = (TextView) inflater.inflate(R.layout.password_setting_success_toast_layout, null);
                textView.setTypeface(typeface);

                toast.setView(textView);
                toast.show();

                // firstPattern equals the confirming stroke here, and its patternToString form is
                // what the listener stores.
                final String pattern = LockPatternView.patternToString(firstPattern);
                if (listener != null) {
                    listener.onPasswordSet(pattern);
                }
            } else {
                hintText.setTextColor(errorHintColor);
                hintText.setText(R.string.gesture_password_confirm_fail_hint);
                hintText.startAnimation(shakeAnimation);
                patternView.showResult(LockPatternView.DisplayMode.Wrong, new Runnable() {
                    @Override
                    public void run() {
                        if (!shakeAnimation.hasEnded()) {
                            shakeAnimation.cancel();
                        }
                    }
                });
            }
        } else if (stage == PasswordStage.VERIFY_PW) {
            String pattern = LockPatternView.patternToString(cells);
            // The stored string is compared with patternToString output, so both must use the same
            // encoding.
            final String pass = UpgradeSettings.getInstance().getHideappGesturePasswordPath();
            if (pass.equals(pattern)) {
                if (listener != null) {
                    listener.onPasswordVerified();
                }
            } else {
                hintText.setTextColor(errorHintColor);
                hintText.setText(R.string.gesture_password_verify_fail_hint);
                hintText.startAnimation(shakeAnimation);
                // The forgot button is shown only when a Google account exists, because the reset
                // page is built from that account's name.
                if (!TextUtils.isEmpty(ForgotPasswordActivity.getGoogleAccountName())) {
                    resetButton.setVisibility(View.VISIBLE);
                }
                patternView.showResult(LockPatternView.DisplayMode.Wrong, new Runnable() {
                    @Override
                    public void run() {
                        if (!shakeAnimation.hasEnded()) {
                            shakeAnimation.cancel();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(GLView v) {
        if (v.getId() == R.id.hint_reset_or_forgotPW_password) {
            // verifying: open forgot password page; setting: start over
            if (stage == PasswordStage.VERIFY_PW) {
                launchForgotPassword();
            } else {
                stage = PasswordStage.FIRST_SET_START;
                patternView.clearPattern();
                firstPattern = null;
                resetButton.setVisibility(View.INVISIBLE);
                hintText.setTextColor(regularHintColor);
                hintText.setText(R.string.gesture_password_setting_hint);
                indicator.setPattern(null);
            }
        }
    }

    private int touchDownX, touchDownY;
    private boolean moved;
    private boolean touchReleased;
    private Runnable clearRunnable;
    private int pendingDims;
    private int pendingClears;
    private String savedHintText;
    private int savedHintColor;
    private boolean dimmed = false;

    @Override
    public boolean onTouch(GLView v, MotionEvent event) {
        // Only the hint text in verify mode handles touches. Returning true consumes ACTION_DOWN
        // so that the later MOVE and UP events arrive here.
        if (v.getId() == R.id.hint_text && stage == PasswordStage.VERIFY_PW) {
            final int eventX = (int) event.getX();
            final int eventY = (int) event.getY();
            
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dimmed = false;
                    savedHintText = hintText.getText().toString();
                    
                    touchDownX = eventX;
                    touchDownY = eventY;
                    // pendingDims and pendingClears count the runnables posted by presses. Each
                    // runnable decrements its count when it runs, and only the one that brings it
                    // to zero acts. Example: press, release and press again within 500 ms: the
                    // first runnable takes the count from 2 to 1 and does nothing, and the second
                    // takes it from 1 to 0 and may dim.
                    pendingClears ++;
                    pendingDims++;
                    touchReleased = false;
                    moved = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pendingDims--;
                            if (pendingDims <= 0 && !touchReleased) {
                                // The color is saved only when dimming, and ACTION_UP restores it
                                // only if dimmed is true.
                                savedHintColor = hintText.getCurrentTextColor();
                                hintText.setTextColor(Color.GRAY);
                                dimmed = true;
                            }
                        }
                    }, 500);
                    
                    // holding the hint for 10 seconds without moving clears the password
                    if (clearRunnable == null) {
                        // The same runnable instance is reused, and each press posts it again, so
                        // the queued copies match the pendingClears count.
                        clearRunnable = new Runnable() {
                            @Override
                            public void run() {
                                pendingClears--;
                                // The clear happens only when the finger is still down after 10
                                // seconds and never moved more than 50 pixels.
                                if (pendingClears <= 0 && !moved && !touchReleased) {
                                    // clear
                                    ForgotPasswordActivity.startPasswordSetting();
                                    UserBehaviorIpcManager.getInstance().report(false, "launcher_hide_clear_password", "clktime", String.valueOf(System.currentTimeMillis()));
                                }
                            }
                        };
                    }
                    postDelayed(clearRunnable, 10000);
                    break;
                case MotionEvent.ACTION_UP:
                    // Restores the text captured on ACTION_DOWN.
                    hintText.setText(savedHintText);
                    if (dimmed) {
                        hintText.setTextColor(savedHintColor);
                    }
                    touchReleased = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The threshold is 50 pixels on either axis; once set, moved stays true until
                    // the next press.
                    if (!moved && (Math.abs(touchDownX - eventX) > 50 || Math.abs(touchDownY - eventY) > 50)) {
                        moved = true;
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
        // Touches on other views, or in setup mode, are consumed as well.
        return true;
    }

    public enum PasswordStage {
        FIRST_SET_START, FIRST_SET_END, SECOND_SET_START, SECOND_SET_END, VERIFY_PW
    }

    /**
     * The display event is reported only when a launcher exists to start the activity.
     */
    private void launchForgotPassword() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            final Intent intent = new Intent(launcher,
                    ForgotPasswordActivity.class);
            launcher.startActivity(intent);
            
            UserBehaviorIpcManager.getInstance().report(false, "launcher_hide_forget_password_display", "clktime", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Set before the user draws; clearListener sets it to null so later strokes notify no one.
     */
    public void setListener(GesturePasswordListener listener) {
        this.listener = listener;
    }
    
    public void clearListener() {
        listener = null;
    }

    public interface GesturePasswordListener {
        /**
         * Receives the patternToString form of the confirmed pattern; onPasswordVerified is called
         * after a matching stroke in verify mode.
         */
        void onPasswordSet(String pwd);

        void onPasswordVerified();
    }
}
