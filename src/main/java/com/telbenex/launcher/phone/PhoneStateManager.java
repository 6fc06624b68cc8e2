/*
 * Keeps the state of one call in fields that notifyCallState updates; every non-idle code also
 * starts loading the result-page ad. When a non-idle state returns to idle, onCallEnded builds a
 * CallInfo and resets the per-call fields. If the result page is on, it then posts showDialog to
 * the main thread, which replaces any open dialog and inserts an ad that is already loaded.
 * onAdReady later puts a newly arrived ad into an open dialog, and onAdClicked closes it.
 * callHandled is false from a dialog's display until setCallHandled or an ad click.
 */
package com.telbenex.launcher.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Follows a call through the codes PhoneStateChangedReceiver sends (1 outgoing, 2 ringing,
 * 3 off-hook, 0 idle). When the call ends and the call result page is on, the post-call dialog
 * shows it: type 1 outgoing (with its duration), 2 missed (with the ring time), 3 answered.
 */
public class PhoneStateManager implements ResultAdLoader.ResultAdListener {

    public static final PhoneStateManager instance = new PhoneStateManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The previous code, starting at 0 (idle). An idle code after idle ends nothing.
     */
    private int lastState;
    private boolean outgoing;
    private boolean answered;
    private long ringTime;
    private long offHookAt;
    private String number;
    private boolean callHandled = true;
    private ResultAdLoader adLoader;
    private PhoneStateChangedDialog dialog;

    private PhoneStateManager() {
    }

    /** The call result page setting; on until the user turns it off. */
    public boolean isDialogEnabled() {
        String stored = UpgradeSettings.getInstance().getKeyShowPhoneStateDialog();
        // Empty means never written, which counts as on. Any text other than "true" (in any case)
        // turns the page off.
        return TextUtils.isEmpty(stored) || Boolean.parseBoolean(stored);
    }

    /**
     * synchronized so the per-call fields change together. The dialog itself is shown later on the
     * main thread.
     */
    public synchronized void notifyCallState(int state, String callNumber) {
        // A null or empty number keeps the one already known. For example, a ringing code with the
        // number followed by an idle code without it still reports that number.
        if (!TextUtils.isEmpty(callNumber)) {
            number = callNumber;
        }
        switch (state) {
            case 1:
                outgoing = true;
                answered = false;
                break;
            case 2:
                // Only a ring that comes from idle starts a new incoming call. A ring during a
                // call (lastState 3) leaves the current call's fields as they are.
                if (lastState == 0) {
                    outgoing = false;
                    answered = false;
                    ringTime = System.currentTimeMillis();
                }
                break;
            case 3:
                // Off-hook after an outgoing code is that call connecting, not an answer; after
                // ringing, it is an answer.
                answered = !outgoing;
                // elapsedRealtime is used so the duration does not jump when the wall clock
                // changes.
                offHookAt = SystemClock.elapsedRealtime();
                break;
            case 0:
                if (lastState != 0) {
                    onCallEnded();
                }
                break;
            default:
                // An unknown code changes neither lastState nor the ad loader.
                return;
        }
        lastState = state;
        if (state != 0) {
            getAdLoader().loadAd();
        }
    }

    private void onCallEnded() {
        final CallInfo info = new CallInfo();
        info.number = number;
        info.name = lookUpName(number);
        if (outgoing || answered) {
            // Example: outgoing, off-hook at t, then idle at t+125 s gives type 1 with duration
            // 125.
            info.type = outgoing ? 1 : 3;
            // offHookAt 0 means the call never went off-hook here, so the duration is 0.
            info.duration = offHookAt > 0 ? (int) ((SystemClock.elapsedRealtime() - offHookAt) / 1000) : 0;
        } else {
            info.type = 2;
            // A missed call shows the time it started ringing as a local HH:mm clock time, e.g.
            // 14:05.
            info.time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(ringTime));
        }
        // The reset comes before the setting check so the next call starts clean even when no
        // dialog is shown. ringTime is only overwritten by the next ring from idle.
        outgoing = false;
        answered = false;
        offHookAt = 0;
        number = null;
        if (!isDialogEnabled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showDialog(info);
            }
        });
    }

    private void showDialog(CallInfo info) {
        // One dialog at a time: a newer call's result replaces the previous one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new PhoneStateChangedDialog(LauncherApplication.getAppContext());
        dialog.bindCallInfo(info);
        callHandled = false;
        if (getAdLoader().getAd() != null) {
            // An ad loaded during the call goes in at once. Otherwise onAdReady fills it in if the
            // ad arrives while the dialog is showing.
            dialog.getAdView().setAd(getAdLoader().getAd(), false);
        }
        dialog.showSafely();
        UserBehaviorIpcManager.getInstance().report(false, "launcher_call_resultpage_show",
                "type", String.valueOf(info.type));
    }

    private String lookUpName(String callNumber) {
        if (TextUtils.isEmpty(callNumber)) {
            return null;
        }
        Context context = LauncherApplication.getAppContext();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(callNumber));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // Only the first contact row is used; no match gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            // no contacts permission or provider
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Created on first use with this instance as its listener, so onAdReady and onAdClicked come
     * back here.
     */
    private ResultAdLoader getAdLoader() {
        if (adLoader == null) {
            adLoader = new ResultAdLoader();
            adLoader.setListener(this);
        }
        return adLoader;
    }

    public void setCallHandled(boolean handled) {
        callHandled = handled;
    }

    public boolean isCallHandled() {
        return callHandled;
    }

    /** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
    public String formatDuration(int seconds) {
        // Example: 3725 s gives h 1, m 2, s 5, shown as "1:02:05"; 125 s gives "2:05".
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** Where the shown ad came from, as ResultAdLoader codes it. */
    public String getSourceCode() {
        return getAdLoader().getAdSourceCode();
    }

    public void reportClick(String button) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_call_resultpage_click", "click", button);
    }

    public void reportAdShow(String value, String source, String show) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_call_resultpage_ad",
                "value", value, "adtype", source, "show_result", show);
    }

    @Override
    public void onAdReady() {
        // Posted to the main thread where the dialog is handled. An ad that arrives while no
        // dialog is showing stays in the loader for the next showDialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing() && getAdLoader().getAd() != null) {
                    dialog.getAdView().setAd(getAdLoader().getAd(), true);
                }
            }
        });
    }

    @Override
    public void onAdClicked() {
        // An ad click counts as dealing with the result page and closes it.
        callHandled = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
