/*
 * Backs a RecyclerView of editable phone rows built from ContactPhone entries. Each row's EditText
 * watcher and delete button update the shared items list and each item's state. Picks from the
 * single LabelPopup change a row's type and label. Removed rows that were already stored move to
 * removedItems. Typing into the trailing empty row appends a new empty row, and deleting the last
 * row replaces it, so a blank row stays at the end. A caller reads the result with takeChanges,
 * and EditPhoneListener hears about each text and label change.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.LabelPopup;
import com.welrovan.dialer.list.item.PhoneItem;
import com.welrovan.dialer.model.dataitem.ContactPhone;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a contact's phone numbers; the list always ends with one empty row for adding a number. A
 * nonzero state marks an item for takeChanges: 1 for an edit or type change, 2 for a newly typed
 * number (and for a number passed in, not stored yet), and 3 for a deletion.
 */
public class EditPhoneAdapter extends RecyclerView.Adapter {

    /**
     * One popup serves every row; the row position is passed in when it is shown and comes back in
     * onLabelSelected.
     */
    private LabelPopup labelDialog = new LabelPopup();
    /**
     * Rows in display order; adapter positions index straight into this list.
     */
    private ArrayList<PhoneItem> items = new ArrayList<>();
    /**
     * Deleted rows that had a dataId, held with state 3 until takeChanges returns them and clears
     * the list.
     */
    private ArrayList<PhoneItem> removedItems = new ArrayList<>();
    private Context context;
    /**
     * Handler whose queue cancelPending empties.
     */
    private Handler handler = new Handler();
    private final EditPhoneListener listener;

    class EditPhoneHolder extends RecyclerView.ViewHolder {

        private final View labelContainer;
        private final TextView labelView;
        private final View deleteButton;
        private final EditText numberEdit;

        public EditPhoneHolder(View itemView) {
            super(itemView);

            labelContainer = itemView.findViewById(R.id.phone_lable_container);
            labelView = (TextView) itemView.findViewById(R.id.phone_lable);

            deleteButton = itemView.findViewById(R.id.delete);

            numberEdit = (EditText) itemView.findViewById(R.id.dialer_edit_number);
        }
    }

    /**
     * phones may be null, in which case buildItems yields only the empty row. context must be
     * assigned before buildItems runs, because createEmptyItem reads its resources.
     */
    public EditPhoneAdapter(Context context, @Nullable List<ContactPhone> phones, EditPhoneListener listener) {
        this.context = context;
        this.listener = listener;
        items = buildItems(phones);

        labelDialog.setListener(new LabelPopup.LabelSelectListener() {

            @Override
            public void onLabelSelected(int type, int position, String customLabel) {
                // Only a change of type or of custom label marks the item as changed; the label
                // follows the new type. The listener is notified even when nothing changed.
                PhoneItem pi = getItem(position);
                if (pi.type != type || (type == Phone.TYPE_CUSTOM && !TextUtils.equals(pi.label, customLabel))) {
                    pi.type = type;
                    if (pi.type == Phone.TYPE_CUSTOM) {
                        // 设置自定义Label
                        pi.label = customLabel;
                    } else {
                        // For a non-custom type the system label for that type is used; the empty
                        // string only matters for custom. For example, picking TYPE_WORK gives the
                        // localized work label.
                        pi.label = Phone.getTypeLabel(context.getResources(), type, "").toString();
                    }
                    pi.state = 1;
                }

                EditPhoneAdapter.this.listener.onLabelChanged(position);
            }
        });

    }

    /**
     * Copies each phone into a PhoneItem and keeps the loaded number and type as originalNumber
     * and originalType, so the text watcher can tell an edit from a return to the stored value. A
     * primary phone starts with state 2, so takeChanges reports it even if untouched. Both
     * branches end with the empty row.
     */
    private ArrayList<PhoneItem> buildItems(List<ContactPhone> phones) {
        ArrayList<PhoneItem> items = new ArrayList<>();
        if (phones == null || phones.isEmpty()) {
            items.add(createEmptyItem());
            return items;
        }

        for (ContactPhone phone : phones) {
            PhoneItem item = new PhoneItem();
            item.label = phone.getLabel().toString();
            item.type = phone.getType();
            item.originalType = phone.getType();

            // dataId is copied only when present; a row without one is not put into removedItems
            // when deleted.
            if (phone.hasDataId()) {
                item.dataId = phone.getDataId();
            }

            item.number = phone.getNumber();
            item.originalNumber = phone.getNumber();
            if (phone.isPrimary()) {
                item.state = 2;
            }
            items.add(item);
        }
        items.add(createEmptyItem());
        return items;
    }

