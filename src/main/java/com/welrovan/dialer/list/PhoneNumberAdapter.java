/*
 * Shows a read-only list of ContactPhone rows, each with its number and label, and a divider
 * hidden on the last row. A click first asks the hosting BaseFragmentActivity for permissions. On
 * success the number goes to OnNumberSelectedListener if one is set; otherwise a dial intent is
 * started. The constructor copies the given entries into its own list, so later changes to the
 * caller's list do not reach the adapter.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.PermissionUtils;
import com.welrovan.dialer.R;
import com.welrovan.dialer.model.dataitem.ContactPhone;
import com.welrovan.dialer.util.IntentUtils;
import com.welrovan.dialer.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Filled once in the constructor; the list passed in must not be null, since addAll is called
     * with it.
     */
    private final List<ContactPhone> numbers = new ArrayList<>();
    private OnNumberSelectedListener listener;

    public interface OnNumberSelectedListener {
        void onNumberSelected(String number);
    }

    static final class NumberHolder extends RecyclerView.ViewHolder {

        private final TextView numberView;
        private final TextView typeView;
        private final View lineView;
        private final View containerView;

        public NumberHolder(View itemView) {
            super(itemView);

            numberView = (TextView) itemView.findViewById(R.id.phone_number);
            typeView = (TextView) itemView.findViewById(R.id.phone_type);
            lineView = itemView.findViewById(R.id.phone_line);

            containerView = itemView.findViewById(R.id.parent_item);
        }
    }

    public PhoneNumberAdapter(Context context, List<ContactPhone> numbers) {
        this.context = context;

        this.numbers.clear();
        this.numbers.addAll(numbers);
    }

    public void setListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    public NumberHolder createHolder(ViewGroup parent, int viewType) {
        return new NumberHolder(View.inflate(parent.getContext(), R.layout.dialer_phone_item, null));
    }

    public void bindHolder(NumberHolder holder, int position) {
        final ContactPhone phone = numbers.get(position);
        // A null entry clears the number, type and click handler for that row.
        if (phone != null) {
            holder.numberView.setText(phone.getNumber());
            holder.typeView.setText(phone.getLabel());

            holder.containerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks do nothing when the context is not a BaseFragmentActivity, because
                    // the permission request goes through that host.
                    if (context instanceof BaseFragmentActivity) {
                        BaseFragmentActivity host = (BaseFragmentActivity) context;
                        // The request uses code 16 and PermissionUtils.PERMISSIONS; the number is
                        // used only when the callback reports success.
                        host.requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onPermissionResult(int request, boolean success, PermissionUtils.PermissionResult permissionResult) {
                                if (success) {
                                    if (listener != null) {
                                        // The listener gets the number trimmed, while the dial
                                        // intent below gets it as stored.
                                        listener.onNumberSelected(phone.getNumber().trim());
                                    } else {
                                        UiUtils.startActivitySafely(context, IntentUtils.createDialIntent(phone.getNumber()));
                                    }
                                }
                            }
                        }, 16, PermissionUtils.PERMISSIONS);
                    }
                }
            });
        } else {
            holder.numberView.setText(null);
            holder.typeView.setText(null);
            holder.containerView.setOnClickListener(null);
        }

        // The divider is hidden only on the last row. For example, with three numbers row 2 hides
        // it while rows 0 and 1 show it. Both branches set visibility because holders are reused.
        if (position == numbers.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NumberHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
