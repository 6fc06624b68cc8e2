/*
 * Feeds a list view with theme video rows that are built in code: a vertical layout holding a 160
 * dp cover image above a title. setVideos replaces the adapter's own copy of the list. getView
 * reuses recycled rows and loads each cover through the shared ImageLoader, tagging the image with
 * its URL so that a late bitmap never lands on a row that now shows another video. A tap hands the
 * video URL to whatever activity the system picks for video, and does nothing if there is none.
 */
package com.telbenex.launcher.themevideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.extra.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme video rows: the cover over the title; a tap plays the video in the player the
 * system offers.
 */
public class ThemeVideoAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 until setVideos is called.
     */
    private List<VideoItem> videos = new ArrayList<VideoItem>();

    public ThemeVideoAdapter(Context context) {
        this.context = context;
    }

    public void setVideos(List<VideoItem> videos) {
        // Copies the list, so later changes to the caller's list don't reach the rows.
        this.videos = new ArrayList<VideoItem>(videos);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public VideoItem getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView is a row built below, so the cast holds.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Converts 160 dp to pixels, e.g. density 2.0 gives 320 px.
            int height = (int) (160 * context.getResources().getDisplayMetrics().density);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.addView(new TextView(context));
        }
        final VideoItem video = getItem(position);
        // Child 0 is the cover and child 1 the title, in the order the row was built.
        final ImageView cover = (ImageView) row.getChildAt(0);
        ((TextView) row.getChildAt(1)).setText(video.getTitle());
        // Clears the cover a recycled row still shows from its earlier video.
        cover.setImageDrawable(null);
        cover.setTag(video.getCoverUrl());
        if (video.getCoverUrl() != null) {
            ImageLoader.getInstance(context).loadImage(video.getCoverUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // The row may have been reused for another video before the load finished; the
                    // tag then holds the other URL and the bitmap is dropped.
                    if (video.getCoverUrl().equals(cover.getTag())) {
                        cover.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Throwable throwable) {
                }
            });
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video.getVideoUrl()), "video/*");
                // Needed because the context may not be an activity.
                play.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(play);
                } catch (android.content.ActivityNotFoundException e) {
                    // no player on the device
                }
            }
        });
        return row;
    }
}