    /**
     * Scans every row, the trailing empty row included, for TYPE_CUSTOM.
     */
    public boolean hasCustomLabel() {
        for(int i = 0; i < items.size(); i++) {
            if (getItem(i).type == Phone.TYPE_CUSTOM) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the label is set here, to the mobile label; type, number and state keep whatever a new
     * PhoneItem starts with.
     */
    private PhoneItem createEmptyItem() {
        PhoneItem item = new PhoneItem();
        item.label = Phone.getTypeLabel(context.getResources(), Phone.TYPE_MOBILE, "").toString();
        return item;
    }

    public EditPhoneHolder createHolder(ViewGroup parent, int viewType) {
        return new EditPhoneHolder(View.inflate(parent.getContext(), R.layout.dialer_edit_contact_phone_item, null));
    }

    /**
     * The bound item comes from the holder's current adapter position. The label click reads that
     * position again when clicked, so the popup reports the row the holder shows at that moment.
     */
    public void bindHolder(final EditPhoneHolder holder, int position) {
        final PhoneItem item = getItem(holder.getAdapterPosition());
        holder.labelView.setText(item.label);
        holder.labelContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context == null) return;
                labelDialog.show(context, holder.labelView, item.type, holder.getAdapterPosition());
            }
        });

        String number = item.number;
        // The holder keeps its one TextWatcher in the EditText tag. The watcher is taken off
        // before setText, so filling the field on rebind does not run afterTextChanged, which
        // would change state and could append rows. It is then put back.
        Object tag = holder.numberEdit.getTag();
        if (tag != null && tag instanceof TextWatcher) {
            holder.numberEdit.removeTextChangedListener((TextWatcher) tag);
        }

        holder.numberEdit.setText(number);
        holder.numberEdit.setSelection(holder.numberEdit.length());

        if (tag != null && tag instanceof TextWatcher) {
            holder.numberEdit.addTextChangedListener((TextWatcher) tag);
        } else {
            // Created once per holder. It finds its item through the holder's position each time
            // the text changes, so it stays correct after the holder is rebound to another row.
            TextWatcher watcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Called before any check, so the listener hears every typed change, even on a
                    // row that has lost its position.
                    listener.onEditChanged();

                    if (TextUtils.isEmpty(s)) {
                        holder.deleteButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        // Typing into the last, empty row appends a new empty row. For example,
                        // with rows [123, empty], typing in row 1 sees position 1 == count 2 - 1
                        // and inserts at index 2.
                        if (holder.getAdapterPosition() == getItemCount() - 1) {
                            int pos = getItemCount();
                            items.add(createEmptyItem());
                            notifyItemInserted(pos);
                        }
                    }

                    int itemPos = holder.getAdapterPosition();
                    // A holder that is being removed has no position, so the state update is
                    // skipped for it.
                    if (itemPos == RecyclerView.NO_POSITION) return;
                    PhoneItem item = getItem(itemPos);
                    String value = s.toString().trim();
                    // State follows the trimmed text compared with originalNumber. A cleared
                    // stored number gives 3 and a cleared new row gives 0. A different number
                    // gives 1, and a number on a row with no original gives 2.
                    if (TextUtils.isEmpty(value)) {
                        item.number = value;
                        // need delete
                        if (!TextUtils.isEmpty(item.originalNumber)) {
                            item.state = 3;
                        } else {
                            item.state = 0;
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.originalNumber) && !item.originalNumber.equals(value)) {
                            item.number = value;
                            item.state = 1;
                        } else if (TextUtils.isEmpty(item.originalNumber)) {
                            // need create
                            item.number = value;
                            item.state = 2;
                        } else {
                            // The text matches the stored number again. A state of 2 is kept;
                            // otherwise the row is 1 only if its type differs from originalType.
                            // For example, 123 edited to 1234 and back to 123, with the same type,
                            // returns to 0.
                            item.number = value;
                            if (item.state != 2) {
                                item.state = item.type != item.originalType ? 1 : 0;
                            }
                        }
                    }
                }
            };

            holder.numberEdit.addTextChangedListener(watcher);
            holder.numberEdit.setTag(watcher);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bounds are checked because the position can be stale, or NO_POSITION (-1), when
                // the click lands.
                int index = holder.getAdapterPosition();
                if (index < 0 || index >= items.size()) return;
                boolean isLast = items.size() - 1 == index;
                PhoneItem removed = items.remove(index);
                // Rows never stored are dropped outright; stored ones are kept so takeChanges can
                // report the deletion.
                if (removed.dataId != 0) {
                    removed.state = 3;
                    removedItems.add(removed);
                }

                // Removing the last row would leave no empty row. A new one takes its slot, and
                // that position is refreshed instead of removed.
                if (isLast) {
                    items.add(createEmptyItem());
                    notifyItemChanged(items.size() - 1);
                } else {
                    notifyItemRemoved(holder.getAdapterPosition());
                }
            }
        });
    }

    public PhoneItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EditPhoneHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns rows with a nonzero state in list order, followed by the deleted ones. Only
     * removedItems is cleared; row states are not reset, so edited rows are returned again on a
     * later call.
     */
    public ArrayList<PhoneItem> takeChanges() {
        ArrayList<PhoneItem> changes = new ArrayList<>();
        for(PhoneItem item : items) {
            if (item.state != 0) {
                changes.add(item);
            }
        }
        changes.addAll(removedItems);
        removedItems.clear();
        return changes;
    }

    /**
     * True while there is something to store: a number, or an edit or deletion not taken yet.
     */
    public boolean hasPendingChange() {
        if (!removedItems.isEmpty() || hasNumber()) {
            return true;
        }
        for (PhoneItem item : items) {
            if (item.state != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any row has non-empty text; the trailing empty row never counts, and null rows are
     * skipped.
     */
    public boolean hasNumber() {
        if (items.size() == 0) return false;
        for(int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && !TextUtils.isEmpty(items.get(i).number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The isEmpty check gives the same answer as hasNumber's own early return.
     */
    public boolean hasNoNumbers() {
        return items.isEmpty() || !hasNumber();
    }

    /**
     * Passing null removes every callback and message queued on this adapter's handler.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * onEditChanged fires after each typed text change; onLabelChanged receives the row position
     * after each label pick.
     */
    public interface EditPhoneListener {
        void onEditChanged();
        void onLabelChanged(int pos);
    }
}
