package com.telbenex.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * The "Uninstall" button of the drag bar: an app dropped on it goes to the system's uninstaller; its icon stays
 * until the app is really removed.
 */
public class UninstallDropTarget extends ButtonDropTarget {

    public UninstallDropTarget(Context context) {
        this(context, null);
    }

    public UninstallDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLabel() {
        return R.string.uninstall_target_label;
    }

    @Override
    protected boolean accepts(Object info) {
        return info instanceof ShortcutInfo && ((ShortcutInfo) info).itemType == ItemInfo.ITEM_TYPE_APPLICATION
                && ((ShortcutInfo) info).getPackageName() != null;
    }

    @Override
    public void onDrop(DragObject d) {
        String pkg = ((ShortcutInfo) d.info).getPackageName();
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.startActivitySafely(intent, d.info);
    }
}
