/*
 * Binds call-log cursor rows to list items by resolving each number to contact details through a
 * ContactInfoCache and handing the result to a renderer through CallLogItemBinder.
 * onBindViewHolder reads the row's columns by the indices in CallLogColumns, builds a
 * PhoneCallDetails and fills the view holder. While binding, it also records each position's photo
 * id, photo URI and shown name. A long press turns every row into a CallLogEntry, stores the list
 * in the CallLogCache singleton and opens the delete activity. A tap marks missed calls read and
 * then opens contact details or a call action, and onStart and onStop start and stop the cache's
 * background queries.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.CallHistoryDeleteActivity;
import com.welrovan.dialer.activity.ContactsDetailActivity;
import com.welrovan.dialer.async.ContactInfoCache;
import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.loader.model.CallLogEntry;
import com.welrovan.dialer.preference.ContactsPreferences;
import com.welrovan.dialer.telephony.PhoneNumberFormatter;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.ContactsPermissionUtils;
import com.welrovan.dialer.util.ContactNameUtils;
import com.welrovan.dialer.util.CursorUtils;
import com.welrovan.dialer.util.DialerPhoneNumberUtils;
import com.welrovan.dialer.util.PerfTrace;
import com.welrovan.dialer.util.VersionChecks;
import com.welrovan.dialer.widget.ContactsTagController;

import java.util.ArrayList;

public class CallLogAdapter extends CallLogCursorAdapter {
    /**
     * Receives onDelete each time the adapter's data changes (see onDataChanged).
     */
    private final CallLogAdapterListener listener;
    private final ContactInfoLoader lookup;
    private ContactsPreferences contactsPreferences;
    private ContactsTagController tagController;
    protected final Context context;
    private boolean enabled = true;
    /**
     * Per-number contact cache built with changeListener, so each resolved lookup refreshes the
     * whole list; its query switch is set from contacts permission in the constructor and by
     * setContactsEnabled afterwards.
     */
    protected ContactInfoCache controller;
    protected final ContactInfoCache.ContactInfoListener changeListener = new ContactInfoCache.ContactInfoListener() {
        @Override
        public void onContactInfoChanged() {
            CallLogAdapter.this.notifyDataSetChanged();
        }
    };
    private CallLogRenderer renderer;
    private final CallLogItemBinder itemBinder;
    /**
     * These three maps are keyed by adapter position and filled only as rows are bound: photo id,
     * photo URI string, and the text the name view ended up showing. collectCallLogEntries reads
     * them back as fallbacks, and positions never bound give null.
     */
    private ArrayMap<Integer, Long> dataIds;
    private ArrayMap<Integer, String> lookupUris;
    private ArrayMap<Integer, String> displayNames;

    public CallLogAdapter(Context context, CallLogAdapterListener listener, ContactInfoLoader lookup) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.lookup = lookup;
        this.controller = new ContactInfoCache(this.lookup, this.changeListener);
        // Without permission to query contacts, the cache starts with its queries switched off.
        if (!ContactsPermissionUtils.canQueryContacts(context)) {
            this.controller.setQueryEnabled(false);
        }

        Resources resources = this.context.getResources();
        this.renderer = new CallLogRenderer(this.context, resources);
        this.itemBinder = new CallLogItemBinder(this.renderer, resources);
        this.contactsPreferences = new ContactsPreferences(this.context);
        this.tagController = new ContactsTagController(this.context);
        this.tagController.setListener(new ContactsTagController.ContactsTagListener() {
        });
        this.dataIds = new ArrayMap();
        this.lookupUris = new ArrayMap();
        this.displayNames = new ArrayMap();
    }

    /**
     * Asks the renderer for a contact URI matching fallbackName, the display number stored at bind
     * time; the click handler uses this as its second choice.
     */
    private boolean hasCachedContact(CallLogListItemViewHolder viewHolder) {
        Uri contactUri = this.renderer.lookupContactUri(viewHolder.fallbackName);
        return contactUri != null;
    }

    /**
     * True only when the bound contact info has a contact URI whose last path segment is not the
     * literal "encoded"; such a URI is opened directly in the details screen.
     */
    private boolean hasLookupUri(CallLogListItemViewHolder viewHolder) {
        return viewHolder.details != null && viewHolder.details.contactUri != null && !viewHolder.details.contactUri.getLastPathSegment().equals("encoded");
    }

    @Override
    protected void onDataChanged() {
        this.listener.onDelete();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only empties the contact cache, so later binds resolve numbers again.
     */
    public void registerObserver() {
        this.controller.clear();
    }

    /**
     * Background contact queries are scheduled only when READ_CONTACTS is granted. The
     * display-order preference is reread so that names bound after this use the current order.
     */
    public void onStart() {
        if (ContactsPermissionUtils.hasPermission(this.context, "android.permission.READ_CONTACTS")) {
            this.controller.scheduleQuery();
        }

        this.contactsPreferences.refreshValue("android.contacts.DISPLAY_ORDER");
    }

    public void onStop() {
        this.unregisterObserver();
    }

    /**
     * Stops the cache's background queries; this is the counterpart of the scheduleQuery call in
     * onStart.
     */
    void unregisterObserver() {
        this.controller.stop();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createViewHolder(parent);
    }

    /**
     * The holder is stored as the action view's tag because itemClickListener recovers it with
     * view.getTag(); a view without the tag gets its click ignored.
     */
    private RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        CallLogListItemViewHolder viewHolder = CallLogListItemViewHolder.create(LayoutInflater.from(this.context).inflate(R.layout.dialer_call_log_list_item, parent, false), this.context, this.itemClickListener);
        viewHolder.actionView.setTag(viewHolder);
        this.setActionBackground(viewHolder);
        return viewHolder;
    }

    /**
     * Each new item gets the theme's current selector drawable as the background of its primary
     * action view.
     */
    private void setActionBackground(CallLogListItemViewHolder holder) {
        View actionView = holder.itemView.findViewById(R.id.primary_action_view);
        Drawable selectorDrawable = ThemeManager.getInstance().getSelectorDrawable();
        actionView.setBackgroundDrawable(selectorDrawable);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The trace section spans the whole bind and is labelled with the position, e.g.
        // "onBindViewHolder: 3".
        PerfTrace.beginSection("onBindViewHolder: " + position);
        this.bindCallLogEntry(holder, position);
        PerfTrace.endSection();
    }

    private void bindCallLogEntry(RecyclerView.ViewHolder viewHolder, int position) {
        // getItem yields the cursor for this position; when there is no cursor, the holder is left
        // as it was.
        Cursor c = (Cursor) this.getItem(position);
        if (c == null) {
            return;
        }

        // Literal indices follow the fixed part of CallLogColumns: 0 _id, 1 number, 2 date, 3
        // duration, 4 type, 8 is_read.
        String number = CursorUtils.getStringOrNull(c, 1);
        // Where the country column is not supported, the device's current country ISO is used
        // instead. Likewise, post-dial digits and the via number fall back to empty strings, and
        // presentation stays -1.
        String countryIso = VersionChecks.isCountryIsoSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.countryIsoIndex) : ContactNameUtils.getCurrentCountryIso(DialerEnv.getInstance().getContext());
        String postDialDigits = VersionChecks.isPostDialDigitsSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.postDialDigitsIndex) : "";
        String viaNumber = VersionChecks.isPostDialDigitsSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.viaNumberIndex) : "";
        int presentation = -1;
        if (VersionChecks.isPresentationSupported()) {
            presentation = CursorUtils.getIntOrZero(c, CallLogColumns.presentationIndex);
        }

        ContactInfo cachedContactInfo = ContactInfoLoader.getCachedContactInfo(c);
        ContactInfo info = ContactInfo.EMPTY;
        // Only numbers judged dialable, given their presentation, are looked up. The cache key is
        // the number with its post-dial digits appended, e.g. "5551234" and ",22" give
        // "5551234,22"; any other number keeps ContactInfo.EMPTY.
        if (DialerPhoneNumberUtils.isDialableNumber(number, presentation)) {
            String normalizedPostDialNumber = number + postDialDigits;
            info = this.controller.getContactInfo(normalizedPostDialNumber, countryIso, cachedContactInfo);
        }

        // A formatted number from the contact info is wrapped as a text-to-speech spannable;
        // without one, null is passed to PhoneCallDetails.
        CharSequence formattedNumber = info.formattedNumber == null ? null : PhoneNumberFormatter.toTtsSpannable(info.formattedNumber);
        PhoneCallDetails details = new PhoneCallDetails(this.context, number, presentation, formattedNumber, postDialDigits);
        details.viaNumber = viaNumber;
        details.countryIso = countryIso;
        details.date = CursorUtils.getLongOrZero(c, 2);
        details.duration = CursorUtils.getLongOrZero(c, 3);
        details.features = this.readDefaultFlag(c, 1);
        details.geocode = VersionChecks.isCountryIsoSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.geocodedLocationIndex) : "";
        // With length 1, readTypeArray returns only this row's type, so callTypes[0] is the row's
        // own call type.
        details.callTypes = this.readTypeArray(c, 1);
        // extras holds the row's _id from column 0.
        details.extras = CursorUtils.getIntOrZero(c, 0);
        // Contact fields are copied only when the info has a primary or alternative name; a match
        // without a name leaves these fields unset on details.
        if (!TextUtils.isEmpty(info.name) || !TextUtils.isEmpty(info.nameAlternative)) {
            details.contactUri = info.contactUri;
            details.namePrimary = info.name;
            details.nameAlternative = info.nameAlternative;
            details.nameDisplayOrder = this.contactsPreferences.getDisplayOrder();
            details.numberType = info.type;
            details.numberLabel = info.label;
            details.photoUri = info.photoUri;
            details.sourceType = info.sourceType;
            details.objectId = info.objectId;
            details.contactUserType = info.userType;
        }

        CallLogListItemViewHolder holder = (CallLogListItemViewHolder) viewHolder;
        // The holder keeps what the click handler needs: details for hasLookupUri, fallbackName
        // (the derived display number) for the renderer lookup, and callIds for marking missed
        // calls read.
        holder.details = info;
        holder.number = number;
        holder.countryIso = details.postDialDigits;
        holder.fallbackName = details.displayNumber;
        holder.numberType = presentation;
        // With length 1, readIdArray returns only this row's _id and restores the cursor position,
        // so the reads that follow still see this row.
        holder.callIds = this.readIdArray(c, 1);
        holder.actionView.setVisibility(View.VISIBLE);
        // Read state (column 8, is_read) is taken only for missed calls.
        if (details.callTypes[0] == CallLog.Calls.MISSED_TYPE) {
            details.isRead = CursorUtils.getIntOrZero(c, 8) == 1;
        }

        // callType comes straight from column 4; in the click handler it decides whether the calls
        // are marked read.
        holder.callType = CursorUtils.getIntOrZero(c, 4);
        holder.bindAction();
        holder.bindPhoto();
        this.itemBinder.bindDetails(holder, details, position);

        // The null photo URI is stored explicitly so that a rebound position drops a URI left
        // there by an earlier bind.
        this.dataIds.put(position, info.photoId);
        if (info.photoUri != null) {
            this.lookupUris.put(position, info.photoUri.toString());
        } else {
            this.lookupUris.put(position, null);
        }

        // After the binder has filled the name view, a view still showing the bare display number
        // is given the name cached in the call-log row, provided that name is non-empty.
        TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.name);
        if (details.displayNumber != null && details.displayNumber.equals(textView.getText())) {
            String name = cachedContactInfo.name;
            if (!TextUtils.isEmpty(name)) {
                textView.setText(name);
            }
        }
        // The final visible text is recorded for this position and later becomes the entry's
        // displayName.
        if (textView.getText() != null) {
            this.displayNames.put(position, textView.getText().toString());
        }
        // The callback is replaced on every bind. It snapshots all rows, not just this one, and
        // stores the list in CallLogCache before starting the delete activity, so the list is in
        // place when the activity opens.
        holder.setLongClickCallback(new CallLogListItemViewHolder.LongClickCallback() {
            @Override
            public void onLongPress() {
                ArrayList<CallLogEntry> logEntries = collectCallLogEntries();
                CallLogCache.getInstance().setPendingEntries(logEntries);
                CallHistoryDeleteActivity.start(CallLogAdapter.this.context);
            }
        });
    }

    /**
     * Builds one CallLogEntry for each position from 0 to getItemCount() - 1 that has a cursor,
     * rereading the row's columns and merging in what binding recorded.
     */
    private ArrayList<CallLogEntry> collectCallLogEntries() {
        ArrayList<CallLogEntry> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            Long dataId = dataIds.get(i);
            String lookupUri = lookupUris.get(i);
            String displayName = displayNames.get(i);
            Cursor c = (Cursor) this.getItem(i);
            if (c != null) {
                CallLogEntry entry = new CallLogEntry();
                entry.number = CursorUtils.getStringOrNull(c, 1);
                entry.countryIso = VersionChecks.isCountryIsoSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.countryIsoIndex) : ContactNameUtils.getCurrentCountryIso(DialerEnv.getInstance().getContext());
                entry.date = CursorUtils.getLongOrZero(c, 2);
                entry.duration = CursorUtils.getLongOrZero(c, 3);
                entry.id = CursorUtils.getIntOrZero(c, 0);
                entry.type = CursorUtils.getIntOrZero(c, 4);
                // is_read is read only for missed calls; every other type leaves isRead at the
                // entry's default.
                if (entry.type == CallLog.Calls.MISSED_TYPE) {
                    entry.isRead = CursorUtils.getIntOrZero(c, 8) == 1;
                }
                entry.formattedNumber = CursorUtils.getStringOrNull(c, CallLogColumns.formattedNumberIndex);
                // When the row has a number but no formatted number, the number is formatted with
                // the row's country ISO.
                if (TextUtils.isEmpty(entry.formattedNumber) && !TextUtils.isEmpty(entry.number)) {
                    entry.formattedNumber = PhoneNumberFormatter.formatNumber(entry.number, null, entry.countryIso);
                }
                // displayName is set only when binding recorded non-empty text for this position.
                if (!TextUtils.isEmpty(displayName)) {
                    entry.displayName = displayName;
                }
                entry.lookupUri = CursorUtils.getStringOrNull(c, CallLogColumns.lookupUriIndex);
                // The row's photo_uri column wins when non-empty; otherwise the string recorded at
                // bind time is used, which is null for positions never bound.
                String photoUri = CursorUtils.getStringOrNull(c, CallLogColumns.photoUriIndex);
                if (!TextUtils.isEmpty(photoUri)) {
                    lookupUri = photoUri;
                }
                entry.photoUri = lookupUri;
                int photoId = CursorUtils.getIntOrZero(c, CallLogColumns.photoIdIndex);
                // Photo id is the row's photo_id when non-zero, else the id recorded at bind, else
                // 0; e.g. a column value of 0 and a recorded 42 give 42.
                entry.photoId = photoId != 0 ? photoId : dataId == null ? 0 : dataId;
                list.add(entry);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Reads the type column from length rows, starting at the current one, then moves back to the
     * starting row so the caller's later reads stay on it.
     */
    private int[] readTypeArray(Cursor c, int length) {
        int position = c.getPosition();
        int[] types = new int[length];

        for (int i = 0; i < length; ++i) {
            types[i] = CursorUtils.getIntOrZero(c, 4);
            c.moveToNext();
        }

        c.moveToPosition(position);
        return types;
    }

    /**
     * Same walk as readTypeArray, but collects _id values from column 0.
     */
    private long[] readIdArray(Cursor c, int length) {
        int position = c.getPosition();
        long[] ids = new long[length];
        for (int i = 0; i < length; ++i) {
            ids[i] = CursorUtils.getLongOrZero(c, 0);
            c.moveToNext();
        }
        c.moveToPosition(position);
        return ids;
    }

    /**
     * Turns the cache's contact queries on or off; the controller field is protected and not
     * final, which is why it is null-checked.
     */
    public void setContactsEnabled(boolean isEnable) {
        if (this.controller != null) {
            this.controller.setQueryEnabled(isEnable);
        }
    }

    private int readDefaultFlag(Cursor cursor, int length) {
        return 0;
    }

    /**
     * A single click handler is shared by all items, and the clicked view's tag holds its view
     * holder.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CallLogListItemViewHolder holder = (CallLogListItemViewHolder) view.getTag();
            if (holder == null) {
                return;
            }

            // Only holders whose row type is missed send their call ids to markCallsRead, which
            // updates them in the background.
            if (holder.callType == CallLog.Calls.MISSED_TYPE) {
                CallLogHelper.markCallsRead(CallLogAdapter.this.context, holder.callIds);
            }
            // The destinations are tried in order: the bound contact URI, then a contact the
            // renderer finds for the shown number, then a call action built from the item id and
            // call ids.
            if (CallLogAdapter.this.hasLookupUri(holder)) {
                ContactsDetailActivity.startWithUri(CallLogAdapter.this.context, holder.details.contactUri);
            } else if (CallLogAdapter.this.hasCachedContact(holder)) {
                Uri contactUri = CallLogAdapter.this.renderer.lookupContactUri(holder.fallbackName);
                ContactsDetailActivity.startWithUri(CallLogAdapter.this.context, contactUri);
            } else {
                // 匹配不到任何通讯薄api，则使用系统方式
                CallAction callAction = CallAction.create(holder.getItemId(), holder.callIds);
                CallLogAdapter.this.context.startActivity(callAction.getIntent(CallLogAdapter.this.context));
            }
            // Every click is reported with the code "4", whichever branch ran.
            CallLogFragment.reportRecentsAction("4");
        }
    };

    /**
     * Implemented by the host; onDelete is called from onDataChanged each time the data changes.
     */
    public interface CallLogAdapterListener {
        void onDelete();
    }
}
