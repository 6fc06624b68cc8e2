/*
 * Drives a launcher folder's header: a view animator whose child 0 shows two page-title strips
 * plus overflow and all-apps buttons, and whose child 1 is a rename editor built on first use.
 * Title-strip callbacks and overflow-menu clicks lead into startRename, sorting, settings or a
 * dissolve dialog, and confirmed names flow out through FolderPageListener and back into both
 * title strips. isRenaming, onPageSelected and resetTitleState all rely on child index 1 meaning
 * "renaming". Many paths call the FolderController without a null check, so setFolderPresenter
 * must run before the menu or rename paths are used.
 */
package com.telbenex.launcher.folder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.ui.widget.CmPopupWindow;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLEditText;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLViewAnimator;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.ButtonDropTarget;
import com.telbenex.launcher.Folder;
import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.PopupManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.Workspace;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.stats.StatsReporter;
import com.telbenex.launcher.typeface.TypefaceManager;
import com.telbenex.launcher.view.CustomAlertDialog;
import com.telbenex.theme.ThemeManager;

import java.util.ArrayList;

/**
 * Handles clicks on the overflow and all-apps buttons, and registers itself with TypefaceManager
 * in the constructor.
 */
public class FolderPagerCustomView extends GLViewAnimator implements GLView.OnClickListener, TypefaceManager.TypefaceListener {

    public static final int[] overflowMenuIds = new int[] {
            R.id.folder_view_overflow_menu
    };

    /**
     * Outward callbacks: onPageSelected fires when the top title strip reports a tapped title, and
     * onRenameConfirmed receives the new name and the page position saved by startRename.
     */
    public interface FolderPageListener{
        void onPageSelected(int position);
        void onRenameConfirmed(String title, int position);
    }

    private LayoutInflater layoutInflater;
    private FolderPageListener folderListener;

    private FolderPageTitleCustomView topTitle;
    private FolderPageTitleCustomView bottomTitle;
    private GLEditText renameEditText;
    /**
     * Set by startRename; commitRename reads both to report the page and to skip a name that did
     * not change.
     */
    private int renamePosition;
    private String renameOriginalText;
    private InputMethodManager inputMethodManager;
    private FolderController folderPresenter;
    private GLView overflowMenuView;
    private View menuView;
    private View dissolveSplit;
    private View dissolveLayout;
    private View otherLayout;
    private View sortAlphRadio;
    private View sortMostUsedRadio;
    private CmPopupWindow popupWindow;
    /**
     * Stays 0 until toggleMenu first measures the popup content, and is cached after that.
     */
    private int menuWidth = 0;
    private GLView allAppsViewRef;

    @Override
    public void onClick(GLView v) {
        switch(v.getId()){
            case R.id.folder_view_overflow_menu:
                ThemeManager.getInstance().playClickSound(LauncherHolder.getInstance().getLauncher());
                toggleMenu();
                //launcher_folder_edit
                StatsReporter.report("launcher_folder_edit","way",
                        String.valueOf(StatsReporter.Way.MENU),"more","1");
                break;
            case R.id.folder_to_allapps:
                folderPresenter.refreshLauncherState();
                break;
        }
    }

