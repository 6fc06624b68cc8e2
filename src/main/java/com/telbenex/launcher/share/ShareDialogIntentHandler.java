/*
 * Shares an intent through the launcher's own theme share dialog rather than the system chooser.
 * prepareIntent appends the WEB_URL extra to the shared text. share shows the dialog, and on a
 * pick it either launches the chosen app directly or hands items with no resolved activity to a
 * handler for their type. The result callback hears the chosen target or a cancel. When the dialog
 * cannot be shown, or showing it fails, the base class startShare runs instead.
 */
package com.telbenex.launcher.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.telbenex.launcher.theme.ShareItem;
import com.telbenex.launcher.theme.ThemeShareAdapter;
import com.telbenex.launcher.theme.ThemeShareCallbacks;
import com.telbenex.launcher.theme.ThemeShareDialog;

public class ShareDialogIntentHandler extends BaseShareIntentHandler {
    private ThemeShareCallbacks.ShareResultCallback callback;

    public ShareDialogIntentHandler(Context context, Intent intent, ThemeShareCallbacks.ShareResultCallback callback) {
        super(context, intent, null, null);
        this.callback = callback;
    }

    @Override
    protected void prepareIntent() {
        super.prepareIntent();

        // Appends the URL with no separator; a missing WEB_URL appends nothing.
        String webUrl = intent.getStringExtra("WEB_URL");
        String extraText = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, extraText + (webUrl != null ? webUrl : ""));
    }

    @Override
    public boolean share(Context context) {
        return share(context, true);
    }

    public boolean share(Context context, boolean showProgress) {
        // Stores the context first because the click handler launches activities and builds
        // fallback handlers through this field.
        this.context = context;
        if (canShowDialog()) {
            ThemeShareDialog shareDialog = new ThemeShareDialog(context, showProgress);
            shareDialog.setListener(new ThemeShareDialog.ShareDialogListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Adapter adapter = parent.getAdapter();
                    ShareItem item = (ShareItem) adapter.getItem(position);
                    // Limits the shared intent to the picked app's package, and this restriction
                    // also carries into the fallback handlers below.
                    intent.setPackage(item.getPackageName());
                    ResolveInfo info = item.getResolveInfo();
                    if (info == null) {
                        // 没有解析到可用的应用时，交给对应类型的分享处理类
                        BaseShareIntentHandler handler = null;
                        // Items of the first or second share type go to their own handler. Any
                        // other type with no resolved activity is dropped, and the callback is not
                        // told.
                        if (item.getType() == ThemeShareAdapter.SHARE_TYPES[0]) {
                            handler = new ThemeShareHandlerA(ShareDialogIntentHandler.this.context, intent);
                        } else if (item.getType() == ThemeShareAdapter.SHARE_TYPES[1]) {
                            handler = new ThemeShareHandlerB(ShareDialogIntentHandler.this.context, intent);
                        }
                        if (handler != null) {
                            handler.share(ShareDialogIntentHandler.this.context);
                        }
                        if (callback != null && handler != null) {
                            // Reports the target the handler recorded during its share call.
                            callback.onShareTargetSelected(handler.shareTarget);
                        }
                        return;
                    }
                    if (callback != null) {
                        String pkg = info.activityInfo.packageName;
                        String cls = info.activityInfo.name;
                        ComponentName cn = new ComponentName(pkg, cls);
                        // Reported before launching, so the callback hears the target even if
                        // startActivity fails. For package com.a and class com.a.Send, the string
                        // is com.a/.Send.
                        callback.onShareTargetSelected(cn.flattenToShortString());
                    }
                    try {
                        // A launch failure, such as a missing activity, is logged rather than
                        // thrown, so the dialog click does not crash.
                        ShareDialogIntentHandler.this.context.startActivity(intent);
                    } catch (RuntimeException ex) {
                        Log.w("ShareData", "Cannot launch sharing activity:" + ex);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            // A failure to show the dialog falls back to the base class share.
            try {
                shareDialog.show();
            } catch (Exception e) {
                Log.w("ShareData", "Cannot show share dialog:" + e);
                return startShare();
            }
            // True means the dialog was shown, not that anything was shared.
            return true;
        }
        return startShare();
    }
}
