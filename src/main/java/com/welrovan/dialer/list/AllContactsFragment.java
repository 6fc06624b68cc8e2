/*
 * Shows every contact in a list with section headers, photos and an alphabet side bar. When there
 * is nothing to show, an empty view explains either an empty address book or a missing contacts
 * permission. A ContactLoader cursor feeds the adapter; onLoadFinished toggles the empty view and
 * side bar and passes the adapter's sections to the bar. The empty view's button asks for the
 * permission or opens system settings, and a receiver registered between onStart and onStop
 * reloads the data.
 */
package com.welrovan.dialer.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cmcm.launcher.utils.PermissionGuide;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallAction;
import com.welrovan.dialer.loader.ContactLoader;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.tips.PermissionTipsPop;
import com.welrovan.dialer.util.ContactsPermissionUtils;
import com.welrovan.dialer.util.PermissionChecker;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.util.ScreenUtil;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.SideBar;
import com.welrovan.dialer.widget.StyleThemeButton;

/**
 * 显示所有联系人
 */
public class AllContactsFragment extends ContactEntryListFragment
		implements EmptyContentView.ActionClickedListener {

	/**
	 * Kept from createListAdapter so the side bar can map a touched section to a list position and
	 * get the section titles.
	 */
	private DefaultContactListAdapter adapter;
	private EmptyContentView emptyView;
	private SideBar sideBar;
	private TextView sectionText;
	private PinnedHeaderListView listView;

    // 是否跳转过系统权限设置界面
    private boolean pendingGuide = false;

	/**
	 * Configures the base list before any lifecycle method runs: section headers, photos, quick
	 * contact, light theme and a visible scrollbar.
	 */
	public AllContactsFragment() {
		setSectionHeaderDisplayEnabled(true);
		setPhotoLoaderEnabled(true);
		setQuickContactEnabled(true);
		setDarkTheme(false);
		setVisibleScrollbarEnabled(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (PinnedHeaderListView) view.findViewById(android.R.id.list);
		// listview section bar
		sideBar = (SideBar) view.findViewById(R.id.contact_select_section_sidebar);
		sectionText = (TextView) view.findViewById(R.id.contact_select_section_text);
		sideBar.setTextView(sectionText);

        emptyView = (EmptyContentView) view.findViewById(R.id.empty_list_view);
        emptyView.setImage(R.drawable.dialer_img_no_contact);
		emptyView.setDescription(R.string.all_contacts_empty);
        emptyView.setActionClickedListener(this);
        // Once set, the list shows the empty view when the adapter is empty, but it starts hidden
        // until a load or permission check decides.
        getListView().setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);

		//side
		sideBar.setOnTouchingLetterChangedListener(new SideBar.SectionListener() {
			@Override
			public void onIndexChanged(int section) {
				// The adapter maps the touched section index to the row where that section starts.
				int pos = adapter.getPositionForSection(section);
				scrollToPosition(pos);
			}

			@Override public void onLetterChanged(String letter) {}
		});

        ScreenUtil.setupListView(getListView(), getResources());

        // Decoded once here and freed through recycleStarBitmap in onDestroy.
        Bitmap starBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.dialer_ic_star_small);
        sideBar.setStarBitmap(starBitmap);
	}

    private void scrollToPosition(int pos) {
        listView.setSelection(pos);
    }

    @Override
    public void onStart() {
        super.onStart();
        ContactsPermissionUtils.registerReceiver(getActivity(), refreshReceiver, "android.permission.READ_CONTACTS");
    }

    @Override
    public void onStop() {
        // Runs before the receiver is dropped; when settings was just opened from onActionClicked,
        // this stop starts the permission guide.
        showPendingGuide();
        ContactsPermissionUtils.unregisterReceiver(getActivity(), refreshReceiver);
        super.onStop();
    }

    private void showPendingGuide() {
        if (!pendingGuide) {
            return;
        }
        // Cleared first, so the guide appears once per settings visit.
        pendingGuide = false;
        PermissionTipsPop.show(getActivity(), (byte) 1);
    }

    @Override
	public void onResume() {
		super.onResume();
        if (sideBar != null) {
            sideBar.hideLetterOverlay();
        }
        // Rechecked on every resume because the permission may have changed while the user was in
        // settings.
        updateEmptyState();
    }

	@Override
	public void onPause() {
		super.onPause();
        if (sideBar != null) {
            sideBar.hideLetterView();
        }
	}

	// 加载所有状态联系人
	@Override
	public CursorLoader createCursorLoader(Context context) {
		return new ContactLoader(context);
	}

    @Override
    protected void refreshEmptyView() {
        updateEmptyState();
    }

    // 显示空界面
    private void updateEmptyState() {
        // With permission granted, the plain no-contacts look is kept and the base class decides
        // visibility. NORMAL_DENIED offers a confirm button, and any other state points to
        // permission settings. The themed button selector is applied only when no custom theme is
        // active.
        PermissionState state = PermissionChecker.getInstance().getContactsState();
        if (PermissionChecker.isGranted(state)) {
            super.refreshEmptyView();
            emptyView.setImage(R.drawable.dialer_img_no_contact);
            emptyView.setDescription(R.string.all_contacts_empty);
            emptyView.setActionLabel(0);
        } else if (state == PermissionState.NORMAL_DENIED) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.permission_no_contacts);
            emptyView.setActionLabel(R.string.dialer_confirm);
            if (!ThemeManager.getInstance().isCustomTheme()){
                emptyView.setBtnDrawableSelector(StyleThemeButton.createContactsSelector(getActivity()));
            }
            emptyView.setVisibility(View.VISIBLE);
            // 无权限界面显示
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cplist_empty", "etype", "1");
            Logger2.logFile("AllContactsFragment", "Normal Phone Show empty view!");
        } else {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.dialer_adapt_maybe_no_contact_permission);
            emptyView.setActionLabel(R.string.dialer_adapt_button_permission_set);
            if (!ThemeManager.getInstance().isCustomTheme()){
                emptyView.setBtnDrawableSelector(StyleThemeButton.createContactsSelector(getActivity()));
            }
            emptyView.setVisibility(View.VISIBLE);
            Logger2.logFile("AllContactsFragment", "Special Phone Show empty view! state = " + state);
        }
    }

    // cursor加载完成
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);

        // A null or empty cursor hides the side bar, since there are no sections to index, and is
        // reported as the same event as the denied-permission empty view.
        if (data == null || data.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cplist_empty", "etype", "1");
            Logger2.logFile("AllContactsFragment", "onLoadFinished, data is empty! Show empty view");
        } else {
            emptyView.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }

		if(adapter != null) {
			sideBar.setSection((String[]) adapter.getSections());
		}
	}

	@Override
	protected ContactEntryListAdapter createListAdapter() {
        // Each row is tagged with its contact URI so onItemClick can read it back without the
        // cursor.
        adapter = new DefaultContactListAdapter(getActivity()) {
            @Override
            protected void bindView(View view, int partition, Cursor cursor,
                                 int position) {
                super.bindView(view, partition, cursor, position);
                // 设置点击联系人信息, 进入到联系人信息界面
                Uri contactUri = getContactUri(partition, cursor);
                view.setTag(contactUri);
            }
        };
		adapter.setDisplayPhotos(true);
		adapter.setFilter(ContactListFilter.createFilterWithType(-1));
		adapter.setSortOrder(getSortOrder());
		return adapter;
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		return inflater.inflate(R.layout.dialer_all_contacts_fragment, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Uri contactUri = (Uri) view.getTag();
		// The tag set in bindView gives the URI, and CallAction turns it into the launch intent;
		// action "4" is then reported for the tap.
		startActivity(CallAction.fromUri(contactUri).getIntent(getContext()));
		reportAction("4");
	}

	@Override
	protected void onItemClick(int position, long id) {
	}

	@Override
    public void onActionClicked() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // 6.0以后直接弹框申请, 否则跳转到权限设置界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger2.logRemote("Tag","---6.0以后-contact-");
            // Request code 64 identifies this request to the callback; only a full grant triggers
            // reloadData, so a partial or refused grant leaves the empty view unchanged.
            requestPermissionsViaActivity(new PermissionUtils.PermissionCallback() {

                @Override
                public void onPermissionResult(int requestCode, boolean isAllGranted, PermissionUtils.PermissionResult result) {
                    Logger2.logRemote("Tag","---回调显示成功吗---"+isAllGranted);
                    if (isAllGranted) {
                        // 选择权限, 刷新联系人窗口
                        reloadData();
                    }
                }
            }, 64, PermissionUtils.CONTACT_PERMISSIONS);
        } else if (!PermissionChecker.isGranted(PermissionChecker.getInstance().getContactsState())){
            // 未授权时跳转到系统设置界面
            pendingGuide = true;
            // pendingGuide is set first so that the onStop that follows opening settings starts
            // the permission guide.
            PermissionGuide.openSettings(fragmentActivity);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(sideBar != null) {
			sideBar.recycleStarBitmap();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible reports action "1" and hides the letter overlay; becoming hidden hides
		// the letter view, as onResume and onPause do.
		if(isVisibleToUser) {
			reportAction("1");
            if(sideBar != null) {
                sideBar.hideLetterOverlay();
            }
		}else{
            if(sideBar != null) {
                sideBar.hideLetterView();
            }
        }
	}

	public static void reportAction(String action) {
		// Every action is reported as the launcher_contacts event, with its code under the key
		// action.
		UserBehaviorIpcManager.getInstance().report(false,"launcher_contacts","action", action );
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads whenever the receiver fires, which can only happen between onStart and
			// onStop.
			reloadData();
		}
	};

}
