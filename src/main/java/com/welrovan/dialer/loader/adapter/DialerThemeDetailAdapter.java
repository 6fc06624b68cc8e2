/*
 * Pages through theme preview images. Each page is an ImageView tagged with its URL and position.
 * A view in imageViews that already has that position is reused, and the image is requested from
 * ContactThemeLoader. The shared ThumbnailCallback sets a loaded bitmap on every view whose tagged
 * URL matches. Views leave the container on destroy but stay in imageViews for reuse.
 */
package com.welrovan.dialer.loader.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.collect.Lists;
import com.welrovan.dialer.request.AbstractThemeLoader;
import com.welrovan.dialer.theme.ContactThemeLoader;

import java.util.List;

import org.json.JSONObject;

public class DialerThemeDetailAdapter extends PagerAdapter {

    private final List<String> urls;
    private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private final ThumbnailCallback callback;
    public List<ImageView> imageViews = Lists.newArrayList();

    public DialerThemeDetailAdapter(List<String> urls) {
        this.urls = urls;
        callback = new ThumbnailCallback();
    }

    @Override
    public int getCount() {
        // A null URL list gives zero pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = null;
        if (urls != null) {
            String url = urls.get(position);
            ImageTag imageTag = new ImageTag();
            imageTag.url = url;
            imageTag.position = position;
            // At most one view has each position, because a new view is added only when none
            // matches.
            for (ImageView view : imageViews) {
                if (((ImageTag) view.getTag()).position == position) imageView = view;
            }
            if (imageView != null) {
                imageView.setTag(imageTag);
            } else {
                imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(imageTag);
                imageViews.add(imageView);
            }
            // The image is requested on every instantiate, including for reused views.
            ContactThemeLoader.getInstance().loadImage(url, callback);
        }
        container.addView(imageView, layoutParams);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private class ThumbnailCallback implements AbstractThemeLoader.BitmapLoadCallback<Pair<String, Bitmap>> {

        @Override
        public void onBitmapLoaded(JSONObject json, Pair<String, Bitmap> pair) {
            if (pair == null) return;
            String url = pair.first;
            Bitmap bitmap = pair.second;
            if (TextUtils.isEmpty(url) || bitmap == null) return;
            for (ImageView imageView : imageViews) {
                ImageTag tag = (ImageTag) imageView.getTag();
                // Matching by URL lets one load fill every page that shows the same image.
                if (tag.url.equals(url)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public void onBitmapLoadedIndexed(JSONObject json, int index, Pair<String, Bitmap> pair) {
        }
    }

    private class ImageTag {
        String url;
        int position;
    }
}
