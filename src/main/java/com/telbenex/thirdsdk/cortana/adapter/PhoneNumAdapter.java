/*
 * Lists one contact's phone numbers under a header row that shows the contact itself. Row 0 has
 * view type 0 and uses PersonViewHolder. Rows 1 to n have type 1, use TelViewHolder and read
 * phoneNums.get(position - 1). Each holder stores its type through getViewType in the
 * BaseViewHolder constructor, and bindViewHolder switches on that stored type to choose the data
 * to bind. Only number rows are clickable; they report the adapter position and the PhoneNumber.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.contact.Contact2;
import com.telbenex.thirdsdk.cortana.model.contact.PhoneNumber;
import com.telbenex.thirdsdk.cortana.util.CortanaJsonParser;

import java.util.List;

public class PhoneNumAdapter extends RecyclerView.Adapter {
    public interface OnPhoneNumClickListener {
        void onPhoneNumClick(int position, PhoneNumber phone);
    }

    private OnPhoneNumClickListener listener;
    private Context context;
    private Contact2 contact;
    private List<PhoneNumber> phoneNums;

    /**
     * A null contact leaves phoneNums null. The adapter then shows only the header row, which
     * clears its texts when bound with null.
     */
    public PhoneNumAdapter(Context context, Contact2 contact) {
        this.contact = contact;
        this.context = context;
        if (this.contact != null) {
            phoneNums = this.contact.phoneNumbers;
        }
    }

    public void setListener(OnPhoneNumClickListener l) {
        this.listener = l;
    }

    /**
     * Returns null for any type other than 0 or 1; getItemViewType only produces those two.
     */
    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return createPersonViewHolder(context, parent);
            case 1:
                return createTelViewHolder(context, parent);
            default:
                return null;
        }
    }

    private PersonViewHolder createPersonViewHolder(Context context,
            ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View successView = inflater.inflate(R.layout.item_phone_num_person, parent, false);
        return new PersonViewHolder(successView);
    }

    private TelViewHolder createTelViewHolder(Context context,
            ViewGroup parentView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View successView = inflater.inflate(R.layout.item_phone_num_tel, parentView, false);
        return new TelViewHolder(successView);
    }

    /**
     * The switch uses the type stored in the holder, not getItemViewType(position). Both agree
     * because the holder was created for that position's type.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        if (null != holder) {
            switch (holder.viewType) {
                case 0:
                    holder.bind(contact, position);
                    break;
                case 1:
                    // Subtracting 1 skips the header. With 3 numbers, rows 1 to 3 read list
                    // indexes 0 to 2.
                    holder.bind(phoneNums.get(position - 1), position);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so 2 numbers give 3 rows and a null list gives 1.
        return phoneNums != null ? phoneNums.size() + 1 : 1;
    }

    // Row 0 shows the contact, the following rows show its numbers
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Header row for the contact. It is not clickable; with a null contact it sets both texts to
     * an empty string.
     */
    class PersonViewHolder extends BaseViewHolder<Contact2> {
        public TextView prefixView;
        public TextView nameView;

        public PersonViewHolder(View itemView) {
            super(itemView);
            prefixView = (TextView) itemView.findViewById(R.id.tv_display_name);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        int getViewType() {
            return 0;
        }

        @Override
        void bind(Contact2 c, int position) {
            if (c == null) {
                nameView.setText("");
                prefixView.setText("");
                return;
            }
            String name = c.displayName;
            nameView.setText(name);
            prefixView.setText(CortanaJsonParser.getFirstChar(name));
        }
    }

    class TelViewHolder extends BaseViewHolder<PhoneNumber> {
        public TextView numberView;
        public TextView typeView;
        public View lineEnd;

        public TelViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_tel_num);
            typeView = (TextView) itemView.findViewById(R.id.tv_tel_type);
            lineEnd = itemView.findViewById(R.id.cortana_view_phone_end);
        }

        @Override
        int getViewType() {
            return 1;
        }

        @Override
        void bind(final PhoneNumber phone, final int position) {
            // lineEnd compares against the adapter position, so with 2 numbers it shows only on
            // row 2. The position passed to the listener is the adapter position, which is one
            // more than the number's index in phoneNums.
            typeView.setText(phone.type);
            numberView.setText(phone.number);
            if (position == getItemCount() - 1) {
                lineEnd.setVisibility(View.VISIBLE);
            } else {
                lineEnd.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhoneNumClick(position, phone);
                    }
                }
            });
        }
    }

    /**
     * viewType is taken from getViewType inside this constructor, before any subclass field
     * initializers run. Overrides must return a constant, as both subclasses here do.
     */
    abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public int viewType;

        public BaseViewHolder(View itemView) {
            super(itemView);
            viewType = getViewType();
        }

        abstract int getViewType();

        /**
         * T is the row's data type: Contact2 for the header and PhoneNumber for number rows.
         */
        abstract void bind(T data, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
