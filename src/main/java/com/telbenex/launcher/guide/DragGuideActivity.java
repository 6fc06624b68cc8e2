/*
 * Full-screen tutorial where a looping demo in GuideIndicatorLayer drags guide icons onto folder
 * targets, while the user can also long-press and tap the icons. launch queues the start through
 * DialogManager under id 1004. onCreate wires the drag layer, workspace and indicator views to
 * this activity. onStart and onStop start and stop the demo loop, and onStop also reports how the
 * guide ended and closes the screen. The from extra selects whether the folder controller is set
 * inactive and which report event is sent.
 */
package com.telbenex.launcher.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.dialog.DialogManager;

import java.util.concurrent.Callable;

public class DragGuideActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    private GuideDragLayer dragLayer;
    private GuideWorkspace workspace;
    private GuideIndicatorLayer indicatorLayer;
    private GuideIndicatorView indicatorView;
    private int from;
    private boolean dragDone;
    private long startTime;

    /**
     * Does nothing when no Launcher instance is held. Otherwise the start runs as dialog 1004,
     * which onStop dismisses again; when from is 2, the folder controller is set inactive before
     * the activity starts.
     */
    public static void launch(final Context context, final int from) {
        final Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
            return;
        }

        DialogManager.getInstance(LauncherApplication.getAppContext()).showDialog(
            1004, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    if (from == 2 && launcher.getFolderController() != null) {
                        launcher.getFolderController().setActive(false);
                    }
                    Intent intent = new Intent(launcher, DragGuideActivity.class);
                    intent.putExtra("from", from);
                    launcher.startActivity(intent);
                    return true;
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtraPageLayoutManager.applyTo(this);
        setContentView(R.layout.activity_drag_guide);
        findViewById(R.id.button).setOnClickListener(this);

        dragLayer = (GuideDragLayer) findViewById(R.id.guide_drag_layer);
        workspace = (GuideWorkspace) findViewById(R.id.guide_workspace);
        indicatorLayer = (GuideIndicatorLayer) findViewById(R.id.guide_indicator_layer);
        indicatorView = (GuideIndicatorView) findViewById(R.id.guide_indicator_view);

        dragLayer.attach(this);
        workspace.setActivity(this);
        indicatorLayer.setup(this);
        findViewById(R.id.guide_mask_view);

        // The guide counts as shown as soon as it is created, whether or not the user finishes it.
        CommonPrefs.getInstance().setDragGuideShown(true);

        // Launches without the extra count as from 1.
        from = getIntent().getIntExtra("from", 1);
    }

    GuideDragLayer getDragLayer() {
        return dragLayer;
    }

    public GuideWorkspace getWorkspace() {
        return workspace;
    }

    /**
     * Hands the pressed icon to the workspace to begin a drag, with a ripple as feedback.
     * Returning true consumes the press, so no click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        workspace.beginDrag(view);
        indicatorView.startRipple();
        return true;
    }

    /**
     * The close button finishes the screen, and a tap on an icon image inside a GuideIcon toggles
     * that icon. Every click, including the close button, also plays a ripple.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button) {
            finish();
        } else if (view instanceof ImageView && view.getParent() instanceof GuideIcon) {
            ((GuideIcon) view.getParent()).toggle();
        }
        indicatorView.startRipple();
    }

    @Override
    protected void onStart() {
        super.onStart();
        indicatorLayer.start();
        startTime = System.currentTimeMillis();
    }

    /**
     * In the report, back is 0 once markDragDone was called and 1 otherwise. btime is the
     * milliseconds since onStart, so a start at 10000 and a stop at 14500 gives 4500. The screen
     * finishes whenever it stops, so leaving it ends the guide.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DialogManager.getInstance(LauncherApplication.getAppContext())
            .dismissDialog(1004);
        indicatorLayer.stop();
        if (from == 2) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_foldersort_guide",
                "display", "0", "back", dragDone ? "0" : "1",
                "click", "0", "btime", "" + (System.currentTimeMillis() - startTime));
        } else if (from == 1) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_desksort_guide",
                "dislpay", "1", "back", dragDone ? "0" : "1",
                "btime", "" + (System.currentTimeMillis() - startTime));
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by GuideIndicatorLayer from the second run of the demo loop onward.
     */
    public void markDragDone() {
        dragDone = true;
    }
}
