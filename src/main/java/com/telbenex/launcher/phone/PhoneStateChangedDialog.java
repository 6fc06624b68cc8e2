/*
 * Post-call popup. The constructor inflates its layout once, bindCallInfo fills it in one of three
 * looks chosen by CallInfo.type, and the call and message buttons open a dial or SMS screen. Each
 * button or back-key exit marks the call handled on PhoneStateManager and reports a click code:
 * "1" for call, "2" for message, "4" for close, "5" for back. While the dialog is showing, a
 * launcher search reports "6" and dismisses it. showSafely adds the search listener only when
 * showing succeeds and dismiss removes it, so the launcher holds the listener just while the
 * dialog is up.
 */
package com.telbenex.launcher.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.util.LauncherDialerUtil;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.business.sdk.SearchSdk;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.SmartDialog;
import com.welrovan.dialer.activity.DialtactsActivity;

public class PhoneStateChangedDialog extends SmartDialog implements View.OnClickListener {

    private View dialogView;
    private TextView infoText;
    private TextView durationText;
    private TextView numberText;

    private ImageView callButton;
    private ImageView messageButton;
    private ImageView closeButton;
    private ImageView outgoingIcon;
    private ImageView picView;

    private CallInfo callInfo;

    private PhoneResultAdView adView;

    /**
     * A single instance, so the same object that showSafely adds is the one dismiss removes.
     */
    private InputListener listener = new InputListener();
    private Context context;

    public PhoneStateChangedDialog(Context context) {
        super(context, 1009);
        // Must be assigned before initViews, which reads context to resolve colours.
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.phone_state_changed_dialog, null);
        dialogView = view.findViewById(R.id.phone_state_changed_dialog_view);
        infoText = (TextView) view.findViewById(R.id.phone_state_dialog_info_text);
        durationText = (TextView) view.findViewById(R.id.phone_state_dialog_duration_text);
        numberText = (TextView) view.findViewById(R.id.phone_state_dialog_number_text);
        callButton = (ImageView) view.findViewById(R.id.phone_state_dialog_call_view);
        messageButton = (ImageView) view.findViewById(R.id.phone_state_dialog_message_view);
        closeButton = (ImageView) view.findViewById(R.id.phone_state_dialog_close_view);
        outgoingIcon = (ImageView) view.findViewById(R.id.phone_state_dialog_outgoing_icon);
        picView = (ImageView) view.findViewById(R.id.phone_state_dialog_pic_view);
        adView = (PhoneResultAdView) view.findViewById(R.id.phone_state_info_ad_view);

