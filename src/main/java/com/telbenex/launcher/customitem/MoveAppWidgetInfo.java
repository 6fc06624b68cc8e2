/*
 * Represents a moved widget as a placeholder shortcut on the workspace. It stores the old widget
 * id and provider, inflates a small or large placeholder layout, and saves the provider as its
 * intent. Tapping the add area starts widget selection on the launcher and schedules a guide toast
 * naming the provider. Tapping the delete icon opens a confirm dialog whose listeners report the
 * outcome and may remove the placeholder. createView caches the view it inflates, and
 * removeShortcut needs that cached view to take it out of its cell layout.
 */
package com.telbenex.launcher.customitem;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.ButtonDropTarget;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.PopupManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.move.WidgetIconReport;
import com.telbenex.launcher.view.CustomAlertDialog;

public class MoveAppWidgetInfo extends CustomShortcutInfo implements GLView.OnClickListener {
    /**
     * Id of the widget this placeholder stands for, also written to the appWidgetId column. It is
     * -1 until the constructor sets it.
     */
    public int widgetId = -1;
    public ComponentName provider;
    /**
     * Source of the label and the icon resource id used by the views and the toast.
     * setProviderInfo can replace it.
     */
    public AppWidgetProviderInfo providerInfo;

    public MoveAppWidgetInfo(int widgetId, ComponentName provider,
            AppWidgetProviderInfo providerInfo) {
        super(widgetId, provider);
        this.widgetId = widgetId;
        this.provider = provider;
        // Every placeholder gets itemType 102 and state 0, whatever the superclass constructor
        // left in them.
        state = 0;
        itemType = 102;
        this.providerInfo = providerInfo;
    }

