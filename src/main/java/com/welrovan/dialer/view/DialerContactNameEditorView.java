/*
 * Lets the user edit a contact's structured name and nickname, all held in one ContentValues map
 * and shown as rows in a RecyclerView through ContactNameEditorAdapter. Once inflated, it wires
 * two controls: the arrow switches between the basic name rows and the full name, and the
 * more-fields button adds phonetic and nickname rows. Each change rebuilds the row list with
 * buildFields from the same map. setData replaces the map and hands the same instance to the
 * adapter, and the save methods later read from that map. Saving goes through addNameOperations
 * and addNicknameOperation for a caller's batch builders, or through updateName and updateNickname
 * for direct ContentResolver writes.
 */
package com.welrovan.dialer.view;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.util.BitmapUtils;
import com.welrovan.dialer.view.model.ContactField;
import com.welrovan.dialer.view.nameeditor.ContactNameEditorAdapter;
import com.welrovan.dialer.widget.TintImageView;

import java.util.ArrayList;
import java.util.List;

public class DialerContactNameEditorView extends LinearLayout {

    private RecyclerView listView;

    private TintImageView appendArrow;

    private ContactNameEditorAdapter adapter;

    /**
     * Map keyed by StructuredName and Nickname column names. It is shared by reference with the
     * adapter, so the rows and the save methods see the same instance.
     */
    private ContentValues values;

    private TextView moreFieldsButton;

    /**
     * DEFAULT shows given and family name plus any prefix, middle or suffix that holds text.
     * FULL_NAME also adds those three rows when they are empty.
     */
    enum NameMode {
        DEFAULT,
        FULL_NAME,
    }

    private NameMode nameMode;

    private Drawable arrowUpDrawable;

    private Drawable arrowDownDrawable;

    /**
     * Turned on by the more-fields button, which then hides itself, so the flag stays true for the
     * life of this view. addNameOperations also checks it to decide whether to write the phonetic
     * columns.
     */
    private boolean showMoreFields;

    public interface OnChangedListener {
        void onChanged();
    }

    public DialerContactNameEditorView(Context context) {
        this(context, null);
    }

