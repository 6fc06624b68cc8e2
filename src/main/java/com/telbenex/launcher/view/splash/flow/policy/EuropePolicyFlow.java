/*
 * Draws the policy consent screen's start button and quit label on the splash surface, and turns
 * touches and dialog choices into policy acceptance or launcher exit. The constructor reads sizes
 * and labels, prepare measures the labels with the shared paint, and onSizeChanged then lays out
 * the button and builds its offscreen bitmap and shimmer animator. Prepare must run first because
 * the quit label's position uses its measured width. Releasing the start button, or choosing
 * continue in the confirm dialog, notifies the flow callback and marks the flow done, which stops
 * drawing; the dialog's quit choice exits the launcher.
 */
package com.telbenex.launcher.view.splash.flow.policy;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.launcher.folder.BezierCurve;
import com.telbenex.launcher.shortcut.PolicyAuthManager;
import com.telbenex.launcher.view.CustomAlertDialog;
import com.telbenex.launcher.view.splash.FlowCallback;
import com.telbenex.launcher.view.splash.SplashSurfaceView;

/**
 * <code>EuropePolicyFlow</code> represents the europe policy splash flow.
 */
public class EuropePolicyFlow extends PolicyFlow implements View.OnClickListener {

    /** Splash surface view. */
    private SplashSurfaceView surfaceView;

    /** Policy text span. */
    private SpannableString policySpan;

    /** Start of span in text. */
    private int tosStart;

    /** Start of span in text. */
    private int privacyStart;

    /** End of span in text. */
    private int tosEnd;

    /** End of span in text. */
    private int privacyEnd;

    /** Button rect. */
    private RectF buttonRect;

    /** Button bitmap rect. */
    private RectF confirmRect;

    /** Button bitmap. */
    private Bitmap buttonBitmap;

    /** Button canvas. */
    private Canvas buttonCanvas;

    /** Button paint. */
    private Paint buttonPaint;

    /** Shimmer fraction. */
    private float shimmerFraction;

    /** Shimmer curve. */
    private BezierCurve shimmerGradient;

    /** Text layout. */
    private StaticLayout textLayout;

    /** Animator. */
    private ValueAnimator shimmerAnimator;

    /** Start text witdth. */
    private int startTextWidth = -1;

    /**
     * Quit text width.
     */
    private int quitTextWidth = -1;

    /** Text offset x. */
    private int textOffsetX;

    /** Text offset y. */
    private int textOffsetY;

    /** Button center x. */
    private int buttonCenterX;

    /** Button center y. */
    private int buttonCenterY;

    /** Center x. */
    public float centerX = 0.0f;

    /** Center y. */
    public float centerY = 0.0f;

    /** Button left x. */
    private int buttonLeft;

    /** Quit Button left x. */
    private int quitButtonLeft;

    /** Description font size. */
    private float descFontSize = 0.0f;

    /** Button font size. */
    private float buttonFontSize = 0.0f;

    /** Button margin. */
    private int buttonMargin;

    /** Bottom padding. */
    private int bottomPadding;

    /** Button top. */
    private int buttonTop;

    /** Buton width. */
    private int buttonWidth;

    /** Button height. */
    private int buttonHeight;

    /** Confirm text bottom margin. */
    private int confirmTextBottom;

    /** Policy Dialog. */
    private CustomAlertDialog dialog;

    /** FlowCallback. */
    private FlowCallback flowListener;

    /** String start text. */
    private String startText;

    /** String quit text. */
    private String quitText;

    /**
     * Constructor.
     *
     * @param surfaceView    splash surface view
     * @param paint          shared paint
     * @param flowCallback   callback notified when the policy is confirmed
     */
    public EuropePolicyFlow(SplashSurfaceView surfaceView, Paint paint, FlowCallback flowCallback) {
        super(surfaceView, paint);

        this.surfaceView = surfaceView;

        descFontSize = resources.getDimension(R.dimen.splash_policy_desc_font);

        buttonMargin = (int) resources.getDimension(R.dimen.splash_button_width_margin);
        buttonHeight = (int) resources.getDimension(R.dimen.splash_confirm_button_height);
        // Starting the button one margin from the left edge leaves equal margins on both sides,
        // together with the width that onSizeChanged computes.
        buttonLeft = buttonMargin;

        bottomPadding = DimenUtils.dpToPx(2f);
        // This is the space kept between the quit row and the bottom area when onSizeChanged
        // places the buttons.
        confirmTextBottom = (int) resources.getDimension(R.dimen.splash_confirm_text_bottom);

        buttonFontSize = resources.getDimension(R.dimen.splash_policy_button_font);

        // The labels are fixed here; prepare measures them and draw reuses those widths for
        // centering.
        startText = resources.getString(R.string.start_text);
        quitText = resources.getString(R.string.quit_text);

        // The callback may be null; every use checks it first.
        this.flowListener = flowCallback;
    }