    /** The placeholder of a moved widget whose provider is installed here; null when it is not. */
    public static MoveAppWidgetInfo forProvider(Context context, int widgetId, ComponentName provider) {
        // Linear scan over all installed providers, comparing ComponentName with equals. The first
        // match wins.
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            if (info.provider.equals(provider)) {
                return new MoveAppWidgetInfo(widgetId, provider, info);
            }
        }
        return null;
    }

    /** Saved with its provider as the intent's component, so the loader makes the placeholder again. */
    @Override
    public void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        // toUri(0) turns the component-only intent into a string for the intent column.
        values.put("intent", new Intent().setComponent(provider).toUri(0));
        values.put("appWidgetId", widgetId);
    }

    /**
     * Set by createView and cleared by onDestroy2. removeShortcut passes it to removeViewInLayout,
     * so it must be the view currently in the cell layout.
     */
    private GLView view;
    /**
     * Uses the application context because it runs later from the handler. It inflates its own
     * layout, loads the icon from the provider package's resources using providerInfo.icon, and
     * shows the label across the top of the screen for the long duration.
     */
    private Runnable showToastRunnable = new Runnable() {
        @Override
        public void run() {
            Context context = LauncherApplication.getAppContext();
            Toast toast = new Toast(context);
            View layout = LayoutInflater.from(context).inflate(
                    R.layout.toast_guide_reverse_app_widget, null);
            ImageView iconView = (ImageView) layout.findViewById(R.id.iv_appwidget_icon);
            try {
                iconView.setImageDrawable(context.getPackageManager()
                        .getResourcesForApplication(provider.getPackageName())
                        .getDrawable(providerInfo.icon));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            TextView textView = (TextView) layout.findViewById(R.id.tv_appwidget_desc);
            textView.setText(providerInfo.label);

            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.show();
        }

    };

    @Override
    public GLView createView(Context context, ThemeResolver theme) {
        // A 1x1 span gets the small layout, with the plain label on tv_add, which is also
        // clickable. Any larger span gets the big layout, with the label inserted into the
        // move_widget_icon_title format string, and tv_add is not wired there.
        if (spanX <= 1 && spanY <= 1) {
            view = com.cmcm.gl.view.LayoutInflater.from(context).inflate(R.layout.move_app_widget_shortcut_small,
                    null);
            view.findViewById(R.id.giv_del).setOnClickListener(this);
            view.findViewById(R.id.tv_add).setOnClickListener(this);
            view.findViewById(R.id.gll_add).setOnClickListener(this);
            ((GLTextView) view.findViewById(R.id.tv_add)).setText(providerInfo.label);
        } else {
            view = com.cmcm.gl.view.LayoutInflater.from(context).inflate(R.layout.move_app_widget_shortcut_big,
                    null);
            String title = String.format(
                    context.getString(R.string.move_widget_icon_title), providerInfo.label);
            ((GLTextView)view.findViewById(R.id.tv_add)).setText(title);
            view.findViewById(R.id.giv_del).setOnClickListener(this);
            view.findViewById(R.id.gll_add).setOnClickListener(this);
        }
        view.setTag(this);
        return view;
    }

    @Override
    public void onAttach() {
        // Keeps the cached view, so removeShortcut can detach the view made by createView.
        super.onRefresh();
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onRelease() {
    }

    @Override
    public String getPackageName() {
        return "MoveAppWidgetInfo";
    }

    @Override
    public void loadTitle(Context context) {

        // Rather than loading a title, this starts widget selection. It uses the passed context
        // when that is the Launcher and otherwise falls back to the held launcher instance.
        Launcher launcher = context instanceof Launcher ? (Launcher) context
                : LauncherHolder.getInstance().getLauncher();
        launcher.startSelectWidget(this);

        Logger2.logFile("MoveAppWidget", "[MoveAppWidgetInfo] " + "start to select widget: "
                + "origin provider = " + provider);

        // Removing any pending toast first means rapid repeated taps schedule only one toast,
        // shown 500 ms after the last tap.
        ThreadManager.getHandler(0).removeCallbacks(showToastRunnable);
        ThreadManager.postDelayed(0, showToastRunnable, 500L);
    }

    @Override
    public int getType() {
        // Returns the logo drawable's resource id as the type value.
        return R.drawable.logo;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public void onDestroy2() {
        // Releases the cached view after the superclass cleanup, so createView has to run again
        // before the view is used.
        super.onDestroy2();
        view = null;
    }

    /**
     * Each dialog outcome reports a different code. Only the positive-button listener removes the
     * shortcut, together with its screen if that screen is left empty.
     */
    private void showRemoveDialog() {
        // The three listeners report codes 2, 1 and 3 for the listener passed first, the one
        // passed second, and the cancel listener. Only the second one also calls
        // removeShortcut(true).
        Resources res = LauncherHolder.getInstance().getContext().getResources();
        DialogInterface.OnClickListener removeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WidgetIconReport.reportWidgetIconRemove(provider.flattenToShortString(), "2");
            }
        };
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeShortcut(true);
                WidgetIconReport.reportWidgetIconRemove(provider.flattenToShortString(), "1");
            }
        };

        DialogInterface.OnCancelListener deleteDialogCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WidgetIconReport.reportWidgetIconRemove(provider.flattenToShortString(), "3");
            }
        };

        String title = res.getString(R.string.move_widget_remove_title);
        String message = res.getString(R.string.remove_app_dialog_message_widget);
        String positive = res.getString(R.string.dialog_confirm);
        String negative = res.getString(R.string.dialog_cancel);

        Dialog dia = ButtonDropTarget.showConfirmDialog(removeClickListener,
                cancelClickListener, deleteDialogCancelListener, title, message, positive, negative, false);
        // showConfirmDialog may return null or another Dialog type, and only a CustomAlertDialog
        // is shown here.
        if ((dia != null) && (dia instanceof CustomAlertDialog)) {
            CustomAlertDialog deleteDialog = (CustomAlertDialog) dia;
            deleteDialog.showDialog(true);
        }
    }

    /**
     * Returns early without touching anything if no launcher is held. If the model is missing, the
     * view is removed but the stored row stays.
     */
    public void removeShortcut(boolean isNeedRemoveEmptyScreen) {
        Logger2.logFile("MoveAppWidget", "[MoveAppWidgetInfo] removeMoveWidgetShortcut! "
                + "origin provider = " + provider + ", " + "isNeedRemoveEmptyScreen = "
                + isNeedRemoveEmptyScreen);

        final Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        // The parent layout is looked up from this item, so the item must still be placed on a
        // workspace screen.
        CellLayout layout = workspace.getParentCellLayout(this);
        // The view leaves the cell layout before removeEmptyScreen receives that layout, and the
        // model row is deleted last.
        layout.removeViewInLayout(view);
        if (isNeedRemoveEmptyScreen) {
            workspace.removeEmptyScreen(layout);
        }
        LauncherModel model = launcher.getModel();
        if (model == null) {
            return;
        }
        model.deleteItem(this);
    }

    @Override
    public void onClick(GLView view) {
        // Clicks are dropped while any popup is showing, so a tap behind an open popup starts
        // neither selection nor the dialog.
        if (PopupManager.getInstance().isShowing()) {
            return;
        }

        switch (view.getId()) {
            case R.id.gll_add:
            case R.id.tv_add:
                // Both add targets start selection and report a click with false. The delete icon
                // opens the dialog and reports true.
                loadTitle(view.getContext());
                WidgetIconReport.reportWidgetIconClick(false, provider.flattenToShortString());
                break;
            case R.id.giv_del:
                showRemoveDialog();
                WidgetIconReport.reportWidgetIconClick(true, provider.flattenToShortString());
                break;
        }
    }


    /**
     * The next createView or toast reads the label and icon from the replacement info.
     */
    public void setProviderInfo(AppWidgetProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }
}
