/*
 * Lists the members of one contact group passed in as an intent extra and lets the user check
 * contacts and delete them together after confirming. Each check change updates the clean button's
 * count and the select-all box. Confirming starts the adapter's delete and opens the result
 * screen. When the adapter reports the deleted count, this screen posts a ContactStub event so the
 * group list reloads, sends a usage report, and after one second posts the count as a sticky event
 * and closes.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.callbacks.IndexCallback;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.loader.adapter.ContactCheckAdapter;
import com.welrovan.dialer.loader.entry.ContactGroup;
import com.welrovan.dialer.loader.entry.ContactItem;
import com.welrovan.dialer.loader.entry.ContactStub;
import com.welrovan.dialer.loader.entry.ValueHolder;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.widget.StyleAbleCheckBox;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CleanContactDetailActivity extends DialerThemeBaseActivity {

    /**
     * Extra key shared by start and readIntentExtras.
     */
    private static String contactListKey = "key_contact_list";

    private RecyclerView contactList;
    private ImageView backButton;
    private TextView cleanButton;
    private TextView titleText;

    private StyleAbleCheckBox selectAllCheckBox;
    private ConfirmDialog confirmDialog;
    private View rootView;
    private View deleteContainer;

    private ContactCheckAdapter contactAdapter;
    private List<ContactItem> contacts;
    private ContactGroup contactGroup;

    private View titleView;

    /**
     * Base text for the clean button; loaded in readIntentExtras, which must run before initViews
     * uses it.
     */
    private String selectedLabel;

    /**
     * The group is read back with getSerializableExtra and a cast in readIntentExtras.
     */
    public static void start(Context context, ContactGroup group) {
        Intent intent = new Intent(context, CleanContactDetailActivity.class);
        intent.putExtra(contactListKey, group);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity_clean_detail);
        // Must come before initViews, which reads contacts, contactGroup and selectedLabel.
        readIntentExtras();
        initViews();
        applyTheme();
    }

    private void applyTheme() {
        rootView.setBackgroundDrawable(ThemeManager.getInstance().getDialerBackground());

        deleteContainer.setBackgroundDrawable(ThemeManager.getInstance().getTitleBarBackground());

        titleView.setBackgroundDrawable(ThemeManager.getInstance().getActionBarBackground());

        if (ThemeManager.getInstance().isWallpaperTheme()) {
            selectAllCheckBox.applyDarkTint();
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        cleanButton = (TextView) findViewById(R.id.btn_clean);
        deleteContainer = findViewById(R.id.btn_del_container);
        contactList = (RecyclerView) findViewById(R.id.contact_list);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        titleText = (TextView) findViewById(R.id.txt_title);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactAdapter = new ContactCheckAdapter(this);
        // Item animations are turned off, so check-state updates redraw at once.
        contactList.setItemAnimator(null);
        contactList.setAdapter(contactAdapter);
        // With no group extra, contacts stays null and the list stays empty.
        if (contacts != null) {
            contactAdapter.setItems(contacts);
        }
        cleanButton.setText(selectedLabel);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while no contact is checked, and the isShowing check prevents
                // showing the dialog twice.
                if (contactAdapter.getCheckedCount() == 0) {
                    return;
                }
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
        contactAdapter.setCheckListener(new IndexCallback() {
            @Override
            public void notifyPositionWithFlag(int position, boolean status) {
                updateCleanButton();
                syncSelectAll();
            }

            @Override
            public void notifyPosition(final int sum) {
                Logger2.logFile("CleanContactDetail", "Batch delete contacts finish!! clear sum = " + sum);
                updateCleanButton();
                EventBus.getDefault().post(new ContactStub());
                reportCleanResult(sum);
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new ValueHolder(sum));
                        finish();
                    }
                }, 1000L);
            }
        });
        selectAllCheckBox = (StyleAbleCheckBox) findViewById(R.id.select_all_check_box);
        selectAllCheckBox.setUseDefaultTheme(false);
        // Unchecking clears only when all were checked, so syncSelectAll's setChecked(false) after
        // one contact is unticked does not wipe the rest.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    contactAdapter.checkAll();
                } else {
                    if (contactAdapter.isAllChecked()) {
                        contactAdapter.clearChecked();
                    }
                }
            }
        });
        if (contactGroup != null) {
            titleText.setText(contactGroup.title);
        }
        // Confirming starts the adapter's delete and opens the result screen at the same time; the
        // outcome comes later through notifyPosition.
        confirmDialog = ConfirmDialog.create(this, getResources().getString(R.string.dialer_delete_contact_message),
                getResources().getString(R.string.dialer_cancel), getResources().getString(R.string.dialer_confirm),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Logger2.logFile("CleanContactDetail", "Clicked batch delete dialog confirm button!!!");
                        contactAdapter.startDelete();
                        CleanContactResultActivity.start(CleanContactDetailActivity.this, 0);
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });

        rootView = findViewById(R.id.root_view);

        // Disabled until updateCleanButton sees at least one checked contact.
        cleanButton.setEnabled(false);
    }

    /**
     * Reads contactGroup.type, so it relies on the group extra being present. Types 1 and 2 report
     * as 1 and 2, type 4 reports as 3, and any other type reports as 0. For example, type 4 with
     * 12 deleted sends ctype "3" and num "12".
     */
    private void reportCleanResult(int num) {
        int ctype;
        switch (contactGroup.type) {
            case 1:
                ctype = 1;
                break;
            case 2:
                ctype = 2;
                break;
            case 4:
                ctype = 3;
                break;
            default:
                ctype = 0;
                break;
        }
        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_clean_done", "ctype", String.valueOf(ctype), "num", String.valueOf(num));
    }

    private void syncSelectAll() {
        selectAllCheckBox.setChecked(contactAdapter.isAllChecked());
    }

    /**
     * Shows the count after the base label when contacts are checked, for example selectedLabel +
     * " (3)", and restores the bare label and disables the button at zero.
     */
    private void updateCleanButton() {
        String tx;
        if (contactAdapter.getCheckedCount() == 0) {
            tx = selectedLabel;
            cleanButton.setEnabled(false);
        } else {
            tx = selectedLabel + " (" + contactAdapter.getCheckedCount() + ")";
            cleanButton.setEnabled(true);
        }

        cleanButton.setText(tx);
    }

    private void readIntentExtras() {
        // Missing extras leave contactGroup and contacts null.
        contactGroup = (ContactGroup) getIntent().getSerializableExtra(contactListKey);
        if (contactGroup != null)
            contacts = contactGroup.getMembers();
        selectedLabel = getResources().getString(R.string.dialer_clean_selected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the adapter to cancel its delete whenever the screen is destroyed, including after
        // the delayed finish.
        contactAdapter.cancelDelete();
    }
}
