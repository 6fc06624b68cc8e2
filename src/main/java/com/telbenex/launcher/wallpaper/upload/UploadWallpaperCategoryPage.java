/*
 * Builds a full-screen page that lets the user pick a wallpaper category from a wrapping grid of
 * buttons, or skip the choice. initLayout computes sizes in pixels, then either builds the views
 * at once from a cached category response or shows a spinner and asks WallpaperCategoryManager for
 * data. In that second case, CategoryDataListener builds the same views when the request finishes.
 * A global-layout listener then stacks the category block, the tip above it and the skip link near
 * the bottom once real heights are known. Clicks report the chosen category id to the activity,
 * and both clicks and load failures switch the contents view to tab 1.
 */
package com.telbenex.launcher.wallpaper.upload;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.util.ViewUtils;
import com.telbenex.launcher.wallpaper.WallpaperCategory;
import com.telbenex.launcher.wallpaper.WallpaperCategoryManager;
import com.telbenex.launcher.widget.DotsLoadingDrawable;

import java.util.List;

import org.json.JSONObject;

public class UploadWallpaperCategoryPage extends FrameLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private UploadWallpaperActivity activity;
    private LinearLayout categoryLayout;
    private List<WallpaperCategory> categories;
    private CategoryDataListener categoryListener;
    private UploadWallpaperContents contents;
    private TextView selectTip;
    private ProgressBar loadingBar;
    private TextView skipButton;
    /**
     * Usable row width in pixels. Each row of buttons starts with this amount of space.
     */
    private int contentWidth;
    private int contentHeight;
    private int sidePadding;
    private int doublePadding;
    private int rowHeight;
    /**
     * Space still free in the row being filled; each button placed in it subtracts its width.
     */
    private int remainingWidth;
    /**
     * Row that receives the next button; a new row replaces it when a button does not fit.
     */
    private LinearLayout currentRow;
    private int bottomMargin = 0;
    private int timeoutMillis = 3000;
    /**
     * Total height of the button rows, grown by rowHeight for each new row.
     */
    private int rowsExtraHeight = 0;
    private int tabBarHeight = 0;

    /**
     * Both results go through ThreadManager.post(0, …) before any view is touched. A successful
     * response that holds no categories is handled exactly like a failure.
     */
    private class CategoryDataListener implements ContentLoader.ImageLoadCallback<VideoResponse> {
        @Override
        public void onSuccess(JSONObject json, VideoResponse response) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    categories = getCategoryData();
                    if (categories == null || categories.size() <= 0) {
                        onFailure(null, 0, null);
                        return;
                    }
                    addSelectTip();
                    addCategoryButtons();
                    addSkipButton();
                    invalidate();
                }
            });
        }

        @Override
        public void onFailure(JSONObject json, int e, VideoResponse response) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // With no categories to show, the page is skipped by moving the contents to
                    // tab 1.
                    contents.setTabIndex(1);
                }
            });
        }
    }

    public UploadWallpaperCategoryPage(Context context) { super(context); }

    /**
     * Rounds to the nearest pixel; for example, at density 3.0, 16.5 dp gives 49.5 + 0.5 = 50 px.
     */
    public int dpToPx(float dp) {
        return (int) ((dp * getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Must be called before initLayout, which reads activity for the navigation bar height;
     * onClick and onGlobalLayout also use both fields.
     */
    public void setContentsView(UploadWallpaperActivity activity, UploadWallpaperContents contents) {
        this.contents = contents;
        this.activity = activity;
    }

    public void initLayout() {
        sidePadding = dpToPx(16.0f);
        doublePadding = 2 * sidePadding;
        bottomMargin = dpToPx(116.0f);
        tabBarHeight = dpToPx(49.0f);
        rowHeight = dpToPx(48.0f);
        int extraPadding = dpToPx(24.0f);
        setPadding(sidePadding, 0, sidePadding, 0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        contentHeight = (dm.heightPixels - ScreenUtils.getStatusBarHeight(getContext()))
                - ScreenUtils.getNavigationBarHeight(this.activity) - tabBarHeight;
        // For example, on a 1080 px wide screen at density 3.0 this is 1080 − 48 − 72 = 960 px.
        contentWidth = dm.widthPixels - sidePadding - extraPadding;

        loadCategories();

        // With categories null, only the spinner is shown here and the listener adds the tip,
        // buttons and skip link once data arrives.
        if (categories == null || categories.size() < 0) {
            showLoading();
        } else {
            addSelectTip();
            addCategoryButtons();
            addSkipButton();
        }
        // Final positions need measured heights, so they are set in onGlobalLayout, which
        // unregisters itself after placing the views.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void loadCategories(){
        // A cached response is used at once; otherwise a Refresh request is started and this call
        // returns without categories.
        if (WallpaperCategoryManager.getInstance().getCategoryResponse() == null) {
            categoryListener = new CategoryDataListener();
            WallpaperCategoryManager.getInstance().requestData(
                    WallpaperCategoryManager.categoryKey, categoryListener,
                    ContentLoader.RequestMode.Refresh, null
            );
        } else {
            categories = getCategoryData();
        }
    }

    public boolean isEmpty() {
        if (categories == null || categories.size() <= 0) {
            return true;
        }
        return false;
    }

    private void addCategoryButtons() {
        categoryLayout = new LinearLayout(getContext());
        categoryLayout.setOrientation(LinearLayout.VERTICAL);
        int categoriesSize = categories.size();
        // newLine starts true so that the first button's row is attached to categoryLayout;
        // addCategoryButton then returns false, so later rows are attached only by its own
        // overflow branch.
        boolean newLine = true;
        remainingWidth = contentWidth;
        WallpaperCategoryManager categoryManager = WallpaperCategoryManager.getInstance();
        for (int i = 0; i < categoriesSize; i++) {
            int id = categories.get(i).getId();
            newLine = addCategoryButton(id, categoryManager.getCategoryName(getContext(), id), newLine);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = bottomMargin;
        categoryLayout.setLayoutParams(layoutParams);
        addView(categoryLayout);
    }

    // Places the button in the current row, or starts a new row when it does not fit.
    // A row is added to the layout only when newLine is set for the button that starts it.
    private boolean addCategoryButton(int id, String text, boolean newLine) {
        Button button = createCategoryButton(id, text, newLine);
        // Width is the measured text plus 16 dp of padding on each side. rowWidth adds the 16 dp
        // right margin; with 150 px of text at density 3.0 that gives 246 and 294 px.
        int buttonWidth = doublePadding + (int) button.getPaint().measureText(button.getText().toString());
        ViewGroup.LayoutParams buttonParams = button.getLayoutParams();
        int rowWidth = buttonWidth + sidePadding;
        int width;
        // Tracing contentWidth 960 with 294 px cells: remaining space goes 960 → 666 → 372 → 78,
        // and then a 246 px button no longer fits, so it opens a new row that leaves 960 − 294 =
        // 666.
        if (remainingWidth < buttonWidth) {
            width = rowWidth;
            newLine = true;
            currentRow = getRowView();
            remainingWidth = contentWidth - width;
            rowsExtraHeight += rowHeight;
        } else if (remainingWidth >= buttonWidth && remainingWidth <= rowWidth) {
            ((FrameLayout.LayoutParams) buttonParams).rightMargin = 0;
            if (currentRow == null) {
                currentRow = getRowView();
                rowsExtraHeight = rowHeight;
            }
            width = rowWidth - sidePadding;
            remainingWidth -= buttonWidth;
        } else {
            width = rowWidth;
            remainingWidth -= rowWidth;
            if (currentRow == null) {
                currentRow = getRowView();
                rowsExtraHeight = rowHeight;
            }
        }
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, rowHeight));
        layout.addView(button);
        currentRow.addView(layout);
        // Rows are attached when their first button is placed, and later buttons go into the
        // already-attached currentRow.
        if (newLine) {
            categoryLayout.addView(currentRow);
        }
        return false;
    }

    private LinearLayout getRowView() {
        LinearLayout rowView = new LinearLayout(getContext());
        rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        return rowView;
    }

    /**
     * The 32 dp height and the 16 dp top and right margins use the same 16 dp as sidePadding,
     * which is what the width arithmetic in addCategoryButton assumes. The id is kept in the
     * R.id.tag tag for onClick.
     */
    private Button createCategoryButton(int id, String text, boolean newLine) {
        int padding = dpToPx(16.0f);
        Button button = new Button(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, padding * 2);
        button.setText(text);
        button.setPadding(padding, 0, padding, 0);
        ViewUtils.setBackground(button, getResources().getDrawable(R.drawable.upload_wallpaper_category_btn));
        params.setMargins(0, padding, padding, 0);
        button.setLayoutParams(params);
        button.setTextSize(14);
        button.setSingleLine();
        button.setOnClickListener(this);
        button.setTextColor(Color.rgb(255, 255, 255));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            button.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        button.setTag(R.id.tag, Integer.valueOf(id));
        return button;
    }

    private void hideLoading() {
        if (loadingBar == null) {
            return;
        }
        loadingBar.setVisibility(GONE);
        removeView(loadingBar);
    }

    private void showLoading() {
        if (loadingBar != null) {
            return;
        }
        loadingBar = new ProgressBar(getContext());
        LayoutParams params = new FrameLayout.LayoutParams(dpToPx(70.0f), dpToPx(70.0f));
        params.gravity = Gravity.CENTER;
        loadingBar.setLayoutParams(params);
        loadingBar.setIndeterminateDrawable(new DotsLoadingDrawable(getContext(), 3));
        this.addView(loadingBar);
    }

    /**
     * The guard adds the tip only once across both load paths. It runs before the buttons are
     * built, so rowsExtraHeight is still 0 on the first build and onGlobalLayout later sets the
     * real position.
     */
    private void addSelectTip() {
        if (selectTip != null) {
            return;
        }
        selectTip = new TextView(getContext());
        LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = bottomMargin + rowsExtraHeight;
        selectTip.setLayoutParams(params);
        selectTip.setTextSize(20);
        selectTip.setTextColor(Color.rgb(255, 255, 255));
        selectTip.setText(R.string.upload_wallpaper_categroypage_selettip);
        addView(selectTip);
    }

    private void addSkipButton() {
        if (skipButton != null) {
            return;
        }
        skipButton = new TextView(getContext());
        LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        skipButton.setLayoutParams(params);
        skipButton.setTextSize(16);
        skipButton.setGravity(Gravity.RIGHT);
        skipButton.setTextColor(Color.rgb(255, 255, 255));
        skipButton.setText(R.string.upload_wallpaper_categroypage_skip);
        skipButton.setOnClickListener(this);
        addView(skipButton);
    }

    @Override
    public void onClick(View v) {
        // Category buttons carry an Integer tag and report it to the activity. The skip link is a
        // TextView, so it only switches the tab.
        if (v != skipButton && (v instanceof Button)) {
            Integer id = (Integer) v.getTag(R.id.tag);
            if (id != null) {
                this.activity.selectCategory(id.intValue());
            }
        }
        this.contents.setTabIndex(1);
    }

    public void onShow(boolean isWallpapersChanged) {
    }

    public void onHide(boolean isWallpapersChanged) {
    }

    public void onPause(boolean clearTopMode) {
    }

    public void onResume(boolean clearTopMode) {
    }

    @Override
    public void onGlobalLayout() {
        int height = getHeight();
        // Returns early and keeps the listener registered until the page has a size and every
        // positioned view exists.
        if (height <= 0) {
            return;
        }
        if (categoryLayout == null || selectTip == null || skipButton == null || contents == null) {
            return;
        }
        int categoryLayoutHeight = categoryLayout.getHeight();
        int tagHeight = selectTip.getHeight();

        // If the block does not fit, the listener also stays registered so the next layout pass
        // can try again.
        if (height - bottomMargin - categoryLayoutHeight - tagHeight <= 0) {
            return;
        }
        // Example: with height 2000, bottomMargin 348, a 300 px block and a 60 px tip, the block
        // is placed at y 1352, the tip at 1292, and 1292 is passed to contents.
        categoryLayout.setY((float) ((height - bottomMargin) - categoryLayoutHeight));
        selectTip.setY((float) (((height - bottomMargin) - categoryLayoutHeight) - tagHeight));
        skipButton.setY((float) ((height - DisplayUtils.toPixelsInt(getContext(), 29.0f)) - skipButton.getHeight()));
        contents.setCategoryRealY(((height - bottomMargin) - categoryLayoutHeight) - tagHeight);
        ViewUtils.removeOnGlobalLayoutListener(this, this);
    }

    private List<WallpaperCategory> getCategoryData() {
        // Returns null while no response is cached; otherwise the response's item list.
        VideoResponse response = WallpaperCategoryManager.getInstance().getCategoryResponse();
        if (response == null) {
            return null;
        }
        return response.getItems();
    }
}
