/*
 * Shows a consent dialog that pages through policy text with dot indicators and offers agree and
 * disagree buttons. Agreeing dismisses it and records acceptance through PolicyAuthManager.
 * Disagreeing dismisses it and opens a confirmation alert: its continue button records acceptance,
 * its quit button exits the launcher, and its header close icon opens a fresh copy of this dialog.
 * Both dialogs consume the back key and ignore outside touches, so their buttons are how they
 * close. Each step reports an action code to UserBehaviorIpcManager under a first-stage or
 * second-stage event name: "1" shown, "2" agree or continue, "3" disagree or quit, "4" close icon.
 */
package com.telbenex.launcher.view.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.shortcut.PolicyAuthManager;
import com.telbenex.launcher.view.CustomAlertDialog;
import com.telbenex.launcher.view.SmartDialog;

public class PolicyAuthDialog extends SmartDialog implements View.OnClickListener {
    /**
     * The current confirmation alert. showConfirmAgainDialog dismisses any earlier alert before
     * replacing it. dismissAlertDialog checks for null and isShowing, so it does nothing before
     * the first alert exists or after the alert has closed.
     */
    private CustomAlertDialog alertDialog;
    /**
     * A new PolicyAuthDialog opened by the alert's close icon. Any earlier one that is still
     * showing is dismissed first, so this instance keeps at most one replacement on screen.
     */
    private PolicyAuthDialog secondDialog = null;

    /**
     * The elapsedRealtime of the last accepted disagree or close-icon click. It starts at 0, so
     * the first click always passes unless the device booted less than 550 ms ago.
     */
    private long lastClickTime;

    public PolicyAuthDialog(Context context) {
        super(context, 1000);
        init();
    }

    private void init() {
        setContentView(R.layout.policy_auth_dialog);

        LinearLayout llPolicyIndicators = (LinearLayout) findViewById(R.id.ll_snap);
        findViewById(R.id.disagree_close).setOnClickListener(this);

        ViewPager vpPolicyList = (ViewPager) findViewById(R.id.vp_europe_policy);
        // The indicator is built only to link the pager with the dot layout, and the reference is
        // not kept.
        new PolicyPageIndicator(getContext(), vpPolicyList, llPolicyIndicators);

        Button btnAgree = (Button) findViewById(R.id.agree);
        btnAgree.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public FrameLayout.LayoutParams createContentLayoutParams() {
        // Width is the screen width times the inherited widthRatio, and height fills the parent.
        // For example, a 1080 px screen with a ratio of 0.8 gives 864 px.
        return new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * widthRatio),
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        // Swallow the back key so the dialog can only be closed through its buttons
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both the down and up events of the back key, which consumes
                // them. Every other key falls through to default handling.
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });
        super.show();

        // The event is reported only if super.show left the dialog visible, so a show that fails
        // sends no "1".
        if (isShowing()) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_upgrade_gdpr", "action", "1");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                dismiss();
                PolicyAuthManager.getInstance().applyPolicyChoice(true);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_upgrade_gdpr", "action", "2");
                break;
            case R.id.disagree_close:
                // Ignore repeated clicks within a short interval
                if(Math.abs(SystemClock.elapsedRealtime() - lastClickTime) < 550) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                dismiss();
                UserBehaviorIpcManager.getInstance().report(false, "launcher_upgrade_gdpr", "action", "3");
                // The alert is built with this dialog's context even though this dialog is already
                // dismissed. Its close icon is wired back to this instance's onClick.
                showConfirmAgainDialog();
                break;
            // This id belongs to the alert's header view, not to this dialog's layout. It reaches
            // this method only through the listener set in showConfirmAgainDialog.
            case R.id.dialog_iv_close:
                if(Math.abs(SystemClock.elapsedRealtime() - lastClickTime) < 550) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();

                dismissAlertDialog();
                // A new instance is created rather than showing this one again. The new instance
                // wires its own listeners and reports "1" again when shown.
                replaceWithNewDialog();
                UserBehaviorIpcManager.getInstance().report(false, "launcher_upgrade_gdpr_second", "action", "4");

                break;
        }
    }

    private void replaceWithNewDialog() {
        dismissSecondDialog();

        secondDialog = new PolicyAuthDialog(getContext());
        secondDialog.show();
    }

    private void dismissSecondDialog() {
        if (secondDialog != null && secondDialog.isShowing()) {
            secondDialog.dismiss();
        }
    }

    private void showConfirmAgainDialog() {
        dismissAlertDialog();

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
        builder.setMessage(R.string.policy_confirm_again_text);

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.splash_confirm_policy_header, null);
        // Routing the icon to this onClick is what makes the dialog_iv_close case reachable.
        headView.findViewById(R.id.dialog_iv_close).setOnClickListener(this);

        builder.setMessage(R.string.upgrade_policy_confirm_again_text);
        builder.setHeaderView(headView);
        builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PolicyAuthManager.getInstance().applyPolicyChoice(true);
                dismissAlertDialog();
                UserBehaviorIpcManager.getInstance().report(false, "launcher_upgrade_gdpr_second", "action", "2");
            }
        });
        alertDialog = builder.setNegativeButton(R.string.quit_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAlertDialog();
                UserBehaviorIpcManager.getInstance().report(false, "launcher_upgrade_gdpr_second", "action", "3");
                // The alert is dismissed and the event reported before the launcher is asked to
                // quit.
                quitLauncher();
            }
        }).createDialog(1000);

        alertDialog.setHighlightButton(true);
        alertDialog.setPositiveBold(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });
        alertDialog.showDialog(true);

        // The margins are set after showDialog, once the alert's content view can be found. They
        // are 5 and 8 converted by DisplayUtils.toPixelsInt for this context.
        View content = alertDialog.findViewById(R.id.content);
        ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        contentLp.topMargin = DisplayUtils.toPixelsInt(getContext(), 5.0F);
        contentLp.bottomMargin = DisplayUtils.toPixelsInt(getContext(), 8.0F);
        content.setLayoutParams(contentLp);

        UserBehaviorIpcManager.getInstance().report(false, "launcher_upgrade_gdpr_second", "action", "1");
    }

    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void quitLauncher() {
        Launcher.quitLauncher(getContext());
    }

    /**
     * Supplies the drawables, colors and dot resources that ExtraPageLayoutManager asks for, read
     * through its inherited context field. Looping is turned off for the policy pages.
     */
    class PolicyPageIndicator extends ExtraPageLayoutManager {

        public PolicyPageIndicator(Context context, ViewPager viewPager, ViewGroup pageIndicatorLayout) {
            super(context, viewPager, pageIndicatorLayout);
        }

        @Override
        public Drawable getIndicatorDrawable() {
            return context.getResources().getDrawable(R.drawable.scroll_bar_gray_indicator);
        }

        @Override
        public int getSymbolColor() {
            return context.getResources().getColor(R.color.policy_symbol);
        }

        @Override
        public int getEditTextColor() {
            return context.getResources().getColor(R.color.edit_text_color);
        }

        @Override
        public int getHighlightColor() {
            return context.getResources().getColor(R.color.splash_button_highlight_color);
        }

        @Override
        public boolean isLoopEnabled() {
            return false;
        }

        @Override
        public int getHighlightDotRes() {
            return R.drawable.dot_highlight_bg;
        }

        @Override
        public int getNormalDotRes() {
            return R.drawable.dot_normal_bg;
        }
    }
}
