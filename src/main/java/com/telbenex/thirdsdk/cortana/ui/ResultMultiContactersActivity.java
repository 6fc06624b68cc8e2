/*
 * Lists the contacts from a CortanaContacts passed under the "contacter" extra in a RecyclerView.
 * Tapping a contact opens ResultMultiPhoneNumActivity for it. The talk button starts Cortana and
 * closes all screens. onCreate binds views, then shifts the talk button by the host's bottom
 * inset, then loads the list.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.contact.CortanaContacts;
import com.telbenex.thirdsdk.cortana.model.contact.Contact2;
import com.telbenex.thirdsdk.cortana.adapter.ContacterAdapter;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;

public class ResultMultiContactersActivity extends CustomAdapterFragmentActivity {
    private RecyclerView contactsList;
    private ContacterAdapter adapter;

    private ImageView talkButton;

    private CortanaContacts contacter;

    /**
     * The extra key must match the one loadContacter reads.
     */
    public static Intent createIntent(Context context, CortanaContacts cortanaContacts) {
        Intent intent = new Intent(context, ResultMultiContactersActivity.class);
        intent.putExtra("contacter", cortanaContacts);
        return intent;
    }

    @Override
    protected int getRootLayoutId() {
        return R.id.root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result_multi_contacters;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        applyBottomPadding = false;
        super.onCreate(savedInstanceState);
        initViews();
        // Runs after initViews because it needs talkButton.
        updateTalkMargin();
        loadContacter();
    }

    private void updateTalkMargin() {
        CortanaHost host = HostRegistry.getHost();
        if (null != host) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) talkButton
                    .getLayoutParams();
            // Adds the host inset to the margin from the layout rather than replacing it, e.g. 16
            // px plus a 48 px inset gives 64 px; it is skipped when no host is registered.
            params.bottomMargin += host.getBottomInset(getApplicationContext());
            talkButton.setLayoutParams(params);
        }
    }

    private void initViews() {
        contactsList = (RecyclerView) findView(R.id.cortana_recycle_multi_contactors);
        talkButton = (ImageView) findView(R.id.cortana_iv_talk);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void loadContacter() {
        Intent intent = getIntent();
        try {
            contacter = (CortanaContacts) intent.getSerializableExtra("contacter");
        } catch (Exception e) {
            // On failure, contacter stays null and is passed to the adapter as is.
            Logger2.error("ResultMultiContactersActivity", "exception:" + e.getMessage());
        }

        adapter = new ContacterAdapter(this, contacter);
        contactsList.setAdapter(adapter);
        adapter.setListener(new ContacterAdapter.OnContacterClickListener() {
            @Override
            public void onContacterClick(int position, Contact2 contact) {
                openPhoneNumbers(contact);
            }
        });
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCortanaActivity(ResultMultiContactersActivity.this);
                // Cortana is started before finishAll closes the result screens.
                finishAll();
            }
        });
    }

    private void openPhoneNumbers(Contact2 contact) {
        // Null contacts are ignored.
        if (null != contact) {
            startActivity(ResultMultiPhoneNumActivity.createIntent(this, contact));
        }
    }
}
