/*
 * Shows the call log in a RecyclerView backed by CallLogAdapter, with an EmptyContentView that
 * doubles as a permission prompt. CallLogQueryHandler runs the queries, and its onCallsFetched
 * callback puts the cursor into the adapter and chooses between the list and the empty view.
 * Reloads are gated by needsRefresh: the content observers, a newly granted permission and the
 * permission-request callback set it, and reloadCallLog queries only while it is set. While
 * resumed, a Handler calls reloadCallLog at each wall-clock minute boundary. Below Android O the
 * observers are registered in onCreate; on O and above they are registered in onResume once the
 * matching permissions are held.
 */
package com.welrovan.dialer.calllog;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.launcher.app.BaseFragment;
import com.cmcm.launcher.utils.PermissionGuide;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.SmartDialog;
import com.welrovan.dialer.loader.entry.ContactMarker;
import com.welrovan.dialer.tips.PermissionTipsPop;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.ContactNameUtils;
import com.welrovan.dialer.util.ContactsPermissionUtils;
import com.welrovan.dialer.util.EmptyLoader;
import com.welrovan.dialer.util.PermissionChecker;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.StyleThemeButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallLogFragment extends BaseFragment implements View.OnClickListener, CallLogQueryHandler.QueryCallback, CallLogAdapter.CallLogAdapterListener, EmptyContentView.ActionClickedListener {

    /**
     * Only marks the fragment stale; the actual query waits for the next reloadCallLog, from
     * onResume, a minute tick or a permission grant. Built with mainHandler, so onChange is
     * delivered on that handler's thread.
     */
    protected class CallLogObserver extends ContentObserver{

        public CallLogObserver() {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            needsRefresh=true;
        }
    }

    private static final String KEY_FILTER_TYPE = "filter_type";
    private static final String KEY_LOG_LIMIT = "log_limit";
    private static final String KEY_DATE_LIMIT = "date_limit";

    private static final int MSG_REFRESH_TIME_CHANGES = 1;

    private CallLogAdapter adapter;
    private CallLogQueryHandler queryHandler;
    private RecyclerView recyclerView;

    private View rootView;
    /**
     * hasLoaded and loaderStarted together decide when tryDestroyLoader removes loader 0.
     */
    private boolean hasLoaded;
    private boolean pendingScrollToTop;
    private boolean loaderStarted;

    private EmptyContentView emptyView;
    /**
     * filterType, logLimit and dateLimit are saved in onSaveInstanceState and restored in
     * onCreate; -1, -1 and 0 are the starting values.
     */
    private int filterType = -1;
    private int logLimit = -1;
    private long dateLimit = 0;

    private LinearLayoutManager layoutManager;
    /**
     * Each tick reloads if needed and then schedules the next tick, forming a chain that runs
     * until cancelRefresh removes the pending message.
     */
    private final Handler refreshHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==MSG_REFRESH_TIME_CHANGES){
                reloadCallLog();
                scheduleMinuteRefresh();
            }
        }
    };
    /**
     * Declared before the two observers because their constructors read it during field
     * initialization; placed after them, it would still be null there.
     */
    private final Handler mainHandler=new Handler();
    private boolean callLogObserverRegistered=false;
    private boolean contactsObserverRegistered=false;
    private ContentResolver contentResolver;
    private final ContentObserver callLogObserver=new CallLogObserver();
    private final ContentObserver contactsObserver=new CallLogObserver();
    /**
     * Starts true so the first onResume performs a query.
     */
    private boolean needsRefresh =true;
    /**
     * The permission state seen on the previous resume; a change from false to true forces a
     * reload.
     */
    private boolean wasPermissionGranted =false;
    /**
     * Set when the permission guide is shown, and consumed in onStop to show the tips popup once.
     */
    private boolean settingsOpened;
    private SmartDialog dialog;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.dialer_btn_cancel){
            if (dialog!=null){
                dialog.dismiss();
            }
        }else if (id==R.id.dialer_btn_confirm){
            if (dialog!=null){
                dialog.dismiss();
            }
            // Confirm dismisses the dialog and opens the permission guide only if permissions are
            // still not granted.
            PermissionState permissionState = PermissionChecker.getInstance().getState();
            if (!PermissionChecker.isGranted(permissionState)){
                settingsOpened=true;
                PermissionGuide.show(getActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Restored values fall back to the current defaults when a key is absent.
        if (state!=null){
            filterType=state.getInt(KEY_FILTER_TYPE, filterType);
            logLimit = state.getInt(KEY_LOG_LIMIT, logLimit);
            dateLimit =state.getLong(KEY_DATE_LIMIT, dateLimit);
        }
        Activity activity = getActivity();
        contentResolver = activity.getContentResolver();
        // logLimit is fixed into the query handler here, so the restored value must be read first.
        // The handler must exist before onCreateView, where initViews runs the first fetch.
        queryHandler = new CallLogQueryHandler(activity,contentResolver,this,logLimit);
        // Below O the observers are registered at once, without permission checks and without
        // setting the registered flags, which only the O+ path in onResume reads.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            contentResolver.registerContentObserver(CallLog.CONTENT_URI,true,callLogObserver);
            contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI,true,contactsObserver);
        }
        // Registration lets onEvent receive ContactMarker posts; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(ContactMarker marker){
        // Only the first adapter item is refreshed when a contact marker arrives.
        if (adapter!=null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public boolean onCallsFetched(Cursor cursor) {
        // Returns false without touching any view when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        adapter.setEnabled(false);
        ((CallLogCursorAdapter) adapter).setCursor(cursor);

        // Despite its name, true means the cursor has rows, so the list is shown and the empty
        // view hidden. A null or empty cursor shows the empty view and logs an "etype 2" event.
        boolean showEmptyListView = cursor != null && cursor.getCount() > 0;
        recyclerView.setVisibility(showEmptyListView?View.VISIBLE:View.GONE);
        emptyView.setVisibility(showEmptyListView?View.GONE:View.VISIBLE);
        if(!showEmptyListView){
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cplist_empty", "etype", "2");
            Logger2.logFile("CallLogFragment", "onCallsFetched, data is empty! Show empty view");
        }
        if (pendingScrollToTop) {
            // Scrolls immediately only when more than 5 items down. The posted scroll runs after
            // the current layout pass, again only if the activity is still alive.
            if (layoutManager.findFirstVisibleItemPosition() > 5) {
                recyclerView.smoothScrollToPosition(0);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            });
            pendingScrollToTop = false;
        }
        // Marks the first load done so that tryDestroyLoader can drop the loader started in
        // onStart.
        hasLoaded = true;
        tryDestroyLoader();
        return true;
    }

    /**
     * Called only from onCallsFetched, and acts only when a load has finished and onStart has
     * started the loader. Loader id 0 matches the one passed to initLoader.
     */
    private void tryDestroyLoader(){
        if(hasLoaded&&loaderStarted){
            loaderStarted=false;
            getLoaderManager().destroyLoader(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        rootView = inflater.inflate(R.layout.dialer_call_log_fragment,container,false);
        initViews(rootView);
        return rootView;
    }

    protected void initViews(View root) {
        recyclerView=(RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        emptyView = (EmptyContentView) root.findViewById(R.id.empty_list_view);
        emptyView.setImage(R.drawable.dialer_empty_call_log);
        emptyView.setActionClickedListener(this);
        // Custom themes keep their own button look; otherwise the call-log button selector is
        // applied.
        if (!ThemeManager.getInstance().isCustomTheme()) {
            emptyView.setBtnDrawableSelector(StyleThemeButton.createCallLogSelector(getActivity()));
        }

        String countryIso = ContactNameUtils.getCountryIso(getActivity());
        adapter = new CallLogAdapter(getActivity(),this,new ContactInfoLoader(getActivity(),countryIso));
        recyclerView.setAdapter(adapter);
        // Starts the first query as soon as the adapter exists.
        onDelete();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // On O and above, requests the call-log and phone permissions if any are missing, using
        // request code 16, the same code onActionClicked uses.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&
                PermissionUtils.needsPermissionRequest(getActivity(),
                Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE)){
            // calllog权限申请
            requestPermissions(
                    null,
                    false,
                    16,
                    PermissionUtils.DEFAULT_REQUEST_PARAMS
            );
        }
        // Starts an empty loader with id 0 on every start; tryDestroyLoader removes it after the
        // next fetch.
        getLoaderManager().initLoader(0,null,new EmptyLoader.Callback(getActivity()));
        loaderStarted=true;
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is told whether contacts may be read, checked again on each resume.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            adapter.setContactsEnabled(ContactsPermissionUtils.hasContactsPermission(getActivity()));
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            if (PermissionUtils.hasPermissions(getActivity(),
                    Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG)) {
                // The flags keep repeated resumes from registering the same observer twice.
                // Registrations stay active across pauses and are removed in onDestroy.
                if (!callLogObserverRegistered) {
                    contentResolver.registerContentObserver(CallLog.CONTENT_URI,true,callLogObserver);
                    callLogObserverRegistered=true;
                }
            }

            if (PermissionUtils.hasPermissions(getActivity(),
                    Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS)) {
                if (!contactsObserverRegistered) {
                    contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI,true,contactsObserver);
                    contactsObserverRegistered=true;
                }
            }
        }

        PermissionState permissionState = PermissionChecker.getInstance().getState();
        boolean permissionGranted = PermissionChecker.isGranted(
                permissionState
        );
        // A permission granted since the last resume, for example in system settings, forces a
        // query even if no observer fired.
        if (!wasPermissionGranted&&permissionGranted){
            needsRefresh=true;
        }
        updatePermissionEmptyView();
        wasPermissionGranted=permissionGranted;
        // The empty view is updated first so that an empty result shows the right permission text.
        reloadCallLog();
        adapter.onStart();
        // hasMessages in scheduleMinuteRefresh stops a second tick chain from starting when one is
        // already pending.
        scheduleMinuteRefresh();
    }

    @Override
    public void onPause() {
        // Stops the minute ticks and the adapter while the fragment is not visible; onResume
        // starts both again.
        cancelRefresh();
        adapter.onStop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ((CallLogCursorAdapter) adapter).setCursor(null);
        if (rootView!=null) {
            ContactPhotoManager.getInstance(getActivity()).cancelRequest(rootView);
        }
        getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
        getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt(KEY_FILTER_TYPE,filterType);
        state.putInt(KEY_LOG_LIMIT,logLimit);
        state.putLong(KEY_DATE_LIMIT,dateLimit);
    }


    @Override
    public void onDelete() {
        // Used both as the adapter's delete callback and as the reload path; it refetches with the
        // current filter type and date limit.
        queryHandler.fetchCalls(filterType,dateLimit);
    }

    private void updatePermissionEmptyView(){
        if (getActivity()==null){
            return;
        }
        PermissionState permissionState = PermissionChecker.getInstance().getState();
        // Normal denial shows a confirm prompt, an unknown special state points to permission
        // settings, and any other state shows the plain empty call-log image with no action
        // button.
        if (permissionState == PermissionState.NORMAL_DENIED) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.permission_no_calllog);
            emptyView.setActionLabel(R.string.dialer_confirm);
        } else if (permissionState == PermissionState.SPECIAL_UNKNOWN) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.dialer_adapt_maybe_no_phone_permission);
            emptyView.setActionLabel(R.string.dialer_adapt_button_permission_set);
        }else {
            emptyView.setImage(R.drawable.dialer_empty_call_log);
            emptyView.setDescription(R.string.call_log_all_empty);
            emptyView.setActionLabel(0);
        }
    }

    private void reloadCallLog() {
        // Re-registers the adapter's observer and re-enables it before querying, then clears the
        // flag so later ticks do nothing until something marks the data stale again.
        if (needsRefresh){
            adapter.registerObserver();
            adapter.setEnabled(true);
            onDelete();
            needsRefresh=false;
        }
    }

    @Override
    public void onActionClicked() {
        FragmentActivity activity = getActivity();
        if (activity==null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger2.logRemote("Tag", "---6.0以后-calllog-");
            requestPermissionsViaActivity(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode,
                                     boolean allGranted,
                                     PermissionUtils.PermissionResult result) {
                    Logger2.logRemote("Tag","---回调显示成功吗---"+allGranted);
                    // Reloads and restarts the ticks only when every permission is granted and the
                    // result is not AUTHORIZED.
                    if (allGranted&& PermissionUtils.PermissionResult.AUTHORIZED!=result) {
                        needsRefresh=true;
                        reloadCallLog();
                        scheduleMinuteRefresh();
                    }
                }
            },16,PermissionUtils.DEFAULT_REQUEST_PARAMS);
        } else {
            // Before M there is no runtime request, so the user is sent to the permission guide,
            // and onStop will show the tips popup.
            PermissionState permissionState = PermissionChecker.getInstance().getState();
            if (!PermissionChecker.isGranted(permissionState)){
                settingsOpened=true;
                PermissionGuide.show(activity);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after the guide has taken the user away, so the popup is shown once on the way out.
        reportSettingsOpened();
    }



    private void reportSettingsOpened() {
        if (!settingsOpened){
            return;
        }
        settingsOpened=false;
        PermissionTipsPop.show(getActivity(), (byte) 2);
    }

    private void scheduleMinuteRefresh() {
        if (!refreshHandler.hasMessages(MSG_REFRESH_TIME_CHANGES)) {
            long currentMillis = System.currentTimeMillis();
            // Delays until the next wall-clock minute boundary. For example, at 125,000 ms,
            // 125,000 % 60,000 is 5,000, so the delay is 55,000 and the tick lands at 180,000.
            long delayMillis = 60000 - (currentMillis%60000);
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME_CHANGES,delayMillis);
        }
    }

    private void cancelRefresh() {
        refreshHandler.removeMessages(MSG_REFRESH_TIME_CHANGES);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports action "1" each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            reportRecentsAction("1");
        }
    }

    public static void reportRecentsAction(String type) {
        UserBehaviorIpcManager.getInstance().report(
                false,
                "launcher_recents",
                "action", type
        );
    }

}