        // The root background must be a GradientDrawable for this cast; it is recoloured white in
        // place rather than replaced.
        GradientDrawable drawable = (GradientDrawable) dialogView.getBackground();
        drawable.setColor(context.getResources().getColor(R.color.white));

        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(view);
    }

    public PhoneResultAdView getAdView() {
        return adView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.phone_state_dialog_call_view:
                Logger2.logRemote("PhoneStateHelper", "onclick call button");
                if (callInfo != null) {
                    // The launcher's own dialer opens only when both settings are on; otherwise
                    // the system ACTION_DIAL handler gets the tel: URI.
                    boolean keyChooseContactMode = UpgradeSettings.getInstance()
                            .isKeyChooseContactMode();
                    boolean chooseLauncherContactMode = LauncherDialerUtil
                            .isChooseLauncherContactMode();
                    Uri uri = Uri.parse("tel:" + callInfo.number);
                    Intent intent = null;

                    if (keyChooseContactMode && chooseLauncherContactMode) {
                        intent = new Intent(context, DialtactsActivity.class);
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(uri);
                        // The dialer activity is opened with tab extra 1 and the number prefilled.
                        intent.putExtra("EXTRA_SHOW_TAB", 1);
                    } else {
                        intent = new Intent(Intent.ACTION_DIAL, uri);
                    }
                    context.startActivity(intent);
                }
                // Dismissal, marking the call handled and reporting the click all happen even when
                // no CallInfo was bound.
                dismiss();
                PhoneStateManager.instance.setCallHandled(true);

                PhoneStateManager.instance.reportClick("1");
                break;

            case R.id.phone_state_dialog_message_view:
                Logger2.logRemote("PhoneStateHelper", "onclick message button");
                if (callInfo != null) {
                    Uri uri = Uri.parse("smsto:" + callInfo.number);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    context.startActivity(it);
                }
                dismiss();
                PhoneStateManager.instance.setCallHandled(true);
                PhoneStateManager.instance.reportClick("2");
                break;
            case R.id.phone_state_dialog_close_view:
                Logger2.logRemote("PhoneStateHelper", "onclick close button");
                dismiss();
                PhoneStateManager.instance.setCallHandled(true);
                PhoneStateManager.instance.reportClick("4");
                break;
        }
    }

    /**
     * The width is the screen width times the inherited widthRatio, so at 1080 px and a ratio of
     * 0.9 the content is 972 px wide; the height fills the parent.
     */
    @Override
    public FrameLayout.LayoutParams createContentLayoutParams() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        return new FrameLayout.LayoutParams((int) (screenWidth * widthRatio), FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean showSafely() {
        // The search listener is added only when the base class reports that the dialog actually
        // showed.
        boolean result = super.showSafely();
        if (result) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null) {
                launcher.addSearchListener(listener);
            }
        }

        return result;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.removeSearchListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog through the base class, then marks the call handled with click
        // code "5".
        super.onBackPressed();
        PhoneStateManager.instance.setCallHandled(true);
        PhoneStateManager.instance.reportClick("5");
    }

    //type: 1: outgoing; 2: ringing missing; 3:ringing
    public void bindCallInfo(CallInfo callInfo) {
        // Button colours are reset on every bind. A type other than 1, 2 or 3 only stores the info
        // and recolours, leaving the texts from the previous bind.
        this.callInfo = callInfo;
        GradientDrawable drawable = (GradientDrawable) messageButton.getBackground();
        drawable.setColor(context.getResources().getColor(
                R.color.phone_state_message_button_color));
        drawable = (GradientDrawable) callButton.getBackground();
        drawable.setColor(context.getResources().getColor(
                R.color.phone_state_call_button_color));
        switch (callInfo.type) {
            case 1:
                showOutgoingCall(callInfo);
                break;
            case 2:
                showMissedCall(callInfo);
                break;
            case 3:
                showRingingState(callInfo);
                break;
        }
    }

    /**
     * The contact name is preferred over the raw number, and the formatted duration is shown large
     * at 40 sp.
     */
    private void showOutgoingCall(CallInfo callInfo) {
        infoText.setText(R.string.phone_state_outgoing_duration_text);
        if (!TextUtils.isEmpty(callInfo.name)) {
            numberText.setText(callInfo.name);
        } else {
            numberText.setText(callInfo.number);
        }
        outgoingIcon.setVisibility(View.VISIBLE);
        picView.setImageResource(R.drawable.phone_state_pic_man);

        String duration = PhoneStateManager.instance.formatDuration(callInfo.duration);
        durationText.setTextColor(
                context.getResources().getColor(R.color.dialog_ssl_text_font_color));
        durationText.setTextSize(40);
        durationText.setText(duration);
    }

    /**
     * Roles swap here: the name or number goes into durationText at 27 sp, and numberText holds
     * the time label joined by a full-width colon. A label "Time" and a time "10:05" give
     * "Time：10:05".
     */
    private void showMissedCall(CallInfo callInfo) {
        infoText.setText(R.string.phone_state_ringing_missing_text);
        outgoingIcon.setVisibility(View.GONE);
        picView.setImageResource(R.drawable.phone_state_pic_phone);
        durationText.setTextColor(context.getResources().getColor(
                R.color.phone_state_missing_number_color));
        durationText.setTextSize(27);
        if (!TextUtils.isEmpty(callInfo.name)) {
            durationText.setText(callInfo.name);
        } else {
            durationText.setText(callInfo.number);
        }
        String time = context.getResources().getString(R.string.phone_state_ringing_time_text);
        String text = time + "\uff1a" + callInfo.time;
        numberText.setText(text);
    }

    /**
     * Matches the outgoing look, except that the outgoing icon is hidden and the ringing label is
     * used.
     */
    private void showRingingState(CallInfo callInfo) {
        infoText.setText(R.string.phone_state_ringing_duration_text);
        outgoingIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(callInfo.name)) {
            numberText.setText(callInfo.name);
        } else {
            numberText.setText(callInfo.number);
        }

        picView.setImageResource(R.drawable.phone_state_pic_man);
        durationText.setTextColor(
                context.getResources().getColor(R.color.dialog_ssl_text_font_color));
        durationText.setTextSize(40);
        durationText.setText(PhoneStateManager.instance.formatDuration(callInfo.duration));
    }

    /**
     * A search started over the dialog reports "6" and closes the dialog, which gives way to it.
     */
    private class InputListener implements SearchSdk.SearchCallback {

        @Override
        public boolean onEvent(String query) {
            PhoneStateManager.instance.reportClick("6");
            // dismiss also removes this listener from the launcher, so one search closes the
            // dialog only once.
            dismiss();
            return false;
        }
    }
}
