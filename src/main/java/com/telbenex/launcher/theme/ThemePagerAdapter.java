/*
 * Supplies a ViewPager with one ImageView page per preview URL of a theme and fills each page with
 * a preview image. The constructor copies the preview URLs and classifies the theme as local
 * (ResourceTheme or PackageTheme) or as an online theme, depending on whether ThemeManager has a
 * local copy. instantiateItem then loads a package image, a resource image by id, or a network
 * preview by URL. Live pages are tracked in imageViews, so that network results arriving through
 * one shared listener can be matched to their views by URL. When page 1's image arrives, it is
 * scaled down, blurred and set as the background of the supplied view.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cmcm.launcher.utils.ThreadManager;
import com.google.android.collect.Lists;
import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.extrascreen.extrapage.utils.BlurUtil;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemePagerAdapter extends PagerAdapter {
    private Context context;

    /**
     * Tag attached to network-loaded pages, so a finished download can be routed back to the view
     * showing that URL and to its page position.
     */
    static class ImageTag {
        String url;
        int position;
    }

    abstract class ThemeImageLoaderCallback implements ContentLoader.ImageLoadCallback<Pair<String,
            Bitmap>> {

    }


    /**
     * Shared by every network page: each result is applied to each live view whose tag URL equals
     * the result's key, and a match on page 1 also drives the blurred background.
     */
    class BitmapLoadListener implements ContentLoader.ImageLoadCallback<android.util.Pair<String, Bitmap>> {
        int loadingCount = 0;
        int loadedCount = 0;

        @Override
        public void onSuccess(JSONObject jsonObject, android.util.Pair<String, Bitmap> result) {
            if (result == null) {
                return;
            }
            String tag = result.first;
            Bitmap bitmap = result.second;

            if (TextUtils.isEmpty(tag) || bitmap == null) {
                return;
            }

            // Searches all live views rather than a single one, so a URL shown on several pages
            // updates each of them; destroyed views were already removed from imageViews and are
            // skipped.
            for (ImageView iv : imageViews) {
                ImageTag imageTag = (ImageTag) iv.getTag();
                if (imageTag.url.equals(tag)) {
                    iv.setImageBitmap(bitmap);
                    if (imageTag.position == 1) {
                        blurBackground(bitmap);
                    }
                }
            }
        }

        @Override
        public void onFailure(JSONObject result, int errorCode, android.util.Pair<String, Bitmap> data) {

        }
    }

    private ViewGroup.LayoutParams pageParams;
    private ThemeDetail.ThemeType themeType;
    private List<Integer> colorIds;
    private List<String> tags;
    private List<String> imageUrls;
    private ThemeInfo theme;
    private ThemeImageLoaderCallback imageLoader;
    private BitmapLoadListener loadListener;
    private View.OnClickListener clickListener;
    private View rootView;
    private View backgroundView;

    /**
     * bindTheme runs last, after theme is assigned, because it reads the theme to fill imageUrls,
     * themeType, colorIds and tags.
     */
    public ThemePagerAdapter(Context c, View v, ThemeInfo t, ThemeImageLoaderCallback loader,
                             View.OnClickListener listener, View backgroundView) {
        imageUrls = new ArrayList<>();
        pageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);

        theme = t;
        imageLoader = loader;
        context = c;
        rootView = v;
        loadListener = new BitmapLoadListener();
        clickListener = listener;
        this.backgroundView = backgroundView;
        bindTheme();


    }


    public ThemeInfo getTheme() {
        return theme;
    }

    public List<ImageView> getImageViews() {
        return imageViews;
    }


    public ThemeDetail.ThemeType getThemeType() {
        return themeType;
    }

    public List<Integer> getColorIds() {
        return colorIds;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * A null theme leaves imageUrls empty, so getCount returns 0 and no pages are built.
     */
    private void bindTheme() {

        if (theme != null && imageUrls != null) {
            imageUrls.clear();
            imageUrls.addAll(theme.getPreviewUrls());
        }
        resolveThemeType();
        resolveColorIds();

    }

    /**
     * Fills colorIds for resource themes and tags for every other theme. instantiateItem later
     * indexes these lists by page position, so they are expected to line up with the preview URL
     * list.
     */
    private void resolveColorIds() {
        if (themeType == ThemeDetail.ThemeType.LOCAL_THEME) {
            if (theme instanceof ResourceTheme) {
                ResourceTheme resourceTheme = (ResourceTheme) theme;
                colorIds = resourceTheme.getPreviewResIds();
            } else if (theme instanceof PackageTheme) {
                tags = theme.getPreviewUrls();
            }
        } else {
            //is theme has local package or no local package
            if (theme != null) {
                tags = theme.getPreviewUrls();
            }
        }
    }

    /**
     * The local theme classes are checked first. For any other theme, the package name is looked
     * up in ThemeManager to choose THEME_HASLOCAL, when a local copy exists, or THEME_NETLOCAL. A
     * null theme leaves themeType null, and instantiateItem then takes the network branch, where
     * tags is also null.
     */
    private void resolveThemeType() {
        if (theme instanceof ResourceTheme || theme instanceof PackageTheme) {
            themeType = ThemeDetail.ThemeType.LOCAL_THEME;
        } else {
            if (theme != null) {
                ThemeManager tm = ThemeManager.getInstance();
                if (tm.getLocalTheme(theme.getPackageName()) == null) {
                    themeType = ThemeDetail.ThemeType.THEME_NETLOCAL;
                } else {
                    themeType = ThemeDetail.ThemeType.THEME_HASLOCAL;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    /**
     * Holds every page currently attached to the pager: instantiateItem adds pages, destroyItem
     * removes them, and the network listener searches them.
     */
    public List<ImageView> imageViews = Lists.newArrayList();

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(container.getContext());
        // A single page shows the placeholder color as its image, centered. With several pages,
        // the placeholder is a background and the loaded image is stretched to fill the page.
        if (getCount() == 1) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.color.personal_list_item_bg);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.color.personal_list_item_bg);
        }

        imageViews.add(imageView);
        // Local themes get a per-page callback that already knows its view and position, unlike
        // the shared network listener.
        if (themeType == ThemeDetail.ThemeType.LOCAL_THEME) {
            ContentLoader.ImageLoadCallback<ThemeManager.ImageResult> callback
                    = new ContentLoader.ImageLoadCallback<ThemeManager.ImageResult>() {
                @Override
                public void onSuccess(JSONObject result, ThemeManager.ImageResult bitmap) {
                    if (imageView != null && bitmap != null) {
                        imageView.setImageBitmap(bitmap.bitmap);
                        if (position == 1) {
                            blurBackground(bitmap.bitmap);
                        }
                    }
                }

                @Override
                public void onFailure(JSONObject result, int errorCode, ThemeManager.ImageResult data) {

                }
            };

            if (theme instanceof PackageTheme) {
                ThemeManager ti = ThemeManager.getInstance();
                String packageName = theme.getPackageName();
                ti.loadPackageThemeImage(packageName, (PackageTheme) theme, callback, 1, position);
            } else {
                if (colorIds != null && theme != null) {
                    int id = colorIds.get(position);
                    ThemeManager tm = ThemeManager.getInstance();
                    tm.loadResourceImage(id, theme.getPackageName(), callback, 2);
                }
            }

        } else {
            // Network pages store their URL and position in the tag before the load starts, so the
            // shared listener can find them when the bitmap arrives.
            if (tags != null) {
                String t = tags.get(position);
                ImageTag imageTag = new ImageTag();
                imageTag.url = t;
                imageTag.position = position;
                imageView.setTag(imageTag);
                ThemeManager tm = ThemeManager.getInstance();
                tm.loadPreview(t, loadListener);
            }
        }

        imageView.setOnClickListener(clickListener);

        imageView.setSoundEffectsEnabled(true);

        container.addView(imageView, pageParams);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is returned as its own key object, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the destroyed view keeps later network results from being written to detached
        // views.
        imageViews.remove(object);
    }


    public void clearImages() {
        if (imageViews != null) {
            imageViews.clear();
        }
    }

    /**
     * Runs whenever page 1's image loads, and returns without work if the bitmap is null or the
     * root view has no pager container.
     */
    private void blurBackground(final Bitmap bitmapResize) {
        View pager = rootView.findViewById(R.id.pager_container);
        rootView.findViewById(R.id.theme_detail);

        if (bitmapResize == null || pager == null) {
            return;
        }

        // scale down to a tenth, blur off the main thread, then apply on the main thread
        new Thread() {
            @Override
            public void run() {
                int width = bitmapResize.getWidth();
                int height = bitmapResize.getHeight();
                // Worked size: a 1080 x 1920 bitmap gives a width of 108 and a height of 1920 *
                // 108 / 1080 = 192, which keeps the aspect ratio. A bitmap narrower than 10 pixels
                // gives a width of 0, which createScaledBitmap rejects, and the catch below
                // absorbs that.
                int bgWidth = width / 10;
                int bgHeight = height * bgWidth / width;

                try {
                    Bitmap bitmapS = Bitmap.createScaledBitmap(bitmapResize, bgWidth, bgHeight,
                            true);
                    final Bitmap compatBlur
                            = BlurUtil.blur(bitmapS,
                            15, true);

                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), compatBlur);
                    // Alpha 200 out of 255 leaves the blurred image about 78% opaque.
                    drawable.setAlpha(200);
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundCompat(backgroundView, drawable);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @SuppressWarnings("deprecation")
    private static void setBackgroundCompat(View view, Drawable drawable) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
