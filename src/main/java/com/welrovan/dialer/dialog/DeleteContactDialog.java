/*
 * Confirms deletion of one contact and then closes the hosting activity. On MIUI ROMs it changes
 * the description text and, on confirm, opens the contact in the system viewer instead of deleting
 * it directly. On other ROMs it deletes through ContactsUtils. After confirm it dismisses, posts a
 * ContactStub on the default EventBus and finishes the activity.
 */
package com.welrovan.dialer.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.RomDetector;
import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.entry.ContactStub;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.util.ContactsUtils;
import com.welrovan.dialer.util.IntentUtils;

import org.greenrobot.eventbus.EventBus;

public class DeleteContactDialog extends SmartDialog implements View.OnClickListener {
    private Contact contact;
    private Activity activity;
    /**
     * Set once in setupViews from the ROM check, and read on confirm to choose the delete path.
     */
    private boolean useSystemDelete;

    public DeleteContactDialog(Activity activity, Contact contact) {
        super(activity);
        // Runs before activity and contact are assigned. Only the click handler reads them, and it
        // runs after construction.
        setupViews();
        this.activity = activity;
        this.contact = contact;
    }

    private void setupViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialer_contacts_delete_dialog, null);
        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        if ( RomDetector.isMiui()) {
            useSystemDelete = true;
            TextView tv = view.findViewById(R.id.tv_delete_desc);
            tv.setText(R.string.dialer_adapt_delete_via_system);
        }
        setContentView(view);
    }

    @Override
    public FrameLayout.LayoutParams createContentParams() {
        int screenW = getContext().getResources().getDisplayMetrics().widthPixels;
        return new FrameLayout.LayoutParams((int)((float)screenW * widthRatio), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ok) {    // 选择　用户走 delete contact 动作的时候，表示确定删除
            if (contact != null) {
                Logger2.logFile("DeleteContactDialog","Click dialog's 'delete contact button' !!! isMIUI = " + useSystemDelete);
                if ( useSystemDelete ) {
                    activity.startActivity(IntentUtils.createViewIntent(contact.getUri()));  // 系统去操作该联系人
                } else {
                    ContactsUtils.deleteContact(getContext(), contact.getUri());
                }
            }
            // The dismiss, the event post and the finish run on every confirm. The activity closes
            // even when the system viewer was opened or the contact was null.
            dismiss();
            EventBus.getDefault().post(new ContactStub());
            activity.finish();
        } else if (id == R.id.cancel) {
            // Cancel only closes the dialog. Nothing is posted and the activity stays open.
            dismiss();
        }
    }
}
