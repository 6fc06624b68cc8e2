/*
 * Lists, selects and deletes notes stored in the "Diary" table of a local SQLite database.
 * onCreate builds the views, opens the database and starts a load that queries on ThreadManager
 * queue 1, then hands the list to the adapter on queue 0. The adapter calls back through
 * ExtraPageCallback: onPageChanged receives a number that is compared with the item count, and
 * onVisibilityChanged switches edit mode. The edit button either opens NoteBookEditActivity or
 * toggles select-all. The delete button asks for confirmation, then deletes the selected ids in
 * one transaction and reloads. When the editor returns result code 22 with need_update set,
 * onResume reloads the list.
 */
package com.telbenex.launcher.extrascreen;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.common.Commons;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageCallback;
import com.telbenex.launcher.extrascreen.extrapage.bean.NoteBookItem;
import com.telbenex.launcher.extrascreen.extrapage.adapter.NoteBookContentAdapter;
import com.telbenex.launcher.extrascreen.extrapage.db.NoteDatabaseHelper;
import com.telbenex.launcher.menu.setting.KTitle;
import com.welrovan.dialer.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NoteBook页面
 */
public class NoteBookActivity extends FixBackPressActivity implements View.OnClickListener, ExtraPageCallback {
    private TextView titleBack;
    private ImageButton editButton;
    private KTitle title;
    private ListView listView;
    private Button deleteButton;
    /**
     * Set only through onVisibilityChanged (when the delete button exists) and cleared by
     * onBackPressed. It decides what the edit button and the back key do.
     */
    private boolean inEditMode;
    /**
     * Copied from the editor's result and read in onResume. The code shown never clears it after a
     * reload.
     */
    private boolean needUpdate;

    private ConfirmDialog deleteDialog;
    private NoteBookContentAdapter adapter;

    /**
     * Select-all toggle for the edit button. onVisibilityChanged resets it to false on each mode
     * change.
     */
    private boolean isAll = false;
    private List<NoteBookItem> noteList;
    private NoteDatabaseHelper database;

