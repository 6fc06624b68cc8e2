/*
 * Lets the user choose between creating a new contact and adding to an existing one, and reports
 * the choice through CreateContactListener. Tapping an option notifies the listener and dismisses
 * the dialog. A cancel, from back or an outside touch, goes to onCancel instead. The width is a
 * share of the screen taken from the shared widthRatio.
 */
package com.welrovan.dialer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;

public class CreateContactDialog extends SmartDialog implements View.OnClickListener {
    private String newContactText;
    private CreateContactListener listener;

    public CreateContactDialog(Context context, CreateContactListener listener) {
        super(context);
        setupViews();
        // Assigned after setupViews. This works because the listeners registered there read the
        // field only when an event fires.
        this.listener = listener;
    }

    private void setupViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialer_contacts_create_dialog, null);
        newContactText = getContext().getString(R.string.dialer_new_contact);
        TextView tv = view.findViewById(R.id.new_contact);
        // The new-contact label comes from the string resource and is upper-cased before display.
        tv.setText(newContactText.toUpperCase());
        tv.setOnClickListener(this);
        view.findViewById(R.id.add_contact_existed).setOnClickListener(this);
        // Fires only on cancel. The dismiss calls in onClick do not trigger it, so picking an
        // option never also reports onCancel.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        setContentView(view);
    }

    @Override
    public FrameLayout.LayoutParams createContentParams() {
        // The width is the screen width times widthRatio, for example 1080 px × 0.90 = 972 px, and
        // the height matches the parent.
        int screenW = getContext().getResources().getDisplayMetrics().widthPixels;
        return new FrameLayout.LayoutParams((int)((float)screenW * widthRatio), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.new_contact) {
            if (listener != null) {
                listener.onNewContact();
            }

            dismiss();
        } else if (id == R.id.add_contact_existed) {
            if (listener != null) {
                listener.onExistingContact();
            }

            dismiss();
        }
    }

    public interface CreateContactListener {
        void onNewContact();

        void onExistingContact();

        void onCancel();
    }
}