    public DialerContactNameEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialerContactNameEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views only exist after inflation finishes, so the findViewById calls in init must
        // run here rather than in the constructors.
        init();
    }

    private void init() {
        initViews();
        initDefaults();
    }

    private void initViews() {
        listView = (RecyclerView) findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setNestedScrollingEnabled(false);
        adapter = new ContactNameEditorAdapter(getContext());
        listView.setAdapter(adapter);

        appendArrow = (TintImageView) findViewById(R.id.btn_append_arrow);
        appendArrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleNameMode();
            }
        });

        moreFieldsButton = (TextView) findViewById(R.id.btn_more_fields);
        moreFieldsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After toggling, the rows are rebuilt from the current map so the phonetic and
                // nickname rows appear at once.
                showMoreFields = !showMoreFields;
                adapter.setHideLastDrawable(showMoreFields);
                adapter.setItems(buildFields(values));
                if (showMoreFields) {
                    moreFieldsButton.setVisibility(GONE);
                }
            }
        });

        // Starts with an empty map so buildFields and the adapter never see null before setData.
        // initDefaults has not run yet, so nameMode is still null and this first build shows only
        // the default rows.
        values = new ContentValues();
        adapter.setValues(values);
        adapter.setItems(buildFields(values));
    }

    private void initDefaults() {
        nameMode = NameMode.DEFAULT;
        showMoreFields = false;
        arrowDownDrawable = getResources().getDrawable(R.drawable.dialer_edit_contact_arrow_down);
        // The up arrow is the down-arrow drawable rotated 180 degrees, so one resource serves both
        // states.
        arrowUpDrawable = BitmapUtils.createRotatedDrawable(getResources(), R.drawable.dialer_edit_contact_arrow_down, 180.0F);
    }

    /**
     * nameMode is null until initDefaults runs, and in that case neither branch fires.
     */
    private void toggleNameMode() {
        if (nameMode == NameMode.DEFAULT) {
            expandNameFields();
        } else if (nameMode == NameMode.FULL_NAME) {
            collapseNameFields();
        }
    }

    private void collapseNameFields() {
        nameMode = NameMode.DEFAULT;
        appendArrow.setImageDrawable(arrowDownDrawable);
        adapter.setItems(buildFields(values));
    }

    private void expandNameFields() {
        nameMode = NameMode.FULL_NAME;
        appendArrow.setImageDrawable(arrowUpDrawable);
        adapter.setItems(buildFields(values));
    }

    public boolean isEditing() {
        return adapter.isEditable();
    }

    /**
     * Swaps in a new map and rebuilds the rows with the current name mode and more-fields state.
     * The adapter gets the new instance, so later edits and saves use it.
     */
    public void setData(ContentValues values) {
        this.values = values;
        List<ContactField> items = buildFields(this.values);
        adapter.setValues(this.values);
        adapter.setItems(items);
    }

    /**
     * Builds the rows in a fixed order. The order is given and family name (or the reverse), then
     * prefix, middle name and suffix placed around them, then the phonetic names, then the
     * nickname. For example, with the primary-order config true and text in prefix and middle
     * name, the list grows from [given, family] to [prefix, given, family] and then to [prefix,
     * given, middle, family]. This method also shows or hides the arrow and the more-fields button
     * as a side effect.
     */
    private List<ContactField> buildFields(@NonNull ContentValues values) {
        Resources resources = getContext().getResources();
        boolean concreteOrder =
                resources.getBoolean(R.bool.config_editor_field_order_primary);

        List<ContactField> items = new ArrayList<>();

        ContactField firstField = createField(values, StructuredName.GIVEN_NAME, R.string.dialer_first_name);
        ContactField lastField = createField(values, StructuredName.FAMILY_NAME, R.string.dialer_last_name);
        if (concreteOrder) {
            items.add(firstField);
            items.add(lastField);
        } else {
            items.add(lastField);
            items.add(firstField);
        }

        ContactField prefixField = createField(values, StructuredName.PREFIX, R.string.dialer_name_prefix);
        ContactField middleName = createField(values, StructuredName.MIDDLE_NAME, R.string.dialer_middle_name);
        ContactField suffixField = createField(values, StructuredName.SUFFIX, R.string.dialer_name_suffix);
        if (hasValue(values, StructuredName.PREFIX)) {
            items.add(0, prefixField);
        }

        if (hasValue(values, StructuredName.MIDDLE_NAME)) {
            // The middle name goes after the first name row, so its index moves by one when a
            // prefix row sits at index 0.
            if (items.contains(prefixField)) {
                items.add(2, middleName);
            } else {
                items.add(1, middleName);
            }
        }

        if (hasValue(values, StructuredName.SUFFIX)) {
            items.add(suffixField);
        }

        // Before this point only the five name-part rows can be in the list, so a size of 5 means
        // every part already holds text and there is nothing left to expand. INVISIBLE keeps the
        // arrow's space in the layout.
        boolean hideAppendArrow = items.size() == 5;
        setAppendArrowHidden(hideAppendArrow);
        // In full-name mode, the empty parts are inserted at the same positions the filled-value
        // path uses, so the row order does not change when a value is typed.
        if (!hideAppendArrow && nameMode == NameMode.FULL_NAME) {
            if (!items.contains(prefixField)) {
                items.add(0, prefixField);
            }
            if (!items.contains(middleName)) {
                if (items.contains(prefixField)) {
                    items.add(2, middleName);
                } else {
                    items.add(1, middleName);
                }
            }
            if (!items.contains(suffixField)) {
                items.add(suffixField);
            }
        }

        boolean needHideMoreFieldsButton = false;

        ContactField phoneticLast = createField(values, StructuredName.PHONETIC_FAMILY_NAME, R.string.dialer_phonetic_last_name);
        ContactField phoneticMiddle = createField(values, StructuredName.PHONETIC_MIDDLE_NAME, R.string.dialer_phonetic_middle_name);
        ContactField phoneticFirst = createField(values, StructuredName.PHONETIC_GIVEN_NAME, R.string.dialer_phonetic_first_name);
        ContactField nickField = createField(values, Nickname.NAME, R.string.dialer_nick_name);

        boolean hasPhoneticField = false;
        // Text in any one phonetic part brings in all three phonetic rows together.
        if (hasValue(values, StructuredName.PHONETIC_FAMILY_NAME)
                || hasValue(values, StructuredName.PHONETIC_MIDDLE_NAME)
                || hasValue(values, StructuredName.PHONETIC_GIVEN_NAME)) {
            hasPhoneticField = true;
            items.add(phoneticLast);
            items.add(phoneticMiddle);
            items.add(phoneticFirst);
        }
        boolean hasNick = hasValue(values, CommonDataKinds.Nickname.NAME);
        // The button is hidden only when a nickname and at least one phonetic value both exist,
        // because every extra row is then already shown. hideMoreFieldsButton only hides and never
        // makes the button visible again.
        if (hasNick && hasPhoneticField) {
            needHideMoreFieldsButton = true;
        }
        hideMoreFieldsButton(needHideMoreFieldsButton);

        // When more fields are requested, any phonetic or nickname row that is still missing is
        // added at the end.
        if (!needHideMoreFieldsButton && showMoreFields) {
            if (!items.contains(phoneticLast)) {
                items.add(phoneticLast);
            }
            if (!items.contains(phoneticMiddle)) {
                items.add(phoneticMiddle);
            }
            if (!items.contains(phoneticFirst)) {
                items.add(phoneticFirst);
            }

            if (!items.contains(nickField)) {
                items.add(nickField);
            }
        }

        // A nickname that holds text is shown even if more fields were never requested.
        if ((hasNick || showMoreFields) && !items.contains(nickField)) {
            items.add(nickField);
        }

        return items;
    }

    private void hideMoreFieldsButton(boolean needHide) {
        if (needHide) {
            moreFieldsButton.setVisibility(View.GONE);
            adapter.setHideLastDrawable(true);
        }
    }

    private void setAppendArrowHidden(boolean hidden) {
        if (hidden) {
            appendArrow.setVisibility(View.INVISIBLE);
        } else {
            appendArrow.setVisibility(View.VISIBLE);
        }
    }

    private ContactField createField(ContentValues values, String key, int hintRsId) {
        // The value is cast to String, so every key this view reads must hold a String or null.
        return new ContactField(key, (String) values.get(key), getResources().getString(hintRsId));
    }

    private boolean hasValue(ContentValues values, String key) {
        // Both null and an empty string count as no value.
        return !TextUtils.isEmpty((CharSequence) values.get(key));
    }

    /**
     * Given and family name are always written, possibly as null. Prefix, middle name and suffix
     * are written in full-name mode or when any of them holds text. Phonetic names are written
     * after more fields are shown or when any of them holds text.
     */
    public void addNameOperations(ContentProviderOperation.Builder builder) {
        String firstName = (String) values.get(StructuredName.GIVEN_NAME);
        String lastName = (String) values.get(StructuredName.FAMILY_NAME);
        builder.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
                .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
                .build();
        if (nameMode == NameMode.FULL_NAME
                || hasValue(values, StructuredName.PREFIX)
                || hasValue(values, StructuredName.MIDDLE_NAME)
                || hasValue(values, StructuredName.SUFFIX)) {
            builder.withValue(CommonDataKinds.StructuredName.PREFIX, values.get(CommonDataKinds.StructuredName.PREFIX));
            builder.withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, values.get(CommonDataKinds.StructuredName.MIDDLE_NAME));
            builder.withValue(CommonDataKinds.StructuredName.SUFFIX, values.get(CommonDataKinds.StructuredName.SUFFIX));
        }
        if (showMoreFields
                || hasValue(values, StructuredName.PHONETIC_FAMILY_NAME)
                || hasValue(values, StructuredName.PHONETIC_MIDDLE_NAME)
                || hasValue(values, StructuredName.PHONETIC_GIVEN_NAME)) {
            builder.withValue(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, values.get(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
            builder.withValue(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, values.get(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
            builder.withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, values.get(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
        }
    }

    /**
     * Writes all eight name columns, nulls included, to this raw contact's Data rows whose
     * mimetype is the structured-name item type. If no such row exists, nothing is inserted; the
     * zero result is only logged, unlike updateNickname, which inserts in that case.
     */
    public void updateName(long rawContactId) {
        ContentValues rawCV = new ContentValues();
        rawCV.put(CommonDataKinds.StructuredName.FAMILY_NAME, (String) values.get(CommonDataKinds.StructuredName.FAMILY_NAME));
        rawCV.put(CommonDataKinds.StructuredName.GIVEN_NAME, (String) values.get(CommonDataKinds.StructuredName.GIVEN_NAME));
        rawCV.put(CommonDataKinds.StructuredName.PREFIX, (String) values.get(CommonDataKinds.StructuredName.PREFIX));
        rawCV.put(CommonDataKinds.StructuredName.MIDDLE_NAME, (String) values.get(CommonDataKinds.StructuredName.MIDDLE_NAME));
        rawCV.put(CommonDataKinds.StructuredName.SUFFIX, (String) values.get(CommonDataKinds.StructuredName.SUFFIX));

        rawCV.put(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, (String) values.get(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
        rawCV.put(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, (String) values.get(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
        rawCV.put(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, (String) values.get(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));

        int result = getContext().getContentResolver().update(ContactsContract.Data.CONTENT_URI, rawCV,
                CommonDataKinds.StructuredName.RAW_CONTACT_ID + "= ? AND " + CommonDataKinds.StructuredName.MIMETYPE + " = ?", new String[]{String.valueOf(rawContactId), CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
        if (result <= 0) {
            Logger2.logFile("DialerContactNameEditor", "updateName failed: result = " + result + ", rowContactId = " + rawContactId);
        }
    }

    public void updateNickname(long rawContactId) {
        ContentValues rawCV = new ContentValues();
        rawCV.put(CommonDataKinds.Nickname.NAME, (String) values.get(CommonDataKinds.Nickname.NAME));

        // The query only checks whether a nickname row already exists for this raw contact, which
        // decides between update and insert.
        Cursor c = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{CommonDataKinds.Nickname.NAME}, CommonDataKinds.StructuredName.RAW_CONTACT_ID + "=? AND " + CommonDataKinds.StructuredName.MIMETYPE + " = ?",
                new String[]{String.valueOf(rawContactId), Nickname.CONTENT_ITEM_TYPE}, null);

        // The cursor is closed before the write in both branches.
        if (c != null && c.moveToFirst()) {
            c.close();
            int result = getContext().getContentResolver().update(ContactsContract.Data.CONTENT_URI, rawCV,
                    CommonDataKinds.StructuredName.RAW_CONTACT_ID + "= ? AND " + CommonDataKinds.StructuredName.MIMETYPE + " = ?",
                    new String[]{String.valueOf(rawContactId), CommonDataKinds.Nickname.CONTENT_ITEM_TYPE});
            if (result <= 0) {
                Logger2.logFile("DialerContactNameEditor", "updateNickName failed: result = " + result + ", rowContactId = " + rawContactId);
            }
        } else {
            if (c != null) {
                c.close();
            }
            // A new Data row needs its mimetype and owning raw contact id in addition to the
            // nickname value.
            rawCV.put(CommonDataKinds.Nickname.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
            rawCV.put(CommonDataKinds.Nickname.RAW_CONTACT_ID, rawContactId);
            Uri uri = getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, rawCV);
            if (uri == null) {
                Logger2.logFile("DialerContactNameEditor", "updateNickName failed: insert uri is null, rowContactId = " + rawContactId);
            }
        }
    }

    /**
     * Returns true when the map is null or none of the nine name and nickname keys holds text.
     */
    public boolean isEmpty() {
        return values == null ||
                (!hasValue(values, StructuredName.FAMILY_NAME)
                        && !hasValue(values, StructuredName.GIVEN_NAME)
                        && !hasValue(values, StructuredName.PREFIX)
                        && !hasValue(values, StructuredName.MIDDLE_NAME)
                        && !hasValue(values, StructuredName.SUFFIX)
                        && !hasValue(values, StructuredName.PHONETIC_FAMILY_NAME)
                        && !hasValue(values, StructuredName.PHONETIC_MIDDLE_NAME)
                        && !hasValue(values, StructuredName.PHONETIC_GIVEN_NAME)
                        && !hasValue(values, Nickname.NAME));
    }

    public void addNicknameOperation(ContentProviderOperation.Builder builder) {
        builder.withValue(Nickname.NAME, values.get(Nickname.NAME));
    }

    public boolean hasNickname() {
        if (values == null) {
            return false;
        }
        return hasValue(values, Nickname.NAME);
    }

    public ContentValues getValues() {
        return values;
    }

    public void setIsNewContact(boolean isNew) {
        // A new contact sets the adapter's auto-focus flag.
        adapter.setAutoFocus(isNew);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        adapter.setChangeListener(listener);
    }
}
