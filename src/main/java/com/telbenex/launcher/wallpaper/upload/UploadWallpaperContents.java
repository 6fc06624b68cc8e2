package com.telbenex.launcher.wallpaper.upload;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The upload screen's two tabs: 0 the category page, 1 the upload of the picked picture (its
 * preview while it goes up). Switching to tab 1 starts the upload.
 */
public class UploadWallpaperContents extends FrameLayout {
    private final UploadWallpaperActivity activity;
    private final UploadWallpaperCategoryPage categoryPage;
    private final View uploadPage;
    private int tabIndex = -1;
    private int categoryRealY;

    public UploadWallpaperContents(UploadWallpaperActivity activity, View uploadPage) {
        super(activity);
        this.activity = activity;
        this.uploadPage = uploadPage;
        categoryPage = new UploadWallpaperCategoryPage(activity);
        categoryPage.setContentsView(activity, this);
        addView(uploadPage);
        addView(categoryPage);
        categoryPage.initLayout();
    }

    public UploadWallpaperCategoryPage getCategoryPage() {
        return categoryPage;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int index) {
        if (index == tabIndex) {
            return;
        }
        tabIndex = index;
        categoryPage.setVisibility(index == 0 ? VISIBLE : GONE);
        uploadPage.setVisibility(index == 1 ? VISIBLE : GONE);
        if (index == 1) {
            activity.startUpload();
        }
    }

    /** Where the category stack's top landed (the tip's y). */
    public void setCategoryRealY(int y) {
        categoryRealY = y;
    }

    public int getCategoryRealY() {
        return categoryRealY;
    }
}
