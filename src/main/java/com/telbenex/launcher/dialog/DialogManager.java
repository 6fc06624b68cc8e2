package com.telbenex.launcher.dialog;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * Lets one launcher popup show at a time. A popup is shown through {@link #showDialog(int, Callable)}: its
 * callable (which shows it and answers whether it did) runs only while no other popup is showing and its type is
 * not in the cloud's "popups avoid" list; an evaded popup is reported to the listener. The popup's type is free
 * again once it is dismissed.
 */
public class DialogManager {
    private static final int NONE = -1;

    public interface DialogListener {
        void onPopupEvade(String className, int type);

        void onCrashReason(String reason);
    }

    private static DialogManager instance;

    private final Context context;
    private DialogListener listener;
    private final HashSet<Integer> avoided = new HashSet<Integer>();
    private int showing = NONE;
    private int dialogMode;

    private DialogManager(Context context) {
        this.context = context;
    }

    public static synchronized DialogManager getInstance(Context context) {
        if (instance == null) {
            Context app = context == null ? null : context.getApplicationContext();
            instance = new DialogManager(app != null ? app : context);
        }
        return instance;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setDialogMode(int mode) {
        dialogMode = mode;
    }

    public int getDialogMode() {
        return dialogMode;
    }

    /** The cloud's list of popup types not to show, comma separated; it replaces the previous list. */
    public synchronized void applyPopupsAvoid(String list) {
        avoided.clear();
        if (TextUtils.isEmpty(list)) {
            return;
        }
        for (String part : list.split(",")) {
            try {
                avoided.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not a popup type
            }
        }
    }

    public synchronized boolean isShowing() {
        return showing != NONE;
    }

    /** Whether a popup of this type may show now. */
    public synchronized boolean canShow(int type) {
        return !avoided.contains(type) && (showing == NONE || showing == type);
    }

    /** Marks a popup of this type as showing (the caller shows it itself); false when it may not show now. */
    public boolean showDialog(int type) {
        return showDialog(type, null);
    }

    /**
     * Runs the callable, which shows the popup, when a popup of this type may show; the popup then counts as
     * showing when the callable answered true. An evaded popup is reported with the callable's class.
     */
    public boolean showDialog(int type, Callable<Boolean> show) {
        synchronized (this) {
            if (!canShow(type)) {
                evade(show, type);
                return false;
            }
            showing = type;
        }
        boolean shown = true;
        if (show != null) {
            try {
                Boolean result = show.call();
                shown = result != null && result;
            } catch (Exception e) {
                shown = false;
                if (listener != null) {
                    listener.onCrashReason(String.valueOf(e));
                }
            }
        }
        if (!shown) {
            synchronized (this) {
                if (showing == type) {
                    showing = NONE;
                }
            }
        }
        return shown;
    }

    private void evade(Callable<Boolean> show, int type) {
        if (listener != null) {
            listener.onPopupEvade(show == null ? "" : show.getClass().getName(), type);
        }
    }

    public synchronized void dismissDialog(int type) {
        if (showing == type) {
            showing = NONE;
        }
    }

    /** A popup of this type was dismissed (SmartDialog tells every dismissal). */
    public void onDialogDismissed(int type) {
        dismissDialog(type);
    }

    /** The window that showed the current popup is gone, and the popup with it. */
    public synchronized void removeWindowToken(IBinder token) {
        showing = NONE;
    }
}
