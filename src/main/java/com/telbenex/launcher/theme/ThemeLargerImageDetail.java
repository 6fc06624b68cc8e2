/*
 * Shows a theme's preview images as full-screen pages in a ViewPager inside a PageActivity. A
 * setter picks the image source (local resource ids, DIY file paths or network URLs), appends to
 * that source's list, sets imageCount and jumps to a page. The adapter then builds a
 * ThemeImageView for each page, with an hourglass background until its bitmap arrives from
 * ThemeManager or the ImageLoader. Tapping an image reports to the activity's callback and goes
 * back, and the page sets the window's full-screen flags as it is shown or hidden.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.extra.ImageLoader;
import com.alterel.common.Commons;
import com.cmcm.launcher.utils.ScreenUtils;
import com.google.android.collect.Lists;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.view.PageActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ThemeLargerImageDetail extends FrameLayout implements View.OnClickListener,
        com.telbenex.launcher.view.PageActivity.Page {
    private PageActivity activity;
    private boolean isLocalTheme;
    private boolean isDiyTheme;
    /**
     * Only the list for the chosen source is read, and the setters append with addAll, so a second
     * call adds pages rather than replacing them.
     */
    private List<Integer> localImageIds = Lists.newArrayList();
    private List<String> diyImagePaths = Lists.newArrayList();
    private List<String> netImageUrls = Lists.newArrayList();
    private ViewPager pager;
    private ImagePagerAdapter adapter;
    private String themeId;
    /**
     * Page count the adapter reports, set by each setter to the size of its list.
     */
    public int imageCount = 0;
    /**
     * Holds only the most recently started network load, the one onDestroy cancels.
     */
    private Future loadTask;
    /**
     * Views of the pages the pager keeps, added in createImageView and removed in destroyItem.
     */
    public List<ThemeImageView> imageViews = Lists.newArrayList();

    public ThemeLargerImageDetail(Context context) {
        super(context);
        pager = new ViewPager(getContext());
        // Keeps two pages on each side of the current one, so up to five image views exist at
        // once.
        pager.setOffscreenPageLimit(2);
        adapter = new ImagePagerAdapter();
        pager.setBackgroundColor(Color.WHITE);
        pager.setAdapter(adapter);

        LayoutParams vlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(pager, vlp);
        // Bottom padding of the navigation bar height keeps the lower edge of the images out from
        // under the bar.
        setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(getContext()));
    }

    @Override
    public void setActivity(PageActivity c) {
        activity = c;
    }

    @Override
    public void onShow() {
        setFullScreen(true);
    }

    @Override
    public void onHide() {
        setFullScreen(false);
    }

    @Override
    public void onLeave() {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_leave", "ufrom", "1011",
                "target", "9999");
    }

    @Override
    public void onResume() {

    }

    @Override
    public View getContent() {
        return this;
    }

    @Override
    public Bundle getResult() {
        return null;
    }

    @Override
    public boolean getPendingTransition() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Uses activity, so setActivity must come before onShow or onHide. Hiding adds
     * FORCE_NOT_FULLSCREEN, which overrides the FULLSCREEN flag left set, and showing clears it
     * again.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            setVisibility(View.VISIBLE);
            if (pager != null)
                pager.setVisibility(View.VISIBLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            setVisibility(View.GONE);
            if (pager != null)
                pager.setVisibility(View.GONE);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
        // Notifies the remote callback if there is one, then closes the page through the activity
        // whether or not that call succeeded.
        try {
            if (activity != null && activity.getCallback() != null)
                activity.getCallback().onImageClick();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        activity.onBackPressed();
    }

    /**
     * The weak reference lets a destroyed page view be collected while its download is pending,
     * and then the bitmap is dropped; on failure the hourglass background stays.
     */
    class ImageListener implements ImageLoader.ImageListener {
        private WeakReference<ThemeImageView> imageRef;

        public ImageListener(ThemeImageView view) {
            this.imageRef = new WeakReference<ThemeImageView>(view);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            ThemeImageView view = imageRef.get();
            if (view != null) {
                view.setBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Throwable e) {

        }
    }

    public void setLocalThemeImages(String themeId, List<Integer> ids, int pos) {
        isLocalTheme = true;
        this.themeId = themeId;
        localImageIds.addAll(ids);
        imageCount = localImageIds.size();
        adapter.notifyDataSetChanged();
        // setCurrentItem comes after notifyDataSetChanged so the pager already knows the new
        // count.
        pager.setCurrentItem(pos);
    }

    public void setDIYThemeImages(List<String> images, int pos) {
        isDiyTheme = true;
        // Fixed id passed to ThemeManager.loadDiyImage for DIY images.
        themeId = "DIY";
        diyImagePaths.addAll(images);
        imageCount = diyImagePaths.size();
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(pos);
    }

    public void setNetThemeImages(List<String> urls, int pos) {
        isLocalTheme = false;
        netImageUrls.addAll(urls);
        imageCount = netImageUrls.size();
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(pos);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private FrameLayout.LayoutParams layoutParams;
        private int screenWidth;
        private int screenHeight;

        public ImagePagerAdapter() {
            layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Screen size is read once here and used as the requested size of every network image.
            screenWidth = Commons.getScreenWidth(getContext());
            screenHeight = Commons.getScreenHeight(getContext());
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        public View createImageView(ViewGroup container, final int index) {
            final ThemeImageView imageView = new ThemeImageView(getContext());
            imageView.setBackgroundResource(R.drawable.hourglass);
            imageViews.add(imageView);
            // Sources are tested in the order local, DIY, network, so the first flag that is set
            // decides.
            if (ThemeLargerImageDetail.this.isLocalTheme) {
                int imageId = localImageIds.get(index);
                ThemeManager.getInstance().loadLocalImage(imageId, themeId,
                        new ContentLoader.ImageLoadCallback<ThemeManager.ImageResult>() {
                    @Override
                    public void onSuccess(JSONObject json, ThemeManager.ImageResult result) {
                        if (imageView != null && result != null) {
                            imageView.setBitmap(result.bitmap);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject json, int requestId, ThemeManager.ImageResult result) {
                    }
                }, 0);

            } else if (isDiyTheme) {
                // Unlike the local branch, the whole path list goes to ThemeManager with the page
                // index, and ThemeManager picks the image.
                ThemeManager.getInstance().loadDiyImage(themeId, diyImagePaths,
                        new ContentLoader.ImageLoadCallback<ThemeManager.ImageResult>() {
                    @Override
                    public void onSuccess(JSONObject json, ThemeManager.ImageResult result) {
                        if (imageView != null && result != null) {
                            imageView.setBitmap(result.bitmap);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject json, int requestId, ThemeManager.ImageResult result) {
                    }
                }, 0, index);
            } else {
                String url = netImageUrls.get(index);
                imageView.setTag(url);
                // Requests the image at screen size with FIT_XY; the returned Future replaces any
                // earlier one in loadTask.
                loadTask = ImageLoader.getInstance(getContext()).loadImage(url, screenWidth,
                        screenHeight, ImageView.ScaleType.FIT_XY, new ImageListener(imageView), null);
            }
            // isSoundDisabled from the callback turns the click sound off; with no callback or a
            // RemoteException the sound stays on.
            boolean isEffectEnable = false;
            try {
                if (activity != null && activity.getCallback() != null) {
                    isEffectEnable = activity.getCallback().isSoundDisabled();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Every page sends its clicks to this view's onClick.
            imageView.setOnClickListener(ThemeLargerImageDetail.this);
            imageView.setSoundEffectsEnabled(!isEffectEnable);
            container.addView(imageView, layoutParams);
            return imageView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createImageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Also drops the view from imageViews, matched by identity since the page object is
            // the view itself.
            container.removeView((View) object);
            if (imageViews != null) {
                imageViews.remove(object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view, so a view matches only itself.
            return view == object;
        }
    }

}