    /**
     * Init resources.
     */
    private void initResources() {
        // init button paint and bitmap
        buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaint.setColor(Color.parseColor("#4480F7"));
        // The bitmap is sized from buttonWidth and buttonHeight, so this must follow their
        // computation in onSizeChanged; a surface no wider than twice the margin gives a
        // non-positive width, and createBitmap throws.
        buttonBitmap = Bitmap.createBitmap(buttonWidth, buttonHeight, Bitmap.Config.ARGB_8888);
        buttonCanvas = new Canvas(buttonBitmap);
        shimmerGradient = new BezierCurve(new float[]{
                0.0f, 0.0f, 0.3f, 0.9f, 0.33f, 1.0f,
                0.35f, 0.75f, 0.95f, 0.0f, 1, 0
        }, 300);
        // These integer halves serve as the label's center and as the corner radius; an odd width
        // of 985 gives 492.
        buttonCenterX = (int) (buttonWidth / 2.0f);
        buttonCenterY = (int) (buttonHeight / 2.0f);

        // init shimmer animator
        shimmerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // Each pass takes one second and five repeats follow the first, so the value sweeps from 0
        // to 1 six times, easing out each time.
        shimmerAnimator.setDuration(1000);
        shimmerAnimator.setRepeatCount(5);
        shimmerAnimator.setInterpolator(new DecelerateInterpolator());
        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value arrives boxed and is unboxed into the field before the
                // surface is asked to redraw.
                shimmerFraction = (float) animation.getAnimatedValue();
                surfaceView.invalidate();
            }
        });
        // The animator starts immediately, so the animation begins as soon as the surface first
        // gets a size.
        shimmerAnimator.start();
    }

    /**
     * The paint is shared, so only the measured widths persist; draw resets the text size itself.
     * Until this runs, both widths stay -1, and they are truncated to int.
     */
    @Override
    public void prepare() {
        paint.setFakeBoldText(false);

        paint.setTextSize(buttonFontSize);
        startTextWidth = (int) paint.measureText(startText);
        quitTextWidth = (int) paint.measureText(quitText);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn once the policy has been accepted, nor before the surface has a size.
        if (flowDone || buttonBitmap == null) {
            return;
        }
        // The offscreen bitmap keeps its pixels between frames, so it is cleared to transparent
        // before the rounded button is painted again.
        buttonCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        // A corner radius equal to half the height makes the short ends fully round.
        buttonCanvas.drawRoundRect(confirmRect, buttonCenterY, buttonCenterY, buttonPaint);
        canvas.drawBitmap(buttonBitmap, buttonLeft, buttonTop, null);
        // The shared paint may carry another alpha or size from elsewhere, so both are reset
        // before the labels are drawn.
        paint.setAlpha(255);
        paint.setTextSize(buttonFontSize);
        // The button's horizontal center minus half the label width centers the text; with
        // buttonLeft 48, buttonCenterX 492 and a 160 px label, it starts at x 460. Adding a third
        // of the font size to the vertical center puts the baseline roughly mid-button.
        canvas.drawText(startText, buttonLeft + buttonCenterX - startTextWidth / 2f, buttonTop + buttonCenterY + buttonFontSize / 3, paint);
        // The quit label sits one button height below the start label, in the row that
        // onQuitTouchEvent tests.
        canvas.drawText(quitText, quitButtonLeft, buttonTop + buttonHeight + buttonCenterY + buttonFontSize / 3, paint);
    }

    /**
     * Every size change recomputes the whole layout and rebuilds the bitmap and animator.
     */
    @Override
    public void onSizeChanged(int format, int width, int height) {
        centerX = width / 2.0f;
        centerY = height / 2.0f;

        // For example, width 1080 and margin 48 give a 984 px button.
        buttonWidth = width - buttonMargin * 2;
        // This centers the quit label using the width from prepare; width 1080 and a 200 px label
        // give x 440.
        quitButtonLeft = (int) (centerX - quitTextWidth / 2.0f);

        // Two button heights are reserved above the bottom area and margin: one for the start
        // button and one for the quit row beneath it. With height 1920, bottomHeight 100,
        // buttonHeight 120 and confirmTextBottom 40, the start button spans y 1540 to 1660 and the
        // quit row 1660 to 1780.
        buttonTop = height - bottomHeight - buttonHeight * 2 - confirmTextBottom;
        buttonRect = new RectF(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight);
        // This rect sits at the bitmap's own origin and is used when drawing into the offscreen
        // canvas, while buttonRect holds the on-screen position.
        confirmRect = new RectF(0, 0, buttonWidth, buttonHeight);
        initResources();
    }

    /**
     * The hit test uses inclusive bounds; any action inside the button is reported as handled, but
     * only ACTION_UP confirms.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        if (touchX >= buttonLeft && touchX <= (buttonLeft + buttonWidth)) {
            if (touchY >= buttonTop && touchY <= (buttonTop + buttonHeight)) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onStartClick();
                }
                return true;
            }
        }

        // Touches outside the button are left to the superclass.
        return super.onTouchEvent(event);
    }

    /**
     * A touch on the quit label is reported without acting on it. The horizontal range is just the
     * measured label width from quitButtonLeft, and the vertical range is the row one button
     * height below the start button.
     */
    @Override
    public boolean onQuitTouchEvent(MotionEvent event) {

        float touchX = event.getX();
        float touchY = event.getY();
        if (touchX >= quitButtonLeft && touchX <= (quitButtonLeft + quitTextWidth)) {
            if (touchY >= (buttonTop + buttonHeight) && touchY <= (buttonTop + buttonHeight + buttonHeight)) {
                return true;
            }
        }

        return super.onQuitTouchEvent(event);
    }

    @Override
    public void invalidateView() {
        splashView.invalidate();
    }

    /**
     * This takes the same path as the dialog's continue choice, except that acceptance is marked
     * as coming from the button, which adds the action 2 report.
     */
    @Override
    public void onStartClick() {
        if (flowListener != null) {
            flowListener.onPolicyConfirmed();
        }
        invalidateView();
        onPolicyAccepted(true);
    }

    /**
     * Policy confirmed.
     *
     * @param fromButton whether the start button confirmed the policy
     */
    public void onPolicyAccepted(boolean fromButton) {
        // Setting flowDone makes draw return early from then on; the stored choice is always true,
        // whatever fromButton is.
        flowDone = true;
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        if (fromButton) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_new_start_gdpr", "action", "2");
        }
    }

    /**
     * Show confirm dialog.
     */
    @Override
    public void showConfirmDialog() {
        // Dismissing any showing dialog first keeps only one confirm dialog on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(splashView.getContext());
        builder.setMessage(R.string.policy_confirm_again_text);

        LayoutInflater dlgInflater = LayoutInflater.from(splashView.getContext());
        View headerView = dlgInflater.inflate(R.layout.splash_confirm_policy_header, null);
        headerView.setBackgroundResource(R.drawable.dialog_header_bg);
        // The close icon is routed to this class's onClick, which dismisses the dialog without
        // accepting or quitting.
        headerView.findViewById(R.id.dialog_iv_close).setOnClickListener(this);
        builder.setMessage(R.string.policy_confirm_again_text);
        builder.setHeaderView(headerView);
        // Both choices share one listener that branches on the button identifier.
        builder.setNegativeButton(R.string.quit_text, dialogClickListener);
        builder.setPositiveButton(R.string.continue_text, dialogClickListener);

        dialog = builder.createDialog(1000);
        // Touches outside don't cancel the dialog, and the key listener consumes every back-key
        // event, so only the two buttons or the close icon leave it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }});

        dialog.showDialog(true);
        // Showing the dialog logs two events: action 3 on the first-screen event and action 1 on
        // the second-screen event.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_new_start_gdpr", "action", "3");

        UserBehaviorIpcManager.getInstance().report(false, "launcher_new_start_gdpr_second", "action", "1");
    }

    /**
     * Dialog Click listener.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog held in the field is dismissed before the choice is handled.
            if (EuropePolicyFlow.this.dialog != null && EuropePolicyFlow.this.dialog.isShowing()) {
                EuropePolicyFlow.this.dialog.dismiss();
            }

            switch (which) {
                // Continue accepts just like the start button but without the button report,
                // logging action 2 on the second-screen event instead.
                case DialogInterface.BUTTON_POSITIVE:
                    if (flowListener != null) {
                        flowListener.onPolicyConfirmed();
                    }
                    invalidateView();
                    onPolicyAccepted(false);
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_new_start_gdpr_second", "action", "2");
                    break;
                // Quit logs action 4 before exiting the launcher, so the report is issued first.
                case DialogInterface.BUTTON_NEGATIVE:
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_new_start_gdpr_second", "action", "4");
                    Launcher.quitLauncher(splashView.getContext());
                    break;
                // Neutral or unknown buttons do nothing beyond the dismissal above.
                case DialogInterface.BUTTON_NEUTRAL:
                default:
                    break;
            }
        }
    };

    /**
     * Both link handlers test the same text and layout, differing only in the offset range
     * checked.
     */
    @Override
    public boolean onTosLinkTouchEvent(MotionEvent event) {
        return handleSpanClick(event, policySpan, textLayout, tosStart, tosEnd);
    }

    @Override
    public boolean onPrivacyLinkTouchEvent(MotionEvent event) {
        return handleSpanClick(event, policySpan, textLayout, privacyStart, privacyEnd);
    }

    /**
     * Only the dialog's close icon is handled here; it dismisses the dialog and logs action 3,
     * leaving the policy undecided.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_iv_close) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            UserBehaviorIpcManager.getInstance().report(false, "launcher_new_start_gdpr_second", "action", "3");
        }
    }

    /**
     * This restarts the shimmer from its first pass, and does nothing before the first size change
     * creates the animator.
     */
    @Override
    public void resumeAnimation() {
        if (shimmerAnimator != null) {
            shimmerAnimator.start();
        }
    }

    @Override
    public void release() {
        // The recycle check keeps repeated release calls from recycling the bitmap twice.
        if (buttonBitmap != null && !buttonBitmap.isRecycled()) {
            buttonBitmap.recycle();
        }
    }

    /**
     * @param event     MotionEvent
     * @param text      Spannable text
     * @param layout    StaticLayout
     * @param off_begin Begin position of SpanableString
     * @param off_end   End position of SpanableString
     */
    private boolean handleSpanClick(MotionEvent event, Spannable text, Layout layout, int off_begin, int off_end) {

        // With no layout there is no text to hit-test, so the touch is not claimed.
        if (layout == null) {
            return false;
        }

        int action = event.getAction();
        // Only press and release are considered; moves and other actions fall through and return
        // false without changing the selection.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            float dx = event.getX();
            float dy = event.getY();
            // The touch is converted to view content coordinates by removing padding and adding
            // scroll, then to layout coordinates by removing the text's drawing offset.
            int x = (int) dx - splashView.getPaddingLeft();
            int y = (int) dy - splashView.getPaddingTop();

            x += splashView.getScrollX();
            y += splashView.getScrollY();

            int toolx = x - textOffsetX;
            int tooly = y - textOffsetY;

            // The layout maps the y to a line and the x to the nearest character offset on that
            // line; a y above or below the text resolves to the first or last line.
            int line = layout.getLineForVertical(tooly);
            int off = layout.getOffsetForHorizontal(line, toolx);

            // Both ends are inclusive: with a range of 10 to 25, an offset of 25 still counts as a
            // hit.
            boolean isHandleClick = off >= off_begin && off <= off_end;

            Logger2.debug("EuropePolicyFlow", "handleClick: off=" + off + "  line=" + line + " start=" + off_begin + "  end=" + off_end + " isHandleClick=" + isHandleClick);

            if (isHandleClick) {
                // On press the range is highlighted; on release the hit is only claimed, and the
                // selection is left as it is.
                if (action != MotionEvent.ACTION_UP) {
                    // 起始位置
                    int start = text.getSpanStart(off_begin);
                    // 结束位置
                    int end = text.getSpanEnd(off_end);
                    // The selection is applied only when both positions lie inside the text and
                    // are in order.
                    if (start >= 0 && start < text.length()
                            && end >= 0 && end < text.length()
                            && start <= end) {
                        Selection.setSelection(text, start, end);
                    }
                }
                return true;
            } else {
                // A press or release outside the range clears any highlight.
                Selection.removeSelection(text);
            }
        }
        return false;
    }

    /**
     * Returns a fixed string for the privacy page.
     */
    @Override
    public String getPrivacyUrl() {
        return "http://www.vendor.example/protocol/site/privacy.html";
    }

    /**
     * Returns a fixed string for the terms page.
     */
    @Override
    public String getTermsUrl() {
        return "http://www.vendor.example/protocol/site/tos.html";
    }
}
