/*
 * Shows a list of tip sessions, each as a row that displays the tip's getAccessToken() text. The
 * list comes from items passed to setItems when that list is non-empty; otherwise it falls back to
 * default tips fetched once at construction from ProviderFactory.createDefault(). getItemCount and
 * getTip make the same items-or-defaults choice, so the row count and the bound data match. A row
 * click reports a position one greater than the row index.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.AppContextHolder;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.telbenex.thirdsdk.cortana.provider.TipsDataSource;
import com.telbenex.thirdsdk.cortana.settings.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class TipsAdapter extends RecyclerView.Adapter {

    public interface OnTipClickListener {
        void onTipClick(int position, CortanaSession tip);
    }

    private List<CortanaSession> defaultTips;
    private ArrayList<CortanaSession> items = new ArrayList<>();
    private OnTipClickListener listener;
    private TipsDataSource dataSource;

    /**
     * Default tips are loaded once here with a null argument. getItemCount calls
     * defaultTips.size() whenever items is empty, so it needs this result to be non-null.
     */
    public TipsAdapter(OnTipClickListener l) {
        dataSource = ProviderFactory.createDefault();
        defaultTips = dataSource.getTips(null);
        listener = l;
    }

    /**
     * Replaces the contents of the existing list instead of swapping the list. Passing an empty
     * list makes the adapter fall back to the default tips.
     */
    public void setItems(List<CortanaSession> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public TipsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View successView = inflater.inflate(R.layout.more_tips_item_layout, parent, false);
        return new TipsViewHolder(successView);
    }

    /**
     * When there is no tip at this position, the holder's text and click handler are left
     * unchanged and a short toast is shown.
     */
    public void bindTip(final TipsViewHolder holder, final int position) {
        final CortanaSession tip = getTip(position);
        if (tip != null) {
            holder.textView.setText(tip.getAccessToken());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports a 1-based position: the first row is sent as 1.
                        listener.onTipClick(position + 1, tip);
                    }
                }
            });
        } else {
            Toast.makeText(AppContextHolder.getContext(), "tips出错了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the chosen list is null or too short for the position.
     */
    private CortanaSession getTip(int position) {
        List<CortanaSession> list = getTipList();
        if (list != null && list.size() > position) {
            return list.get(position);
        } else {
            return null;
        }
    }

    // Falls back to the default tips while no items have been set
    private List<CortanaSession> getTipList() {
        if (items != null && items.size() != 0) {
            return items;
        } else {
            return defaultTips;
        }
    }

    @Override
    public int getItemCount() {
        // Uses the same rule as getTipList, so the row count matches what getTip can return.
        if (items != null && items.size() != 0) {
            return items.size();
        } else {
            return defaultTips.size();
        }
    }

    public class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ViewGroup container;

        public TipsViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tips_text);
            container = (ViewGroup) itemView.findViewById(R.id.item_root);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTip((TipsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
