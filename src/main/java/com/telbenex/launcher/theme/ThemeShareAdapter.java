/*
 * Builds the list of targets for shared plain text and shows each one as a padded text row.
 * loadItems asks the package manager which activities accept ACTION_SEND of text/plain. It pulls
 * the two known packages out of that result and puts them at the head of the list, with every
 * other match after them in the order the package manager returned them. The adapter only reads
 * the list it is given; ThemeShareDialog calls loadItems on a worker thread and hands the result
 * in.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share dialog's targets: Facebook and Twitter first (their apps, or their web share pages
 * when not installed), then every other app that takes shared text.
 */
public class ThemeShareAdapter extends BaseAdapter {

    /** Facebook, Twitter, any other app. */
    public static final int[] SHARE_TYPES = {1, 2, 3};

    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";

    private final Context context;
    private final List<ShareItem> items;

    public ThemeShareAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    /** The targets for shared text on this device. */
    public static List<ShareItem> loadItems(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        List<ResolveInfo> apps = pm.queryIntentActivities(send, 0);
        // These stay null when the package has no matching activity, but the item is still added
        // below with a null ResolveInfo, so positions 0 and 1 are always the two known targets.
        ResolveInfo facebook = null;
        ResolveInfo twitter = null;
        List<ShareItem> others = new ArrayList<ShareItem>();
        for (ResolveInfo info : apps) {
            String pkg = info.activityInfo.packageName;
            if (FACEBOOK.equals(pkg)) {
                facebook = info;
            } else if (TWITTER.equals(pkg)) {
                twitter = info;
            } else {
                // Labels are loaded here, during the query, so getView needs no package manager.
                others.add(new ShareItem(pkg, info, SHARE_TYPES[2], info.loadLabel(pm)));
            }
        }
        List<ShareItem> items = new ArrayList<ShareItem>();
        items.add(new ShareItem(FACEBOOK, facebook, SHARE_TYPES[0], context.getString(R.string.theme_share_facebook)));
        items.add(new ShareItem(TWITTER, twitter, SHARE_TYPES[1], context.getString(R.string.theme_share_twitter)));
        items.addAll(others);
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the list does not change once built.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused: only a new TextView gets padding and colour, and a recycled one just
        // gets new text.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // This is 16 dp in pixels, e.g. 32 px at density 2.0.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(0xFF212121);
        }
        view.setText(getItem(position).getLabel());
        return view;
    }
}
