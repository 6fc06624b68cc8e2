/*
 * Lists four phone types (mobile, work, home, custom) as rows showing the system label for each. A
 * row whose label text equals customLabel gets a highlight color. A click reports that row's type
 * to OnLabelSelectedListener, if one is set.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.dialer.R;

public class PhoneLabelAdapter extends RecyclerView.Adapter {

    private String customLabel;
    /**
     * Row order and item count both come from this array.
     */
    private final int[] labelTypes = new int[]{Phone.TYPE_MOBILE, Phone.TYPE_WORK, Phone.TYPE_HOME, Phone.TYPE_CUSTOM};
    private Context context;
    private OnLabelSelectedListener labelListener;

    static class LabelHolder extends RecyclerView.ViewHolder {

        private final TextView labelView;

        public LabelHolder(View itemView) {
            super(itemView);

            labelView = (TextView) itemView.findViewById(R.id.dialer_lable);
        }
    }

    public PhoneLabelAdapter(Context context, String customLabel) {
        this.context = context;
        this.customLabel = customLabel;
    }

    public LabelHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialer_custom_list_item, parent, false);
        return new LabelHolder(view);
    }

    public void bindHolder(final LabelHolder holder, int position) {
        // The type is looked up by the holder's position, so the row text is the localized system
        // label, never customLabel itself.
        String label = context.getString(Phone.getTypeLabelResource(labelTypes[holder.getAdapterPosition()]));
        holder.labelView.setText(label);

        // Compared with the localized label text, so the highlight appears only when customLabel
        // holds exactly that string.
        if (customLabel != null && customLabel.equals(label)) {
            holder.labelView.setTextColor(context.getResources().getColor(R.color.dialer_add_custom_connect_color));
        }

        holder.labelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (labelListener != null) {
                    // The position is read at click time, so a rebound holder reports the row it
                    // currently shows.
                    labelListener.onLabelSelected(labelTypes[holder.getAdapterPosition()]);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LabelHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return labelTypes.length;
    }

    public void setLabelListener(OnLabelSelectedListener listener) {
        this.labelListener = listener;
    }

    public interface OnLabelSelectedListener {
        void onLabelSelected(int type);
    }

}
