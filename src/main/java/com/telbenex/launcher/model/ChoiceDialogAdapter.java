/*
 * Backs a single-choice dialog list. Each row shows a checkable text and an optional logo, and the
 * row at selectedIndex is drawn checked. Rows are recycled through a ViewHolder stored in the view
 * tag. When bitmaps is null the logos are hidden.
 */
package com.telbenex.launcher.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telbenex.business.sdk.view.Above24SdkCheckedTextView;
import com.telbenex.launcher.R;

import java.util.List;

public class ChoiceDialogAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CharSequence items[];
    /**
     * Position of the checked row. A value that matches no position, such as -1, leaves every row
     * unchecked.
     */
    private int selectedIndex;
    private List<Bitmap> bitmaps;

    public ChoiceDialogAdapter(Context context, CharSequence items[], int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the field changes here, so the check marks move when the list next draws its rows, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null array is treated as an empty list.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // New rows are inflated and their child views cached in a holder, while recycled rows
        // reuse that holder and skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_choice_search_engine_item, null);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.dialog_search_engine_logo);
            holder.choiceText = (Above24SdkCheckedTextView) convertView.findViewById(R.id.dialog_search_engine_choice_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the state, because a recycled row may still be checked from the
        // position it showed before.
        if (position == selectedIndex) {
            holder.choiceText.setChecked(true);
        } else {
            holder.choiceText.setChecked(false);
        }

        // The text is set only for a valid, non-null entry, so a null entry keeps whatever text a
        // recycled row already had.
        if (position != -1 && position < items.length && items[position] != null) {
            holder.choiceText.setText(items[position]);
        }

        // A logo is set only when a bitmap exists for this position. When the whole list is null
        // the logo view is hidden instead.
        if (bitmaps != null) {
            if (position != -1 && position < items.length && bitmaps.get(position) != null) {
                holder.logo.setImageBitmap(bitmaps.get(position));
            }
        } else {
            holder.logo.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        Above24SdkCheckedTextView choiceText;
        ImageView logo;
    }
}
