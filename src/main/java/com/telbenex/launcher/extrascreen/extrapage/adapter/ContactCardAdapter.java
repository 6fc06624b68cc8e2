/*
 * Shows contacts as RecyclerView cards with an avatar and a name, and tapping a card dials the
 * contact's number. setContacts stores the given list and refreshes the view. getItemCount treats
 * a missing list as empty. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand
 * off to createHolder and bindHolder. Every tap reports a usage event, whether or not a number
 * exists.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.model.ContactInfo;
import com.welrovan.dialer.util.IntentUtils;
import com.welrovan.dialer.util.UiUtils;

import java.util.List;

public class ContactCardAdapter extends RecyclerView.Adapter {
    private List<ContactInfo> contacts;
    private Context context;


    public ContactCardAdapter(Context context) {
        this.context = context;

    }

    public void setContacts(List<ContactInfo> contacts) {
        // The list object passed in is kept rather than a copy. Passing null makes the adapter
        // report zero items.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_page_contact_item_layout, parent, false);
        return new ContactViewHolder(rootView);
    }

    public void bindHolder(ContactViewHolder holder, int position) {
        final ContactInfo contact = contacts.get(position);
        final String contactPhotoUri = contact.getPhotoUri();
        // Both branches set an image, so a recycled holder never keeps the previous contact's
        // photo. A null or empty URI gets the default drawable.
        if (!TextUtils.isEmpty(contactPhotoUri)) {
            holder.avatarView.setImageURI(Uri.parse(contactPhotoUri));
        } else {
            holder.avatarView.setImageResource(R.drawable.extra_page_contact_defaltu);
        }
        holder.nameView.setText(contact.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = contact.getNumber();
                // A null or empty number shows a toast instead of starting the dialer.
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(context, R.string.launcher_contact_card_item_no_number, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = IntentUtils.createDialIntent(number);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, which is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UiUtils.startActivitySafely(LauncherApplication.getAppContext(), intent);
                }
                UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_contact", "action", "1", "display", "0");
            }
        });
    }

    @Override
    public int getItemCount() {
        // contacts stays null until the first setContacts call, so the count is 0 until then.
        return contacts == null ? 0 : contacts.size();
    }


    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.contact_item_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.contact_item_user_name);
        }
    }

}
