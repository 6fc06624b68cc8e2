/*
 * Shows themes two per row in a list. setThemes pairs the theme list into ThemeRows. getView binds
 * a row's left and right theme to a recycled ThemeViewHolder and requests each theme's image from
 * ContactThemeLoader by its label. Every holder ever created is kept in holders, so BitmapCallback
 * can set a loaded bitmap on each image whose current theme has that label. Clicks on either image
 * go to this adapter and on to the listener set through setClickListener.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrovan.dialer.R;
import com.welrovan.dialer.request.AbstractThemeLoader;
import com.welrovan.dialer.loader.entry.ContactFilter;
import com.welrovan.dialer.theme.ContactThemeLoader;
import com.welrovan.dialer.view.DialerThemeItemImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DialerThemeMainAdapter extends BaseAdapter implements View.OnClickListener {

    private BitmapCallback callback;
    private List<ThemeViewHolder> holders;
    private List<ThemeRow> items;
    private Context context;
    private View.OnClickListener clickListener;

    public DialerThemeMainAdapter(Context context) {
        this.context = context;
        this.holders = new ArrayList<ThemeViewHolder>();
        this.callback = new BitmapCallback();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getRow(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ThemeRow getRow(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThemeViewHolder holder = null;
        if (view == null) {
            holder = new ThemeViewHolder();
            // Holders are added only when a new view is inflated, so the list grows with the
            // number of row views, not with the number of rows.
            holders.add(holder);
            view = LayoutInflater.from(context).inflate(R.layout.dialer_item_theme_main, viewGroup, false);
            holder.bind(view);
            view.setTag(holder);
        } else {
            holder = (ThemeViewHolder) view.getTag();
        }
        // Reset default color
        holder.leftImage.setImageResource(R.color.dialer_theme_item_default_color);
        holder.rightImage.setImageResource(R.color.dialer_theme_item_default_color);

        ThemeRow row = getRow(i);
        if (row != null) {
            holder.leftTheme = row.left;
            // Each image's tag is its theme, so the click listener receives a view that carries
            // the tapped theme.
            holder.leftImage.setTag(holder.leftTheme);
            holder.rightTheme = row.right;
            holder.rightImage.setTag(holder.rightTheme);

            // The left image keeps its visibility; only the right one is hidden, when the row has
            // no second theme.
            if (row.left != null) {
                String label = row.left.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    ContactThemeLoader.getInstance().loadImage(label, callback);
                }
            }
            if (row.right != null) {
                String label = row.right.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    // It is made visible again because a recycled view may have hidden it for an
                    // odd last row.
                    holder.rightImage.setVisibility(View.VISIBLE);
                    ContactThemeLoader.getInstance().loadImage(label, callback);
                }
            } else {
                holder.rightImage.setVisibility(View.INVISIBLE);
            }

        }
        return view;
    }

    public void setThemes(List<ContactFilter> themes) {
        this.items = buildRows(themes);
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private List<ThemeRow> buildRows(List<ContactFilter> themes) {
        List<ThemeRow> result = new ArrayList<ThemeRow>();
        // The row count is half the list rounded up; for example, 5 themes give 2 + 1 = 3 rows,
        // and the last has a null right.
        int max = themes.size() / 2 + themes.size() % 2;
        for (int i = 0; i < max; i++) {
            ContactFilter left = themes.get(i * 2);
            ContactFilter right = null;
            // Only the last row of an odd-sized list lacks a right theme.
            if (i * 2 + 1 < themes.size()) {
                right = themes.get(i * 2 + 1);
            }
            result.add(new ThemeRow(left, right));
        }
        return result;
    }

    private class ThemeViewHolder {

        DialerThemeItemImageView leftImage;
        DialerThemeItemImageView rightImage;
        ContactFilter leftTheme;
        ContactFilter rightTheme;

        public void bind(View view) {
            leftImage = (DialerThemeItemImageView) view.findViewById(R.id.dialer_theme_left_image);
            rightImage = (DialerThemeItemImageView) view.findViewById(R.id.dialer_theme_right_image);
            // Both images use the adapter as their click listener, and it forwards to
            // clickListener.
            leftImage.setOnClickListener(DialerThemeMainAdapter.this);
            rightImage.setOnClickListener(DialerThemeMainAdapter.this);
        }
    }

    private class BitmapCallback implements AbstractThemeLoader.BitmapLoadCallback<Pair<String, Bitmap>> {

        @Override
        public void onBitmapLoaded(JSONObject json, Pair<String, Bitmap> pair) {
            applyBitmap(pair);
        }

        private void applyBitmap(Pair<String, Bitmap> pair) {
            if (pair == null) return;
            String url = pair.first;
            Bitmap bitmap = pair.second;
            if (TextUtils.isEmpty(url) || bitmap == null) return;
            for (ThemeViewHolder holder : holders) {
                // Matching against the holder's current theme drops bitmaps that arrive after the
                // holder was rebound to other themes.
                if (holder.leftTheme != null && url.equals(holder.leftTheme.getLabel())) {
                    holder.leftImage.setImageBitmap(bitmap);
                }
                if (holder.rightTheme != null && url.equals(holder.rightTheme.getLabel())) {
                    holder.rightImage.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public void onBitmapLoadedIndexed(JSONObject json, int index, Pair<String, Bitmap> pair) {
            // Indexed results are applied the same way, and the index is not used.
            applyBitmap(pair);
        }
    }

    /**
     * One list row: left is set in every built row, and right is null only in the odd last one.
     */
    public static class ThemeRow {
        public ContactFilter left;
        public ContactFilter right;

        public ThemeRow(ContactFilter left, ContactFilter right) {
            this.left = left;
            this.right = right;
        }
    }
}