    /**
     * Inflates the pager layout into this animator so that it becomes child 0, which startRename
     * depends on when it takes the rename layout from index 1.
     */
    public FolderPagerCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.folder_pager_custom_view, this);
        topTitle = (FolderPageTitleCustomView) findViewById(R.id.custom_title);
        topTitle.setMenuLayout(findViewById(R.id.menu_layout));
        topTitle.setTitleListener(new FolderPageTitleCustomView.TitleListener() {

            @Override
            public void onTitleSelected(int i) {
                if(folderListener != null) {
                    folderListener.onPageSelected(i);
                }
            }

            // A rename is refused with a toast when the title matches the toolbox string and the
            // current folder has a toolboxId. It is dropped silently when a PopupManager popup is
            // showing, and in that case the early return also skips the stats report below.
            @Override
            public void onRenameRequested(int position,String renameTxt, int way) {
                FolderInfo fi = folderPresenter.getCurrentFolderInfo();
                if (isToolboxName(renameTxt) && fi != null && !TextUtils.isEmpty(fi.toolboxId)) {
                    Toast.makeText(getContext(),getResources().getString(R.string.rename_cmtools_refule),Toast.LENGTH_SHORT).show();
                } else {
                    if(PopupManager.getInstance().isPopupShowing()){
                        return;
                    }
                    if (folderPresenter != null) {
                        folderPresenter.hideAdLayout();
                    }
                    startRename(position, renameTxt);
                }
                // launcher_folder_edit
                StatsReporter.report("launcher_folder_edit", "way", String.valueOf(way),"more","0");
            }
        });

        bottomTitle = (FolderPageTitleCustomView) findViewById(R.id.custom_title_bottom);
        // The bottom strip starts from the top strip's title data, and setTitles later updates
        // both strips together.
        bottomTitle.setTitleData(topTitle.getTitleData());
        overflowMenuView = findViewById(R.id.folder_view_overflow_menu);
        overflowMenuView.setOnClickListener(this);
        // Avoids playing two sounds: onClick already plays the theme's click sound.
        overflowMenuView.setSoundEffectsEnabled(!ThemeManager.getInstance().hasCustomClickSound());

        allAppsViewRef = findViewById(R.id.folder_to_allapps);
        allAppsViewRef.setOnClickListener(this);

        TypefaceManager.getInstance().addListener(this);
    }

    public void setFolderPresenter(FolderController folderPresenter) {
        this.folderPresenter = folderPresenter;
    }

    /**
     * Built lazily by the first toggleMenu call. It uses the platform inflater because the menu
     * lives in a native popup window. The -2 sizes are WRAP_CONTENT, and true makes the popup
     * focusable.
     */
    private void initMenu() {
        menuView = android.view.LayoutInflater.from(getContext()).inflate(R.layout.folder_menu_layout, null);
        dissolveSplit = menuView.findViewById(R.id.dissolve_split);
        dissolveLayout = menuView.findViewById(R.id.dissolve_layout);
        popupWindow = new CmPopupWindow(menuView, -2, -2, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the setHeaderAnimated(true) that toggleMenu sets when it shows the menu,
                // however the popup gets closed.
                folderPresenter.setHeaderAnimated(false);
            }
        });

        // One listener serves every menu row. Whatever the row does, the popup dismissal is
        // posted, so it runs after the current click has been handled.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeManager.getInstance().playClickSound(LauncherHolder.getInstance().getLauncher());
                switch (v.getId()) {
                    case R.id.rename_layout:
                        if (topTitle != null) {
                            FolderInfo fi = folderPresenter.getCurrentFolderInfo();
                            if (isToolboxName(topTitle.getCurrentTitle()) && fi != null && !TextUtils.isEmpty(fi.toolboxId)) {
                                // toolbox folder rename
                                Toast.makeText(getContext(),
                                        getResources().getString(R.string.rename_cmtools_refule), Toast.LENGTH_SHORT).show();
                            } else {
                                if (folderPresenter != null) {
                                    folderPresenter.hideAdLayout();
                                }
                                startRename(topTitle.getCurrentPosition(), topTitle.getCurrentTitle());
                            }
                        }
                        // popup
                        StatsReporter.report("launcher_folder_edit", "way",
                                String.valueOf(StatsReporter.Way.RENAME),"more","0");
                        break;
                    case R.id.other_layout:
                        Intent intent = SettingSubActivity.createIntent(getContext(), "newfolder_setting_data");
                        getContext().startActivity(intent);
                        break;
                    case R.id.sort_by_alph_layout:
                        // Sort type 1 is treated as alphabetical and 2 as most used. The radios
                        // are redrawn, and resetPages has the presenter rebuild its pages in the
                        // new order.
                        FolderSortManager.getInstance().setSortType(1);
                        updateSortRadios();
                        folderPresenter.resetPages();
                        // popup
                        StatsReporter.report("launcher_folder_edit", "way",
                                String.valueOf(StatsReporter.Way.MENU),"more","2");
                        break;
                    case R.id.sort_by_mostused_layout:
                        FolderSortManager.getInstance().setSortType(2);
                        updateSortRadios();
                        folderPresenter.resetPages();
                        // popup
                        StatsReporter.report("launcher_folder_edit", "way",
                                String.valueOf(StatsReporter.Way.MENU),"more","3");
                        break;
                    case R.id.dissolve_layout:
                        // Records a behavior event and then only opens a confirmation dialog; the
                        // dissolve itself happens in dissolveClickListener.
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_foldersort_operate",
                                "display", "0", "click", "5", "num", "0", "f_num", "0");
                        showDissolveDialog();
                        break;
                    default:
                        break;
                }
                FolderPagerCustomView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
            }
        };

        menuView.findViewById(R.id.rename_layout)
                .setOnClickListener(clickListener);

        menuView.findViewById(R.id.sort_by_alph_layout)
                .setOnClickListener(clickListener);

        menuView.findViewById(R.id.sort_by_mostused_layout)
                .setOnClickListener(clickListener);

        menuView.findViewById(R.id.dissolve_layout)
                .setOnClickListener(clickListener);
        otherLayout = menuView.findViewById(R.id.other_layout);
        // When LauncherApplication.isMoveModeAll() is true, the settings row is hidden and never
        // gets a click listener.
        if (LauncherApplication.isMoveModeAll()) {
            otherLayout.setVisibility(View.GONE);
        } else {
            otherLayout.setOnClickListener(clickListener);
        }

        // The menu texts take the typeface once, when the menu is built.
        TextView rename = (TextView)menuView.findViewById(R.id.rename);
        rename.setTypeface(TypefaceManager.getInstance().getTypeface());

        TextView alphText = (TextView)menuView.findViewById(R.id.sort_by_alph);
        alphText.setTypeface(TypefaceManager.getInstance().getTypeface());

        TextView mostText = (TextView)menuView.findViewById(R.id.sort_by_mostused);
        mostText.setTypeface(TypefaceManager.getInstance().getTypeface());

        sortAlphRadio = menuView.findViewById(R.id.sort_by_alph_radio);
        sortMostUsedRadio = menuView.findViewById(R.id.sort_by_mostused_radio);
        updateSortRadios();
    }

    /**
     * Any sort type other than 1 marks the most-used radio. For example, type 0 or 2 both show
     * most-used as selected.
     */
    private void updateSortRadios() {
        int sortType = FolderSortManager.getInstance().getSortType();
        if (sortType == 1) {
            sortAlphRadio.setBackgroundResource(R.drawable.folder_menu_true);
            sortMostUsedRadio.setBackgroundResource(R.drawable.folder_menu_false);
        } else {
            sortMostUsedRadio.setBackgroundResource(R.drawable.folder_menu_true);
            sortAlphRadio.setBackgroundResource(R.drawable.folder_menu_false);
        }
    }

    public void setTitles(String[] titles){
        topTitle.setTitles(titles);
        bottomTitle.setTitles(titles);
    }

    /**
     * Does nothing if the editor already exists. Otherwise it inserts the editor at index 0 of the
     * rename layout with wrap-content width, 48dp height and weight 1, so it takes the width left
     * over beside the other children.
     */
    private void addRenameEditText(GLLinearLayout layout){
        if(renameEditText != null){
            return;
        }
        renameEditText = new GLEditText(getContext());
        GLLinearLayout.LayoutParams params = new GLLinearLayout.LayoutParams(
                -2,
                DimenUtils.dpToPx(48.0F),
                1);
        renameEditText.setGravity(Gravity.CENTER);
        renameEditText.setSingleLine();
        renameEditText.setTextColor(Color.WHITE);
        renameEditText.setTextSize(22);
        layout.addView(renameEditText, 0, params);
    }

    /* package */ void restoreRename(boolean wasRenaming){
        if(wasRenaming){
            post(new Runnable() {

                @Override
                public void run() {
                    startRename(topTitle.getCurrentPosition(), topTitle.getCurrentTitle());
                }
            });
        }
    }

    /**
     * The first call inflates the rename layout and wires the editor and ensure button. Later
     * calls reuse them and only reset the text, the saved position and the original name. The text
     * is set now and again after 100 ms, and the keyboard runnable is posted with the same delay.
     * Then the animator flips to child 1 and the presenter changes the current layout's alpha.
     */
    private void startRename(int position, final String text){
        renameOriginalText = text;
        renamePosition = position;
        if(renameEditText == null){
            layoutInflater.inflate(R.layout.folder_rename_layout, this);
            // Index 1 holds only because the constructor's inflate left exactly one child, at
            // index 0, before this inflate.
            final GLLinearLayout renameLayout = (GLLinearLayout)getChildAt(1);
            addRenameEditText(renameLayout);

            final GLImageView ensureButton = (GLImageView) renameLayout.findViewById(R.id.ensure);
            // Returning false from onCreateActionMode cancels the text-selection action mode, so
            // no copy/paste bar appears in the editor.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                renameEditText.setCustomSelectionActionModeCallback(
                        new ActionMode.Callback(){

                            @Override
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                menu.clear();
                                return false;
                            }

                            @Override
                            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }

                            @Override
                            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                return false;
                            }

                            @Override
                            public void onDestroyActionMode(ActionMode mode) {
                            }

                        }
                );
            }
            renameEditText.setOnFocusChangeListener(new GLView.OnFocusChangeListener() {

                @Override
                public void onFocusChange(GLView v, boolean hasFocus) {
                    // Losing focus counts as confirming, and it runs the same steps as tapping the
                    // ensure button.
                    if(!hasFocus){
                        ensureButton.performClick();
                    }
                }
            });

            renameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    renameEditText.invalidate();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // The ensure button always closes the editor, hides the keyboard and restores the ad
            // layout. An empty name is then dropped. Unlike commitRename, it does not compare the
            // text with the original, so an unchanged name is still reported. Without a listener,
            // the titles are not updated either.
            ensureButton.setOnClickListener(new GLView.OnClickListener() {
                @Override
                public void onClick(GLView v) {
                    setDisplayedChild(0);
                    folderPresenter.setCurrentLayoutAlpha(false);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                    folderPresenter.showAdLayout();
                    String text = renameEditText.getEditableText().toString();
                    if(TextUtils.isEmpty(text)){
                        return;
                    }
                    if (folderListener != null) {
                        folderListener.onRenameConfirmed(text, renamePosition);
                        topTitle.setTitle(renamePosition, text);
                        bottomTitle.setTitle(renamePosition, text);
                    }
                }
            });
        }

        setRenameText(text);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                setRenameText(text);
            }
        }, 100);
        postDelayed(showKeyboardRunnable, 100);
        setDisplayedChild(1);
        folderPresenter.setCurrentLayoutAlpha(true);
    }

    /**
     * Puts the cursor at the end; for "Games" the selection index is 5.
     */
    private void setRenameText(String text){
        renameEditText.setText(text);
        renameEditText.setSelection(text.length());
    }

    /**
     * Does nothing when the editor was never built, when the text is empty, or when it equals the
     * name that was in place when renaming started. Otherwise it reports the name and updates both
     * title strips.
     */
    private void commitRename(){
        GLView v = getCurrentView();
        if(renameEditText == null){
            return;
        }
        String text = renameEditText.getEditableText().toString();
        if(TextUtils.isEmpty(text)){
            return;
        }
        if (text.equals(renameOriginalText)) {
            return;
        }
        if(folderListener != null){
            folderListener.onRenameConfirmed(text, renamePosition);
            topTitle.setTitle(renamePosition, text);
            bottomTitle.setTitle(renamePosition, text);
        }
    }

    /**
     * Shows the popup if it is hidden and dismisses it if it is showing; a dismiss goes through
     * the listener that clears the header animation.
     */
    private void toggleMenu() {
        if (popupWindow == null) {
            initMenu();
        }

        if (menuWidth == 0) {
            // Zero means MeasureSpec.UNSPECIFIED for both sides, so the menu is measured at its
            // natural size.
            menuView.measure(0, 0);
            menuWidth = menuView.getMeasuredWidth();
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The dissolve row is re-evaluated on each opening, because the current folder may
            // have changed.
            updateDissolveVisibility();

            int yOff;
            int[] location = overflowMenuView.getLocationOnScreen();
            // Anchors the menu just under the overflow button at the right edge. For example, a
            // button whose top is at y=60 with height 48 gives yOff=108.
            yOff = location[1] + overflowMenuView.getHeight();

            popupWindow.showAtLocation(overflowMenuView.getWindowToken(), Gravity.RIGHT | Gravity.TOP, 0, yOff);
            folderPresenter.setHeaderAnimated(true);
        }
    }

    /**
     * Shows the dissolve row and its divider only when the current folder has at least one item.
     * Without a presenter, both keep whatever visibility they had.
     */
    private void updateDissolveVisibility(){
        if (folderPresenter != null) {
            FolderInfo folderInfo = folderPresenter.getCurrentFolderInfo();
            if(folderInfo != null && folderInfo.getItems() != null && folderInfo.getItems().size() > 0){
                dissolveLayout.setVisibility(View.VISIBLE);
                dissolveSplit.setVisibility(View.VISIBLE);
            } else {
                dissolveLayout.setVisibility(View.GONE);
                dissolveSplit.setVisibility(View.GONE);
            }
        }
    }

    public void setFolderListener(FolderPageListener folderListener) {
        this.folderListener = folderListener;
    }

    /**
     * Any page scroll while the editor is open commits the rename first, so a name cannot stay
     * pending against a page that has scrolled away.
     */
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        if (isRenaming()) {
            finishRename();
        }
        topTitle.onPageScrolled(position, positionOffset, positionOffsetPixels);
        bottomTitle.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Ignored while renaming, so the title strips do not move under the editor.
     */
    public void onPageSelected(int position) {
        if (getDisplayedChild()==0) {
            topTitle.onPageSelected(position);
            bottomTitle.onPageSelected(position);
        }
    }

    public void resetTitleState(){
        if (getDisplayedChild()==0) {
            topTitle.reset();
            bottomTitle.reset();
        }
    }

    /**
     * Relies on the rename layout being child 1.
     */
    public boolean isRenaming(){
        return getDisplayedChild() == 1;
    }

    /**
     * Removing the pending keyboard runnable keeps the keyboard from opening after the editor has
     * closed. commitRename runs before the switch back to child 0, while the editor text is still
     * current.
     */
    public void finishRename(){
        removeCallbacks(showKeyboardRunnable);
        folderPresenter.showAdLayout();
        commitRename();
        setDisplayedChild(0);
        folderPresenter.setCurrentLayoutAlpha(false);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Compares against the localized toolbox string; null or empty names are never treated as a
     * match.
     */
    public boolean isToolboxName(String name) {
        if(name != null && !TextUtils.isEmpty(name)){
            return name.equals(getResources().getString(R.string.toolbox));
        }
        return false;
    }

    public CmPopupWindow getMenuPopup() {
        return popupWindow;
    }

    public boolean isPopupShown() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPopup() {
        if (isPopupShown()) {
            popupWindow.dismiss();
        }
    }

    /** The indicator strip (at the bottom) instead of the titles with their buttons (at the top). */
    public void showIndicator(boolean show) {
        setTitlesVisible(!show);
    }

    public FolderPageTitleCustomView getTopTitle() {
        return topTitle;
    }

    public FolderPageTitleCustomView getBottomTitle() {
        return bottomTitle;
    }

    /**
     * Runs 100 ms after startRename, or not at all if finishRename removes it first. It needs
     * renameEditText to exist, which startRename guarantees before posting it.
     */
    Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            renameEditText.getNativeView().requestFocus();
            inputMethodManager.showSoftInput(renameEditText.getNativeView(),0);
        }
    };

    /**
     * Looks the button up again instead of returning allAppsViewRef; both come from the same id.
     */
    public GLView getAllAppsView() {
        return findViewById(R.id.folder_to_allapps);
    }

    /**
     * Cross-fades the two strips by alpha. Only the top strip, the overflow button and the
     * all-apps button change visibility, and the bottom strip stays in the layout with its alpha
     * changed.
     */
    public void setTitlesVisible(boolean visible) {
        if (visible) {
            topTitle.animate().alpha(1).start();
            bottomTitle.animate().alpha(0).start();
        } else {
            topTitle.animate().alpha(0).start();
            bottomTitle.animate().alpha(1).start();
        }
        topTitle.setVisibility(visible ? VISIBLE : GONE);
        overflowMenuView.setVisibility(visible ? VISIBLE : GONE);
        allAppsViewRef.setVisibility(visible ? VISIBLE : GONE);
    }

    // Moves the folder's items back to the workspace and removes the folder
    private DialogInterface.OnClickListener dissolveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A folder with no current info is left alone, and the confirmation then has no
            // effect.
            final FolderInfo folderInfo = folderPresenter.getCurrentFolderInfo();
            if (folderInfo == null) {
                return;
            }
            final Launcher launcher = LauncherHolder.getInstance().getLauncher();
            Folder currentFolder = folderInfo != null ? folderInfo.findFolder() : null;

            // Items move to the workspace only when the folder is not empty and its Folder view
            // can be found. Null shortcuts are filtered out, and the folder is marked dissolving
            // and set to state 1 before Workspace takes the items.
            if (!FolderInfo.isEmptyFolder(folderInfo)) {
                if (currentFolder != null) {
                    ArrayList<ShortcutInfo> itemsInFolder = new ArrayList<ShortcutInfo>(folderInfo.getItems().size());
                    for (ShortcutInfo shortcutInfo : folderInfo.getItems()) {
                        if (shortcutInfo != null) {
                            itemsInFolder.add(shortcutInfo);
                        }
                    }

                    currentFolder.setDissolving(true);
                    currentFolder.setState(1);
                    launcher.getWorkspace().addItemsFromFolder(itemsInFolder, currentFolder);
                }
            }

            if (currentFolder != null) {
                currentFolder.closeFolder();
            }

            // The folder entry and its stored contents are removed even when no Folder view was
            // found and no items were moved.
            launcher.removeFolder(folderInfo);
            LauncherModel.deleteFolderContentsFromDatabase(launcher, folderInfo);
            // A folder that sat in the hotseat also makes the workspace refresh its quick-open
            // area.
            if (folderInfo.container == ItemInfo.CONTAINER_HOTSEAT) {
                Workspace workspace = launcher.getWorkspace();
                if (workspace != null) {
                    workspace.refreshQuickOpenArea();
                }
            }
        }
    };


    /**
     * Builds the dialog title from the resource text plus the folder name in quotes, followed by a
     * question mark. For a folder titled Games, the title is the base text followed by `
     * "Games"?`. An untitled folder gets the base text followed by "?".
     */
    private void showDissolveDialog() {
        FolderInfo folderInfo = folderPresenter.getCurrentFolderInfo();
        if (folderInfo == null) {
            return ;
        }
        Resources resources = getResources();

        String title = resources.getString(R.string.delete_target_dissolve_dialog_title);

        if (!TextUtils.isEmpty(folderInfo.title)) {
            title += " \"" + folderInfo.title + "\"?";
        } else {
            title += "?";
        }

        Dialog dialog = ButtonDropTarget.createConfirmDialog(null, dissolveClickListener, null, title,
                resources.getString(R.string.delete_target_dissolve_dialog_message),
                resources.getString(R.string.delete_target_dissolve_dialog_ok),
                resources.getString(R.string.dialog_cancel), false);
        // Auto-dismiss is set only when the created dialog is a CustomAlertDialog.
        if (dialog != null && dialog instanceof CustomAlertDialog) {
            ((CustomAlertDialog) dialog).setAutoDismiss(true);
        }
    }

}
