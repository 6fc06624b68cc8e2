/*
 * Shows contacts grouped for cleanup in a RecyclerView fed by a loader, after checking
 * READ_CONTACTS on each resume. When permission is missing, the empty view replaces the list and
 * its action requests the permission or opens a settings guide. Tapping a group that has members
 * opens the detail screen for that group. A ContactStub event on EventBus marks the data as
 * changed, so the next resume restarts the loader instead of reusing its cached result.
 */
package com.welrovan.dialer.activity;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.launcher.utils.PermissionGuide;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.ContactCleanLoader;
import com.welrovan.dialer.loader.adapter.CleanContactAdapter;
import com.welrovan.dialer.loader.entry.ContactGroup;
import com.welrovan.dialer.loader.entry.ContactStub;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.tips.PermissionTipsPop;
import com.welrovan.dialer.util.PermissionChecker;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.StyleThemeButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CleanContactActivity extends DialerThemeBaseActivity implements LoaderManager.LoaderCallbacks<List<ContactGroup>>, EmptyContentView.ActionClickedListener {

    private ImageView backButton;
    private RecyclerView contactList;
    private EmptyContentView emptyView;

    private CleanContactAdapter cleanAdapter;
    /**
     * Set by onEvent and cleared in startLoader once a restart has been issued.
     */
    private boolean contactsChanged = false;
    private ContactCleanLoader cleanLoader;

    private View titleView;
    private View rootView;

    /**
     * Set when the pre-M settings guide is opened; onStop consumes it to show the tips popup once.
     */
    private boolean pendingStatReport;

    private PermissionState permissionState;

    @Override
    public void onLoadFinished(Loader<List<ContactGroup>> loader, List<ContactGroup> data) {
        onCleanListLoaded(loader, data);
    }

    /**
     * Any exception from startActivity is caught and printed, so a failed launch does not reach
     * the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CleanContactActivity.class);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_layout_contact_clean);
        initViews();
        applyTheme();
        // Registered for the whole created lifetime, not just while resumed, so events posted
        // while the detail screen covers this one still set contactsChanged.
        EventBus.getDefault().register(this);
    }

    private void applyTheme() {
        rootView.setBackgroundDrawable(ThemeManager.getInstance().getDialerBackground());

        titleView.setBackgroundDrawable(ThemeManager.getInstance().getActionBarBackground());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is re-read on every resume; the loader starts only when reading is allowed.
        refreshPermissionState();
        boolean readGranted = PermissionChecker.isGranted(permissionState);
        updateEmptyView();
        if (readGranted) {
            startLoader();
        }
    }

    private void refreshPermissionState() {
        PermissionChecker checker = PermissionChecker.create();
        checker.addPermission(Manifest.permission.READ_CONTACTS);
        permissionState = checker.getState();
    }

    /**
     * Skipped while finishing. Unlike the empty view alone, the list visibility is switched too:
     * both denied states hide the list, and the granted state clears the empty view's content and
     * shows the list.
     */
    private void updateEmptyView() {
        if (isFinishing()) {
            return;
        }
        if (permissionState == PermissionState.NORMAL_DENIED) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.dialer_permission_no_contacts_with_clean);
            emptyView.setActionLabel(R.string.dialer_confirm);
            if (!ThemeManager.getInstance().isCustomTheme()) {
                emptyView.setBtnDrawableSelector(StyleThemeButton.createContactsSelector(this));
            }
            emptyView.setVisibility(View.VISIBLE);
            contactList.setVisibility(View.GONE);
        } else if (permissionState == PermissionState.SPECIAL_UNKNOWN) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.dialer_adapt_maybe_no_delete_contact_permission);
            emptyView.setActionLabel(R.string.dialer_adapt_button_permission_set);
            if (!ThemeManager.getInstance().isCustomTheme()) {
                emptyView.setBtnDrawableSelector(StyleThemeButton.createContactsSelector(this));
            }
            emptyView.setVisibility(View.VISIBLE);
            contactList.setVisibility(View.GONE);
        } else {
            emptyView.setImage(0);
            emptyView.setActionLabel(0);
            emptyView.setDescription(0);
            emptyView.setVisibility(View.GONE);
            contactList.setVisibility(View.VISIBLE);
        }
    }

    private void startLoader() {
        // initLoader reuses loader 1 and redelivers its last result. restartLoader throws that
        // result away and loads again, which happens only after a change event, and then the flag
        // is reset.
        if (contactsChanged) {
            getLoaderManager().restartLoader(1, null, this);
            contactsChanged = false;
        } else {
            getLoaderManager().initLoader(1, null, this);
        }
    }

    /**
     * Runs on the posting thread under EventBus's default thread mode; it only sets the flag, and
     * the reload waits for the next resume.
     */
    @Subscribe
    public void onEvent(ContactStub stub) {
        contactsChanged = true;
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        contactList = (RecyclerView) findViewById(R.id.common_list_view);
        contactList.setLayoutManager(new LinearLayoutManager(this));

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cleanAdapter = new CleanContactAdapter(this);
        cleanAdapter.setClickListener(new CleanContactAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, ContactGroup data) {
                // Groups with no members do not open the detail screen.
                if (data.getMemberCount() > 0) {
                    CleanContactDetailActivity.start(CleanContactActivity.this, data);
                }
            }
        });
        contactList.setAdapter(cleanAdapter);
        emptyView = (EmptyContentView) findViewById(R.id.empty_list_view);
        emptyView.setActionClickedListener(this);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    public Loader<List<ContactGroup>> onCreateLoader(int id, Bundle args) {
        // A new loader is built for each create and kept in cleanLoader.
        cleanLoader = new ContactCleanLoader(this);
        return cleanLoader;
    }

    public void onCleanListLoaded(Loader<List<ContactGroup>> loader, List<ContactGroup> data) {
        cleanAdapter.setItems(data);
    }

    /**
     * Clears the adapter when the loader's data is no longer valid.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        cleanAdapter.setItems(null);
    }

    @Override
    public void onActionClicked() {
        // Ignored while finishing so no permission request or guide starts for a closing screen.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean allPermissionGranted, PermissionUtils.PermissionResult resultMap) {
                    Logger2.logRemote("Tag", "---删除联系人回调显示成功吗---" + allPermissionGranted);
                }
            }, 64, PermissionUtils.CONTACTS_PERMISSIONS);
        } else if (!PermissionChecker.isGranted(permissionState)) {
            pendingStatReport = true;
            PermissionGuide.show(this);
        }
    }

    @Override
    public void onStop () {
        super.onStop();
        reportCleanStat();
    }

    private void reportCleanStat() {
        if (!pendingStatReport) {
            return;
        }
        // The flag is cleared first, so each guide visit shows the popup only once.
        pendingStatReport = false;
        PermissionTipsPop.show(this, (byte) 4);
    }

}
