/*
 * Holds one call log row's views and binds a call button and a contact photo from public fields
 * the caller sets beforehand. The constructor sends row taps to the caller's listener, long
 * presses to an optional callback and call button taps to onClick. bindAction stores a CallAction
 * in the button's tag when the number is dialable. onClick reads that tag, asks the hosting
 * activity for call permissions and starts the call once they are granted.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.PermissionUtils;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.DialerPhoneNumberUtils;
import com.welrovan.dialer.util.NumberFormatter;
import com.welrovan.dialer.util.UiUtils;
import com.welrovan.dialer.widget.ItemViewCache;
import com.welrovan.dialer.widget.TintImageView;

public final class CallLogListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View actionView;
    public final TintImageView actionButton;
    public final ItemViewCache iconsView;
    public final ImageView photoView;
    /**
     * Pixel size used only on the photo URI path of bindPhoto.
     */
    private final int photoSize;
    public final View itemView;
    private final Context context;
    /**
     * number, countryIso and numberType are read by bindAction, and details and fallbackName by
     * bindPhoto, so the caller must set them before calling either method.
     */
    public String number;
    public ContactInfo details;
    private LongClickCallback longClickCallback;
    private View.OnClickListener clickListener;
    public long[] callIds;
    public int callType;
    public String countryIso;
    public String fallbackName;
    public int numberType;

    private CallLogListItemViewHolder(Context context, View.OnClickListener clickListener, View rootView, ImageView photoView, View actionView, ItemViewCache iconsView, TintImageView actionButton) {
        super(rootView);
        this.context = context;
        this.clickListener = clickListener;
        this.itemView = rootView;
        this.photoView = photoView;
        this.actionView = actionView;
        this.iconsView = iconsView;
        this.actionButton = actionButton;
        this.photoSize = context.getResources().getDimensionPixelSize(R.dimen.contact_photo_size);
        // The call button goes to this holder's onClick, while taps on the row body go straight to
        // the caller's listener.
        this.actionButton.setOnClickListener(this);
        this.actionView.setOnClickListener(this.clickListener);
        this.actionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickCallback != null) {
                    longClickCallback.onLongPress();
                }
                // Returning true consumes the long press even when no callback is set, so no click
                // follows it.
                return true;
            }
        });
        this.applyTint();
    }

    /**
     * The layout must contain the photo, primary action view and primary action button ids, since
     * the constructor attaches listeners to the last two and fails if either is missing.
     */
    public static CallLogListItemViewHolder create(View view, Context context, View.OnClickListener clickListener) {
        return new CallLogListItemViewHolder(context, clickListener, view, (ImageView) view.findViewById(R.id.quick_contact_photo), view.findViewById(R.id.primary_action_view), ItemViewCache.from(view), (TintImageView) view.findViewById(R.id.primary_action_button));
    }

    public void bindAction() {
        if (DialerPhoneNumberUtils.isDialableNumber(this.number, this.numberType)) {
            // onClick reads this tag back; clearing it in the other branch keeps a recycled row
            // that is no longer dialable from calling an earlier number.
            this.actionButton.setTag(CallAction.forNumber(this.number + this.countryIso));
            this.actionButton.setImageResource(R.drawable.dialer_ic_call);
            this.actionButton.setVisibility(View.VISIBLE);
        } else {
            this.actionButton.setTag(null);
            this.actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Font color types 1 and 2 also dim the button to 60 percent alpha; values outside 0 to 3
     * leave tint and alpha unchanged.
     */
    private void applyTint() {
        // Tint the call button according to the theme's font color type
        switch (ThemeManager.getInstance().getFontColorType()) {
            case 1:
                this.actionButton.setColorFilter(context.getResources().getColorStateList(R.color.dialer_call_log_primary_color));
                this.actionButton.setAlpha(0.6f);
                break;
            case 2:
                this.actionButton.setColorFilter(context.getResources().getColorStateList(R.color.dialer_white));
                this.actionButton.setAlpha(0.6f);
                break;
            case 0:
            case 3:
                this.actionButton.setColorFilter(context.getResources().getColorStateList(R.color.dialer_recent_actionbar_background_color));
                break;
        }
    }

    /**
     * Requires details to be non-null. The name falls back to fallbackName when the contact name
     * is empty, and the lookup key is the formatted number passed through NumberFormatter, or null
     * when there is none.
     */
    public void bindPhoto() {
        String sLookupKey = null;
        if (this.details.formattedNumber != null) {
            sLookupKey = NumberFormatter.format(this.details.formattedNumber);
        }

        String name = TextUtils.isEmpty(this.details.name) ? this.fallbackName : this.details.name;

        ContactPhotoManager.PhotoRequest photoRequest = new ContactPhotoManager.PhotoRequest(name, sLookupKey, 1, true);
        // The URI is used only when there is no photo id; with photoId 0 and no URI, the id path
        // is still taken.
        if (details.photoId == 0 && details.photoUri != null) {
            ContactPhotoManager.getInstance(context).loadPhoto(photoView, details.photoUri, photoSize, false, true, photoRequest);
        } else {
            ContactPhotoManager.getInstance(context).loadPhoto(photoView, details.photoId, false, true, photoRequest);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.primary_action_button && !TextUtils.isEmpty("")) {
            this.clickListener.onClick(this.actionView);
        } else {
            // A null tag, as bindAction leaves for a number that is not dialable, makes the tap do
            // nothing.
            final CallAction callAction = (CallAction) v.getTag();
            if (callAction != null) {
                final Intent intent = callAction.getIntent(this.context);
                // Nothing happens unless the intent exists and the context is a
                // BaseFragmentActivity that can request permissions.
                if (null != intent && context instanceof BaseFragmentActivity) {
                    // Start the call only once the call permissions are granted
                    ((BaseFragmentActivity)context).requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, boolean allGranted, PermissionUtils.PermissionResult result) {
                            // If permission is denied, the call is dropped without notice. If it
                            // is granted, the intent is launched as a new task and the action is
                            // reported to recents.
                            if (allGranted) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                UiUtils.startActivitySafely(context, intent);
                                CallLogFragment.reportRecentsAction("5");
                            }
                        }
                    }, 16, PermissionUtils.CALL_PERMISSIONS);
                }
            }
        }

    }

    public void setLongClickCallback(LongClickCallback callback) {
        this.longClickCallback = callback;
    }

    interface LongClickCallback {
        void onLongPress();
    }
}
