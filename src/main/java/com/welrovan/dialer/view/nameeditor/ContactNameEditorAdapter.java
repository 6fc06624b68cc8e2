/*
 * RecyclerView adapter that shows one EditText per ContactField and writes edited text into a
 * shared ContentValues under each field's key. Each holder owns one ContactNameWatcher. bindItem
 * points that watcher at the row now shown and then sets the text, so edits are stored against the
 * right field after recycling. setValues has to be called before items are bound, because setText
 * during binding already fires the watcher, which writes into the values. The last row moves focus
 * down to the number editor and may drop its drawables; other rows get back a drawable cached from
 * an earlier bind.
 */
package com.welrovan.dialer.view.nameeditor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.adapter.BaseListAdapter;
import com.welrovan.dialer.loader.adapter.ItemHolder;
import com.welrovan.dialer.view.DialerContactNameEditorView;
import com.welrovan.dialer.view.model.ContactField;

import java.util.List;

/**
 * Adapter for editing the name fields of a contact. Changed text is written into the
 * {@link ContentValues} set with {@link #setValues(ContentValues)}.
 */
public class ContactNameEditorAdapter extends BaseListAdapter {

    /**
     * Watches the {@link EditText} of one item and records changed text in the values.
     */
    private class ContactNameWatcher implements TextWatcher {

        /**
         * Adapter position of the row this watcher edits; rewritten on every bind because holders
         * are reused for other rows.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String newValue = s.toString();
            ContactField entry = (ContactField) getItem(position);

            // When the text matches the field's stored value, for example right after bindItem's
            // setText, the original is put back and the listener is not notified. An empty stored
            // value skips this branch, so binding an empty field still notifies the listener and
            // stores "".
            if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().equals(newValue)) {
                // An earlier edit may be stored, so the original text replaces it.
                values.put(entry.getKey(), newValue);
                return;
            }
            // The listener is optional and is notified on every change that differs from the
            // stored value, not once per edit session.
            if (changeListener != null) {
                changeListener.onChanged();
            }
            values.put(entry.getKey(),newValue);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // don't care.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // don't care.
        }
    }

    private class ContactNameViewHolder extends ItemHolder {
        private ContactNameWatcher watcher;
        private EditText editText;

        public ContactNameViewHolder(View rootView,ContactNameWatcher watcher) {
            super(rootView);
            this.watcher = watcher;
            editText = (EditText) rootView;

            // Added once per holder; rebinding changes only the watcher's position, so listeners
            // don't pile up on reused views.
            editText.addTextChangedListener(watcher);

        }
    }
    private Context context;
    private boolean autoFocus;
    private DialerContactNameEditorView.OnChangedListener changeListener;
    private ContentValues values;
    private boolean hideLastDrawable;
    private Drawable defaultEndDrawable;
    public ContactNameEditorAdapter(Context context) {
        super(context,R.layout.dialer_edit_text_view);
        this.context = context;
    }



    @Override
    public void setItems(List list) {
        super.setItems(list);
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * The watcher's position is set before setText because setText triggers afterTextChanged,
     * which must look up this row's field.
     */
    public void bindItem(ItemHolder holder, ContactField item, int position) {
        ((ContactNameViewHolder) holder).watcher.setPosition(position);

        EditText editText = (EditText) holder.getRootView();
        String value = ((ContactField)getItem(position)).getValue();
        String hint = ((ContactField)getItem(position)).getHint();
        editText.setText(value);
        editText.setHint(hint);
        // Index 3 of getCompoundDrawables is the bottom drawable. The first one found is cached,
        // so rows that lost it after being the last row can get it back.
        if (defaultEndDrawable == null && editText.getCompoundDrawables()[3] != null) {
            defaultEndDrawable = editText.getCompoundDrawables()[3];
        }


        // Auto-focus applies only to the first row, and the cast requires the adapter's context to
        // be an Activity.
        if (position == 0 && autoFocus) {
            focusEditText((Activity) context,editText);
        }

        // For the last row, moving focus down leaves the list for the number field. With
        // hideLastDrawable set, all four compound drawables are cleared.
        if (position == getItemCount() - 1) {
            editText.setNextFocusDownId(R.id.dialer_edit_number);
            if (hideLastDrawable) {
                editText.setCompoundDrawables(null,null,null,null);
            }
        } else {
            // A holder recycled from the last row may have no drawables, so the cached one is
            // restored as the bottom drawable.
            if (editText.getCompoundDrawables()[3] == null) {
                editText.setCompoundDrawables(null,null,null,defaultEndDrawable);
            }
        }
    }

    @Override
    public void bindItem(ItemHolder holder, Object item, int position) {
        bindItem(holder,(ContactField) item,position);
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // A new watcher per holder keeps each view's position separate; one shared watcher would
        // write every edit to a single field.
        ContactNameWatcher watcher = new ContactNameWatcher();
        return new ContactNameViewHolder(view,watcher);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }


    private void focusEditText(Activity context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Keeps the soft keyboard shown for the whole activity window, not just while this field
        // has focus.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    public void setChangeListener(DialerContactNameEditorView.OnChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The adapter keeps this instance and puts edits into it directly, so the caller reads the
     * results from the same object.
     */
    public void setValues(ContentValues values) {
        this.values = values;
    }

    public void setHideLastDrawable(boolean hideLastDrawable) {
        this.hideLastDrawable = hideLastDrawable;
    }
}