    /**
     * Runs after setContentView because it looks up top_bar_view and k_title in the inflated
     * layout. A view that is absent is skipped.
     */
    private void setupWindow() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (Exception e) {
            }
        }
        View topBar = findViewById(R.id.top_bar_view);
        // The translucent-status flag needs KitKat or later. Below that, only the top bar's
        // background is made transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && topBar != null) {
            topBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        View view = findViewById(R.id.k_title);
        if (view != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            // Pushes the title 25dp down so that it sits below the status bar the window now draws
            // under.
            layoutParams.topMargin = DimenUtils.dpToPx(25.0F);
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.notebook_activity_layout);
        setupWindow();
        initViews();
        // Starts the asynchronous load before the adapter exists. The posted UI step checks the
        // adapter for null before handing it the list.
        initDatabase();
        adapter = new NoteBookContentAdapter(this);
        adapter.setCallback(this);
        listView.setAdapter(adapter);
    }

    private void initDatabase() {
        database = new NoteDatabaseHelper(this, "Diary.db", null, 1);
        loadNotes();

    }

    /**
     * Builds a fresh list on each call, sorted by tag descending, and closes the cursor before
     * posting the result. An empty table leaves the list empty, and the report then sends num "0".
     */
    private void loadNotes() {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                noteList = new ArrayList<NoteBookItem>();
                Cursor cursor = database.getWritableDatabase().query("Diary", null, null, null,
                        null, null, "tag desc");
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String date = cursor.getString(cursor.getColumnIndex("date"));
                        String t = cursor.getString(cursor.getColumnIndex("title"));
                        String c = cursor.getString(cursor.getColumnIndex("content"));
                        String tag = cursor.getString(cursor.getColumnIndex("tag"));
                        noteList.add(new NoteBookItem(id, date, t, c, tag));
                    } while (cursor.moveToNext());
                }
                cursor.close();

                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setData(noteList);
                            UserBehaviorIpcManager
                                    .getInstance()
                                    .report(false, "launcher_negative_notes_list",
                                            "click",
                                            "0",
                                            "num",
                                            "" + (noteList == null ? "0" : noteList.size()),
                                            "display",
                                            "0");

                        }
                    }
                });
            }
        });

    }

    /**
     * Updates the activity's buttons and flags before the adapter, but only when an adapter
     * exists.
     */
    private void applyEditMode(boolean isEditMode) {
        if (adapter != null) {
            onVisibilityChanged(isEditMode);
            adapter.setEditMode(isEditMode);
        }
    }

    private void initViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.lv_content);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        // Delete stays disabled until onPageChanged reports a nonzero value.
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(this);
        initDeleteDialog();
    }

    private void initTitleBar() {
        titleBack = (TextView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);

        editButton = (ImageButton) findViewById(R.id.action_img_btn);
        editButton.setOnClickListener(this);
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageDrawable(getResources().getDrawable(R.drawable.dialer_edit_ic));

        // The cast assumes the edit button sits in a RelativeLayout. The margin is 6dp from the
        // right edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editButton
                .getLayoutParams();
        params.rightMargin = DimenUtils.dpToPx(6.0F);
        editButton.setLayoutParams(params);

        title = (KTitle) findViewById(R.id.k_title);
        title.setTitle(R.string.notes);
    }

    /**
     * On confirm, the delete and the reload are both posted to queue 1. The dialog then closes,
     * edit mode is left, and UpgradeSettings records that the notebook database changed.
     */
    private void initDeleteDialog() {
        deleteDialog = ConfirmDialog
                .create(this, getResources().getString(R.string.delete_selected_notes),
                        getResources().getString(R.string.dialer_cancel),
                        getResources().getString(R.string.dialer_confirm),
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                deleteSelectedNotes();
                                reloadNotes();
                                deleteDialog.dismiss();
                                applyEditMode(false);
                                UpgradeSettings.getInstance().setKeyNotebookDatabaseChange(true);
                            }

                            @Override
                            public void onCancel() {
                                deleteDialog.dismiss();
                            }
                        });

        Window window = deleteDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // Sets the dialog width to the screen width minus 32dp. For example, a 1080px
                // screen at 3px per dp gives 1080 − 96 = 984px.
                params.width = Commons.getScreenWidth(LauncherApplication.getInstance())
                        - DimenUtils.dpToPx(32.0F);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
        }

        // Called after the window attributes are set.
        deleteDialog.create();
    }

    private void reloadNotes() {
        loadNotes();
    }

    /**
     * Deletes each selected id inside one transaction. The selection is cleared only if every
     * delete succeeds; on an exception endTransaction rolls the deletes back and the selection
     * stays.
     */
    private void deleteSelectedNotes() {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArrayList<String> idArray = NoteBookItem.getSelectedIds();
                SQLiteDatabase sql = database.getWritableDatabase();
                sql.beginTransaction();
                try {
                    for (String item : idArray) {
                        sql.delete("Diary", "id=?", new String[] {
                                item
                        });
                    }
                    sql.setTransactionSuccessful();
                    NoteBookItem.clearSelection();
                } catch (Exception e) {
                } finally {
                    sql.endTransaction();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.title_back) {
            onBackPressed();
            UserBehaviorIpcManager.getInstance().report(false, "launcher_negative_notes_list", "click", "4", "num", "0");
        } else if (id == R.id.action_img_btn) {
            // In edit mode, each tap flips select-all. The first tap after entering sets isAll to
            // true, shows the choose-all icon and selects every item. Outside edit mode, the tap
            // opens the editor with a null item.
            if (inEditMode) {
                isAll = !isAll;
                editButton.setImageResource(isAll ? R.drawable.note_edit_choose_all : R.drawable.note_edit_choose_all_negative);
                adapter.setAllSelected(isAll);
            } else {
                onDataChanged(null);
                UserBehaviorIpcManager
                        .getInstance()
                        .report(false, "launcher_negative_notes_list", "click", "1", "num", "0");
            }
        } else if (id == R.id.btn_delete) {
            if (deleteDialog != null) {
                deleteDialog.show();
                UserBehaviorIpcManager
                        .getInstance()
                        .report(false, "launcher_negative_notes_list", "click", "2", "num", "0");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a flag set by the editor is seen here on
        // return.
        if (needUpdate) {
            reloadNotes();
        }

        UserBehaviorIpcManager
                .getInstance()
                .report(false, "launcher_negative_notes_list", "click", "0", "num", "0", "display", "1");
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and clears the selection. Only a press made outside edit
        // mode closes the activity.
        if (inEditMode) {
            onVisibilityChanged(false);
            adapter.setAllSelected(false);
            inEditMode = false;
            if (adapter != null) {
                adapter.setEditMode(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageChanged(int newState) {
        // With 5 notes, a value of 0 disables delete and shows the unclickable background. A value
        // of 3 enables delete and, in edit mode, shows the not-all icon. A value of 5 reaches the
        // count and shows the choose-all icon.
        if (deleteButton != null) {
            deleteButton
                    .setBackgroundResource(newState == 0 ? R.drawable.extra_diary_delete_btn_unclickable_bg
                            : R.drawable.extra_diary_delete_btn_bg);
            deleteButton.setEnabled(newState == 0 ? false : true);
        }

        if (inEditMode && editButton != null) {
            if (newState >= adapter.getCount()) {
                editButton.setImageResource(R.drawable.note_edit_choose_all);
            } else {
                editButton.setImageResource(R.drawable.note_edit_choose_all_negative);
            }
        }
    }

    @Override
    public void onDataChanged(NoteBookItem item) {
        // Request code 11. The item is passed under notebook_item_data and may be null.
        Intent intent = new Intent(this, NoteBookEditActivity.class);
        intent.putExtra("notebook_item_data", item);
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 22 is read. Any other code leaves needUpdate as it was.
        if (resultCode == 22) {
            needUpdate = data.getBooleanExtra("need_update", false);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Each switch of mode resets select-all. Edit mode itself is only changed when the delete
        // button exists.
        isAll = false;
        if (deleteButton != null) {
            inEditMode = visible;
            deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (editButton != null) {
            editButton.setImageResource(visible ? R.drawable.note_edit_choose_all_negative
                    : R.drawable.dialer_edit_ic);
        }
    }

}
