/*
 * Shows the contacts of a CortanaContacts group as a RecyclerView list, with one row per Contact2.
 * Each row shows the display name and a prefix built by CortanaJsonParser.getFirstChar.
 * RecyclerView's create and bind callbacks hand off to inflateViewHolder and bindContacter. A row
 * click goes to the optional listener with the row position and its contact. The contact list is
 * read once, when the adapter is built.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.contact.Contact2;
import com.telbenex.thirdsdk.cortana.model.contact.CortanaContacts;
import com.telbenex.thirdsdk.cortana.util.CortanaJsonParser;

import java.util.List;

public class ContacterAdapter extends RecyclerView.Adapter {
    public interface OnContacterClickListener {
        void onContacterClick(int position, Contact2 contact);
    }

    private Context context;
    private CortanaContacts contacterGroup;
    private List<Contact2> contacters;
    private OnContacterClickListener listener;

    /**
     * The list reference is copied from contacter.contacts only here, so a later change to that
     * field on the group is not seen. A null group leaves contacters null, and getItemCount then
     * reports 0 rows.
     */
    public ContacterAdapter(Context context, CortanaContacts contacter) {
        contacterGroup = contacter;
        this.context = context;
        if (contacterGroup != null) {
            contacters = contacterGroup.contacts;
        }
    }

    public void setListener(OnContacterClickListener listener) {
        this.listener = listener;
    }

    public ContacterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View successView = inflater.inflate(R.layout.item_contacter, parent, false);
        return new ContacterViewHolder(successView);
    }

    /**
     * Views are recycled, so both the end-line visibility and the top margin are set on every
     * bind. With 3 contacts, row 2 shows lineEnd and rows 0 and 1 hide it.
     */
    public void bindContacter(ContacterViewHolder holder, final int position) {
        final Contact2 contact = contacters.get(position);
        String name = contact.displayName;
        holder.nameView.setText(name);
        holder.prefixView.setText(CortanaJsonParser.getFirstChar(name));
        if (position == getItemCount() - 1) {
            holder.lineEnd.setVisibility(View.VISIBLE);
        } else {
            holder.lineEnd.setVisibility(View.GONE);
        }
        // The cast holds because the row was inflated against the RecyclerView parent. The first
        // row gets a 16 top margin and every other row gets 24, each converted by
        // DisplayUtils.toPixelsInt.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            lp.topMargin = DisplayUtils.toPixelsInt(context, 16.0F);
        } else {
            lp.topMargin = DisplayUtils.toPixelsInt(context, 24.0F);
        }
        // The listener field is read at click time, so setListener called after binding still
        // applies. The position and contact are fixed at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContacterClick(position, contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacters == null ? 0 : contacters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContacter((ContacterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ContacterViewHolder extends RecyclerView.ViewHolder {
        public TextView prefixView;
        public TextView nameView;
        public View lineEnd;

        public ContacterViewHolder(View itemView) {
            super(itemView);
            prefixView = (TextView) itemView.findViewById(R.id.tv_cortana_perfix);
            nameView = (TextView) itemView.findViewById(R.id.tv_cortana_name);
            lineEnd = itemView.findViewById(R.id.cortana_line_end);
        }
    }
}
