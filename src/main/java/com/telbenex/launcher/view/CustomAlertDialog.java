/*
 * A dialog on SmartDialog with an optional title, header, message or custom content, and up to two
 * buttons. Builder fills a private Params object, and createDialog pushes it into a new dialog
 * through Params.apply. show() displays it plainly; showDialog(true) restyles the buttons and
 * content and plays an enter animation first. In that custom style, dismissing runs an exit
 * animation before the real dismissal. The enterAnimation and exitAnimation fields double as
 * "animation running" flags: they block new dismissals or restyling until cleared by an
 * animation's end or by the dismiss listener.
 */
package com.telbenex.launcher.view;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.launcher.R;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.launcher.util.ViewUtils;
import com.telbenex.launcher.wizard.WizardHelper;

import java.lang.ref.WeakReference;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class CustomAlertDialog extends SmartDialog implements DialogInterface {

    /**
     * When true, dismiss() also clears the static WizardHelper.wizardActive flag, so other code
     * watching that flag sees the wizard as closed.
     */
    public boolean wizardMode = false;

    /**
     * Row metrics for createItemView: the margin and minimum height are in dp (converted with
     * DimenUtils.dpToPx), the text size is in sp, and dividerHeight is used directly as pixels.
     * 0xFF333333 is opaque dark grey and 0x33000000 is black with alpha 0x33, about 20%.
     */
    private static int itemMarginLeft = 16;
    private static int itemMinHeight = 50;
    private static int itemTextSize = 18;
    private static int itemTextColor = 0xFF333333;
    private static int dividerColor = 0x33000000;
    private static int dividerHeight = 1;
    private LinearLayout titleLayout;
    private TextView titleText;
    private LinearLayout buttonLayout;
    private Button positiveButton, negativeButton;
    private LinearLayout positiveLayout, negativeLayout;
    private FrameLayout contentLayout;
    private TextView contentText;
    private FrameLayout headerLayout;
    private String subtitle;
    public String tag;
    /**
     * Non-null only while the exit animation is running; dismissWithResult will not start another
     * dismissal until it is cleared.
     */
    private AnimationSet exitAnimation = null;
    private AnimationSet enterAnimation = null;
    /**
     * Chosen at show time by setCustomStyle; it decides whether dismissWithResult dismisses at
     * once or animates out first.
     */
    private boolean customStyle = false;
    public Style style = null;
    /**
     * Both flags are read only inside setCustomStyle, so they must be set before showDialog(true)
     * to have any effect.
     */
    private boolean positiveBold = true;
    private boolean highlightButton = true;
    /**
     * Called from onBackPressed after the default back handling has already run.
     */
    private BackListener backListener;

    public static interface BackListener {
        public void onBackPressed2();
    }

    public void setBackListener(BackListener mBackListener) {
        this.backListener = mBackListener;
    }

    /**
     * The layout is inflated here, so every setter below can be called right after construction
     * and before show.
     */
    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent because setContentView attaches it; all view fields are
        // looked up before that so later setters can use them.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_alert_dialog, null);
        titleLayout = (LinearLayout) root.findViewById(R.id.title_layout);
        headerLayout = (FrameLayout) root.findViewById(R.id.header_layout);
        titleText = (TextView) root.findViewById(R.id.title_text);
        buttonLayout = (LinearLayout) root.findViewById(R.id.btn_layout);
        positiveButton = (Button) root.findViewById(R.id.btn_positive);
        negativeButton = (Button) root.findViewById(R.id.btn_negative);
        positiveLayout = (LinearLayout) root.findViewById(R.id.btn_positive_layout);
        negativeLayout = (LinearLayout) root.findViewById(R.id.btn_negative_layout);
        contentLayout = (FrameLayout) root.findViewById(R.id.content_layout);
        contentText = (TextView) root.findViewById(R.id.content);
        setContentView(root);
    }

    @Override
    public void dismiss() {
        // Clearing the wizard flag happens even when the dismissal is deferred by an exit
        // animation or skipped because an animation is already running.
        if (wizardMode) {
            WizardHelper.wizardActive = false;
        }
        // Passing a null listener means no button callback runs. In plain style this dismisses at
        // once. In custom style it starts the exit animation, or does nothing while the enter or
        // exit animation is still running.
        dismissWithResult(null, 0);
        if (customStyle) {
            endPendingAnimation();
        }
    }

    /**
     * Both buttons get the same settings; padding must not be null, and its four sides are applied
     * in pixels.
     */
    public void setButtonTextStyle(boolean singleLine, TextUtils.TruncateAt ellipsize,
            Rect padding) {
        positiveButton.setSingleLine(singleLine);
        negativeButton.setSingleLine(singleLine);
        positiveButton.setEllipsize(ellipsize);
        negativeButton.setEllipsize(ellipsize);
        positiveButton.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        negativeButton.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /** The dialog goes by itself when the user taps outside it. */
    public void setAutoDismiss(boolean autoDismiss) {
        setCanceledOnTouchOutside(autoDismiss);
    }

    public void setPositiveBold(boolean positiveBold) {
        this.positiveBold = positiveBold;
    }

    public void setHighlightButton(boolean highlightButton) {
        this.highlightButton = highlightButton;
    }

    /**
     * Routes every button-driven dismissal. The plain style calls the listener and dismisses
     * immediately. The custom style defers both to the end of a 150 ms exit animation and ignores
     * the request while either animation field is set, so a tap during the 200 ms enter animation
     * is dropped.
     */
    public void dismissWithResult(final DialogInterface.OnClickListener listener, final int which) {
        if (!customStyle) {
            clickAndDismiss(listener, which);
        } else if (exitAnimation == null && enterAnimation == null) {
                startExitAnimation(listener, which);
        }
    }

    /**
     * Wraps the caller's listener so the animation flags are always reset on dismissal, even when
     * the listener is null, as Builder may pass.
     */
    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                exitAnimation = null;
                enterAnimation = null;
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                // This call goes back through this override and installs a fresh wrapper around
                // null. The caller's listener therefore fires only for the first dismissal; later
                // ones just reset the flags.
                setOnDismissListener(null);
            }
        };

        WeakReference<OnDismissListener> mOnDismissListener = new WeakReference<>(
                onDismissListener);
        super.setOnDismissListener(mOnDismissListener.get());
    }

    /**
     * Runs the button callback first, then calls the base dismiss directly. Calling this class's
     * dismiss() here would re-enter dismissWithResult and, in custom style, start another exit
     * animation.
     */
    public void clickAndDismiss(DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(CustomAlertDialog.this, which);
        }

        super.dismiss();
    }

    @Override
    public void show() {
        // The plain path: no restyling and no enter animation.
        showDialog(false);
    }

    /**
     * Applies the optional custom style and then shows the dialog, returning whatever showSafely
     * reports. The flag is stored before the check, so a call made while an animation is pending
     * switches the mode but returns false without showing.
     */
    public boolean setCustomStyle(boolean custom) {
        customStyle = custom;
        if (customStyle) {
            if (exitAnimation != null || enterAnimation != null) {
                return false;
            }
            buttonLayout.setPadding(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams positiveParams = (ViewGroup.MarginLayoutParams)
                    positiveLayout.getLayoutParams();
            positiveParams.setMargins(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams negativeParams = (ViewGroup.MarginLayoutParams)
                    negativeLayout.getLayoutParams();
            negativeParams.setMargins(0, 0, 0, 0);

            // Content margin is 16 dp in pixels; for example, a density of 3 gives 48 px on every
            // side.
            int contentPadding = (int) (ScreenUtils.getDensity() * 16);
            int textColor = Color.parseColor("#333333");
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams)
                    contentText.getLayoutParams();
            contentParams.setMargins(contentPadding, contentPadding, contentPadding,
                    contentPadding);
            contentText.setTextColor(textColor);
            Typeface regular = TypefaceUtils.load(getContext().getAssets(),
                    "sans-serif-light");

            // A style replaces the default 16 dp margins with its own. The density is cast to int
            // before multiplying, so on a 1.5 density screen each margin value is multiplied by 1.
            if (style != null && style.enabled) {
                int dp2Pix = (int) ScreenUtils.getDensity();
                contentParams.setMargins(style.marginLeft * dp2Pix,
                        style.marginTop * dp2Pix,
                        style.marginRight * dp2Pix,
                        style.marginBottom * dp2Pix);
                contentText.setTextColor(style.textColor);
                contentText.setTextSize(style.textSize);
                contentText.setTypeface(regular);
            }

            // With highlighting, the bold side gets the blue text and keeps its layout background,
            // while the other side loses its background. Without highlighting, both buttons use
            // the plain colour and both backgrounds are removed.
            if (highlightButton) {
                if (positiveBold) {
                    positiveButton.setTypeface(regular, Typeface.BOLD);
                    negativeButton.setTextColor(textColor);
                    positiveButton.setTextColor(Color.parseColor("#4480F7"));
                    ViewUtils.setBackground(negativeLayout, null);
                    AnimatorUtils.animateVisible(positiveLayout, true);
                } else {
                    negativeButton.setTypeface(regular, Typeface.BOLD);
                    positiveButton.setTextColor(textColor);
                    negativeButton.setTextColor(Color.parseColor("#4480F7"));
                    ViewUtils.setBackground(positiveLayout, null);
                    AnimatorUtils.animateVisible(negativeLayout, true);
                }
            } else {
                negativeButton.setTextColor(textColor);
                positiveButton.setTextColor(textColor);
                ViewUtils.setBackground(negativeLayout, null);
                ViewUtils.setBackground(positiveLayout, null);
            }


            // Both separators are shown only in the custom style.
            findViewById(R.id.seprator).setVisibility(View.VISIBLE);
            findViewById(R.id.hori_seprator).setVisibility(View.VISIBLE);

            //animations
            AnimatorUtils.pressScale(positiveButton, 1.0f, 0.85f);
            AnimatorUtils.pressScale(negativeButton, 1.0f, 0.85f);

            startEnterAnimation();
        }
        // Reached for both plain and custom style; only the early return above skips showing.
        return super.showSafely();
    }

    /**
     * The custom flag is passed straight to setCustomStyle, whose return value is discarded here.
     */
    public void showDialog(boolean custom) {
        setCustomStyle(custom);
    }

    @Override
    public FrameLayout.LayoutParams createContentLayoutParams() {
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        return new FrameLayout.LayoutParams((int) (width * widthRatio),
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * Any existing title children are replaced, including the default title_text view, so a later
     * setTitle call no longer shows its text.
     */
    public void setTitleView(View view) {
        titleLayout.removeAllViews();
        titleLayout.addView(view);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the text view inside contentLayout is updated. A view added earlier by setContent stays
     * in place.
     */
    public void setMessage(CharSequence message) {
        contentLayout.setVisibility(View.VISIBLE);
        contentText.setText(message);
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Only hides the button's surrounding layout. Any value other than BUTTON_POSITIVE or
     * BUTTON_NEGATIVE is ignored.
     */
    public void hideButton(int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                positiveLayout.setVisibility(View.GONE);
                break;
            case BUTTON_NEGATIVE:
                negativeLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setButton(final int which, CharSequence text,
            final DialogInterface.OnClickListener listener) {
        switch (which) {
            case BUTTON_POSITIVE:
                buttonLayout.setVisibility(View.VISIBLE);
                positiveButton.setText(text);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button goes through dismissWithResult, so in custom style
                        // its listener runs only after the exit animation ends.
                        dismissWithResult(listener, which);
                    }
                });
                break;
            case BUTTON_NEGATIVE:
                buttonLayout.setVisibility(View.VISIBLE);
                negativeButton.setText(text);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative listener runs immediately, before dismiss() decides whether
                        // to animate. Its click therefore does not wait for the exit animation the
                        // way the positive click does.
                        if (listener != null) {
                            listener.onClick(CustomAlertDialog.this, which);
                        }
                        dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Replaces any previous custom content; the message text view is removed along with it.
     */
    public void setContent(View view) {
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    public void setHeaderView(View view) {
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.removeAllViews();
        headerLayout.addView(view);
    }

    @Override
    public void setTitle(CharSequence text) {
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(text);
    }

    public void setIcon(int drawableResId) {

    }

    public void setIcon(Drawable drawable) {

    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public String getSubtitle(){
        return this.subtitle;
    }

    public void endPendingAnimation() {
        // Looks up a tag keyed by positiveLayout's own id. Only an Animator stored there is ended;
        // a null or any other object is ignored.
        Object tag = positiveLayout.getTag(positiveLayout.getId());
        if (tag != null && tag instanceof Animator) {
            ((Animator) tag).end();
        }
    }

    /**
     * Builds one list-style row: a FrameLayout at least 50 dp tall holding left-aligned,
     * vertically centred 18 sp text 16 dp from the left, with a 1 px divider drawn along its
     * bottom edge. Builder.setTitle uses it as the title view.
     */
    private static View createItemView(Context context, String title) {
        FrameLayout itemFrame = new FrameLayout(context);
        itemFrame.setMinimumHeight(DimenUtils.dpToPx(itemMinHeight));

        TextView textView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtils.dpToPx(itemMarginLeft);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(itemTextColor);
        textView.setTextSize(itemTextSize);
        textView.setText(title);

        View dividerView = new View(context);
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        dividerParams.gravity = Gravity.BOTTOM;
        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(dividerColor);
        textView.setTypeface(TypefaceUtils.load(context.getAssets(), "sans-serif-light"));
        itemFrame.addView(textView);
        itemFrame.addView(dividerView);
        itemFrame.setVisibility(View.VISIBLE);

        return itemFrame;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Both parts end at 200 ms: the scale runs from 0 to 200 ms, and the slide starts at 100 ms
     * and lasts 100 ms. The set is built with a shared interpolator, so both decelerate.
     */
    private void startEnterAnimation() {
        enterAnimation = new AnimationSet(true);
        Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.material_dialog_anim);
        scaleAnimation.setDuration(200);
        enterAnimation.addAnimation(scaleAnimation);

        SlideAnimation moveAnimation = createSlideAnimation(false);
        moveAnimation.setDuration(100);
        moveAnimation.setStartOffset(100);
        enterAnimation.addAnimation(moveAnimation);

        enterAnimation.setInterpolator(new DecelerateInterpolator());
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the field here is what unblocks dismissWithResult once the enter
                // animation has finished.
                enterAnimation = null;
            }
        });
        getContentView().startAnimation(enterAnimation);
    }

    private void startExitAnimation(final DialogInterface.OnClickListener listener, int which) {
        exitAnimation = new AnimationSet(true);
        Animation hideAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.material_dialog_anim_reverse);
        hideAnimation.setDuration(150);
        exitAnimation.addAnimation(hideAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener and the real dismissal run only after the exit animation finishes.
                // The field is cleared after that; the dismiss listener wrapper also clears it.
                clickAndDismiss(listener, which);
                exitAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        getContentView().startAnimation(exitAnimation);
    }

    private SlideAnimation createSlideAnimation(boolean exit) {
        SlideAnimation slideAnimation;
        // The first two arguments swap between the enter variant, built with exit false, and the
        // exit variant; the third is half the screen width.
        slideAnimation = new SlideAnimation(exit ? 0 : -2, exit ? -2 : 0.f, ScreenUtils.getScreenWidth() / 2, 0.f, 5f, exit, false);

        return slideAnimation;
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, so the dialog may already be cancelled when the back
        // listener is notified. The listener is called whether or not the dialog was cancelable.
        super.onBackPressed();
        if (backListener != null) {
            backListener.onBackPressed2();
        }
    }

    /**
     * Collects settings into a Params object; nothing touches a dialog until create or
     * createDialog.
     */
    public static class Builder {
        private CustomAlertDialog.Params params;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            params = new CustomAlertDialog.Params(context, theme);
        }

        /**
         * Uses a row built by createItemView as the title. In Params.apply this takes priority
         * over any plain title or icon.
         */
        public CustomAlertDialog.Builder setTitle(Context context, String title){
            params.titleView = createItemView(context, title);
            return this;
        }

        public CustomAlertDialog.Builder setMessage(int messageId) {
            // If the string lookup throws, the exception is swallowed and the previous message,
            // possibly null, is kept.
            try {
                params.message = params.context.getString(messageId);
            } catch (Exception e) {
            }
            return this;
        }

        public CustomAlertDialog.Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public CustomAlertDialog.Builder setPositiveButton(int textId,
                DialogInterface.OnClickListener listener) {
            params.positiveText = params.context.getString(textId);
            params.positiveListener = listener;
            return this;
        }

        public CustomAlertDialog.Builder setPositiveButton(CharSequence text,
                DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public CustomAlertDialog.Builder setNegativeButton(int textId,
                DialogInterface.OnClickListener listener) {
            params.negativeText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }
        public CustomAlertDialog.Builder setHeaderView(View view) {
            params.headerView = view;
            return this;
        }

        public CustomAlertDialog.Builder setNegativeButton(CharSequence text,
                DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public CustomAlertDialog.Builder setOnDismissListener(
                DialogInterface.OnDismissListener onDismissListener) {
            params.dismissListener = onDismissListener;
            return this;
        }

        public CustomAlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            params.keyListener = onKeyListener;
            return this;
        }

        public CustomAlertDialog create() {
            return createDialog(0);
        }

        /**
         * A non-zero theme given to the Builder constructor wins; otherwise the argument is used.
         * create() passes 0, so with both at zero the dialog gets theme 0.
         */
        public CustomAlertDialog createDialog(int theme) {
            CustomAlertDialog dialog;
            if (params.theme == 0) {
                dialog = new CustomAlertDialog(params.context, theme);
            } else {
                dialog = new CustomAlertDialog(params.context, params.theme);
            }
            params.apply(dialog);
            dialog.setCancelable(params.cancelable);
            // Cancelable dialogs, the default, also cancel on an outside touch; a non-cancelable
            // dialog leaves that setting as it was.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.cancelListener);
            // Goes through the overriding setOnDismissListener, so the animation flags are reset
            // on dismissal even when no listener was given.
            dialog.setOnDismissListener(params.dismissListener);
            dialog.setOnKeyListener(params.keyListener);
            return dialog;
        }
    }

    /**
     * A plain holder for Builder's settings. A null text or view means that part is left alone,
     * except for buttons, which are hidden when their text is null.
     */
    private static class Params {
        public Context context;
        public int iconResId;
        public CharSequence title;
        public View titleView;
        public View headerView;
        public Drawable icon;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public int theme;
        public DialogInterface.OnCancelListener cancelListener;
        public boolean cancelable = true;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;
        public View contentView;
        public Style style;

        public Params(Context context, int theme) {
            this.context = context;
            this.theme = theme;
            style = new Style();
        }

        /**
         * Buttons are set or hidden before the header and content are added. Content goes in last,
         * replacing the message view set just above if both are present.
         */
        public void apply(CustomAlertDialog dialog) {
            if (titleView != null) {
                dialog.setTitleView(titleView);
            } else {
                if (title != null) {
                    dialog.setTitle(title);
                }
                if (icon != null) {
                    dialog.setIcon(icon);
                }
                if (iconResId >= 0) {
                    dialog.setIcon(iconResId);
                }
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // Params always creates a Style, so this check is what keeps a default, disabled style
            // off the dialog.
            if (style.enabled) {
                dialog.setStyle(style);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            } else {
                dialog.hideButton(BUTTON_POSITIVE);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            } else {
                dialog.hideButton(BUTTON_NEGATIVE);
            }
            if (headerView != null) {
                dialog.setHeaderView(headerView);
            }
            if (contentView != null) {
                dialog.setContent(contentView);
            }
        }
    }

    /**
     * Margins are in dp, multiplied by the truncated screen density in setCustomStyle. Text size
     * is passed to TextView.setTextSize and so is in sp, and textColor is an ARGB int.
     */
    private static class Style {
        public boolean enabled;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public int textSize;
        public int textColor;

        public Style() {
            super();
            enabled = false;
        }
    }
}
