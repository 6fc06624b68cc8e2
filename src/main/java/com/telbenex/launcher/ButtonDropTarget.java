package com.telbenex.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.util.TypedValue;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.launcher.view.CustomAlertDialog;

/**
 * The "Remove" button of the bar that shows over the pages while an icon is dragged: a shortcut or folder dropped
 * on it leaves the home screen (a folder after the user confirms; its apps go back to the pages).
 */
public class ButtonDropTarget extends GLTextView implements DropTarget, DragController.DragListener {
    protected Launcher launcher;
    private boolean active;
    private final int normalColor = 0x00000000;
    private final int hoverColor = 0xccd32f2f;

    public ButtonDropTarget(Context context) {
        this(context, null);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setText(getLabel());
    }

    protected int getLabel() {
        return R.string.delete_target_label;
    }

    void setup(Launcher launcher) {
        this.launcher = launcher;
    }

    /** Whether an item can be dropped here: shortcuts, the launcher's widgets and folders, not apps. */
    protected boolean accepts(Object info) {
        return info instanceof FolderInfo || info instanceof LauncherWidgetInfo
                || (info instanceof ShortcutInfo && ((ShortcutInfo) info).itemType != ItemInfo.ITEM_TYPE_APPLICATION);
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        active = accepts(info);
        setVisibility(active ? VISIBLE : GONE);
        resetState();
    }

    @Override
    public void onDragEnd() {
        active = false;
        resetState();
    }

    /** Back to the look of no item over it. */
    public void resetState() {
        setBackgroundColor(normalColor);
    }

    @Override
    public boolean isDropEnabled() {
        return active && getVisibility() == VISIBLE;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        if (launcher != null && getParent() instanceof GLView) {
            int[] loc = new int[2];
            launcher.getDragLayer().getLocationInDragLayer(this, loc);
            outRect.set(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
        }
    }

    @Override
    public void onDragEnter(DragObject d) {
        setBackgroundColor(hoverColor);
        if (d.dragView != null) {
            d.dragView.setZone(DragView.DropZone.DeleteZone);
        }
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
        resetState();
        if (d.dragView != null && !d.dragComplete) {
            d.dragView.setZone(DragView.DropZone.HomeZone);
        }
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return accepts(d.info);
    }

    @Override
    public boolean handleDrop(DragObject d) {
        return false;
    }

    /** The shortcut leaves the home screen; a folder is dissolved once the user confirms. */
    @Override
    public void onDrop(final DragObject d) {
        if (d.info instanceof FolderInfo) {
            final FolderInfo folder = (FolderInfo) d.info;
            if (folder.items.isEmpty()) {
                launcher.removeFolderFromWorkspace(folder);
                return;
            }
            String title = getResources().getString(R.string.delete_target_dissolve_dialog_title) + " \""
                    + folder.title + "\"?";
            createConfirmDialog(null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launcher.dissolveFolder(folder);
                }
            }, null, title, getResources().getString(R.string.delete_target_dissolve_dialog_message),
                    getResources().getString(R.string.delete_target_dissolve_dialog_ok),
                    getResources().getString(R.string.dialog_cancel), false);
        } else if (d.info instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) d.info;
            LauncherHolder.getInstance().getModel().deleteItem(info);
            launcher.removeItemView(info);
        }
    }

    @Override
    public void completeDrop(DragController controller, DragObject d, DropTarget target) {
    }

    /**
     * A confirm dialog: confirmListener goes with confirmText, cancelListener with cancelText. It is shown at once.
     */
    public static Dialog createConfirmDialog(DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnClickListener confirmListener, DialogInterface.OnCancelListener onCancel,
            String title, String message, String confirmText, String cancelText, boolean highlight) {
        Dialog dialog = showConfirmDialog(cancelListener, confirmListener, onCancel, title, message, confirmText,
                cancelText, highlight);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /** The same dialog, made but not shown yet: the caller shows it. */
    public static Dialog showConfirmDialog(DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnClickListener confirmListener, DialogInterface.OnCancelListener onCancel,
            String title, String message, String confirmText, String cancelText, boolean highlight) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null || launcher.isFinishing()) {
            return null;
        }
        // The callers (the folder's dissolve, a moved widget's remove) show it as a CustomAlertDialog.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(launcher);
        builder.setTitle(launcher, title);
        builder.setMessage(message);
        builder.setPositiveButton(confirmText, confirmListener);
        builder.setNegativeButton(cancelText, cancelListener);
        CustomAlertDialog dialog = builder.create();
        if (onCancel != null) {
            dialog.setOnCancelListener(onCancel);
        }
        return dialog;
    }
}
