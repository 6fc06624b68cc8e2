/*
 * Provides a base FragmentActivity that registers itself with Core under the "ui" key and hands
 * each incoming Event to subclasses on the UI thread. It picks a theme before calling
 * super.onCreate, and it counts started activities in Commons to keep the taken-to-background
 * flag. When Commons.hasSmartBar() is true, subclasses can build an action-bar menu.
 * BottomMenuItem objects collected by addMenuItem are replayed into the Menu on every
 * onPrepareOptionsMenu, together with an item of id 0 that onOptionsItemSelected sends to a
 * ToggleMenuListener. Messages sent to mHandler reach onMessage first.
 */
package com.alterel.commonactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupWindow;

import com.alterel.Core;
import com.alterel.common.Commons;
import com.alterel.model.Event;
import com.alterel.model.EventListener;
import android.support.v4.app.FragmentActivity;
import com.welrovan.dialer.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("NewApi")
public class BaseFragmentActivity extends FragmentActivity implements EventListener{

	// 为 true 时在 onPause 中注销界面事件监听，onResume 中重新注册
	boolean mEnableAutoDetachOnPause = true;
	
	/**
	 * Callback for the id-0 menu item; it is stored only when Commons.hasSmartBar() is true and
	 * fired only while m_bShowMore is set.
	 */
	public interface ToggleMenuListener{
		public abstract void onToggle();
	};
	
	/**
	 * Pixel distance from the bottom edge used by showPopupWindowMenu, set in onCreate to 48
	 * density-independent pixels; for example, density 2.0 gives 96.
	 */
	private int m_yOffset;
	/**
	 * Items replayed into the menu on each onPrepareOptionsMenu; addMenuItem keeps them unique by
	 * item id.
	 */
	private ArrayList<BottomMenuItem> m_listMenuItems = new ArrayList<BottomMenuItem>();
	/**
	 * Set only by setNeedMenu; while it is false, both menu callbacks return false and no menu is
	 * shown.
	 */
	private boolean m_bSmartBar = false;
	/**
	 * Controls whether the extra id-0 item is appended to the menu and whether selecting it calls
	 * m_listener.
	 */
	private boolean m_bShowMore = true;
	private ToggleMenuListener m_listener = null;
	/**
	 * Inner, non-static class, because the int-icon constructor resolves the drawable through the
	 * enclosing activity's resources; subclasses supply onClick, which runs when the item's menu
	 * entry is tapped.
	 */
	public abstract class BottomMenuItem {
		private int m_groupId = 1;
		private int m_itemId = 1;
		private int m_order = 1;
		private String m_title = "";
		private Drawable m_icon = null;

		public BottomMenuItem(int groupId, int itemId, int order, String title,
				int iconId) {
			m_groupId = groupId;
			m_itemId = itemId;
			m_order = order;
			m_title = title;
			m_icon = BaseFragmentActivity.this.getResources().getDrawable(iconId);
		}

		public BottomMenuItem(int groupId, int itemId, int order, String title,
				Drawable icon) {
			m_groupId = groupId;
			m_itemId = itemId;
			m_order = order;
			m_title = title;
			m_icon = icon;
		}

		public int getGroupId() {
			return m_groupId;
		}

		public int getItemId() {
			return m_itemId;
		}

		public int getOrder() {
			return m_order;
		}

		public String getTitle() {
			return m_title;
		}

		public Drawable getIcon() {
			return m_icon;
		}

		public abstract void onClick();
	};

	/**
	 * Final so every event takes the same route: the calling thread only posts a Runnable, and
	 * onEventInUiThread later runs on the UI thread with the same Event object.
	 */
	@Override
	public final void onEvent(final Event e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onEventInUiThread(e);
			}
		});
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
	    // Wraps the base context with Calligraphy so inflated views get its font handling.
	    super.attachBaseContext(new CalligraphyContextWrapper(newBase));	    
	}

	/**
	 * Variant of onCreate that lets a caller choose the theme, where -1 selects
	 * FirewallSettingsStyle. It ends with FragmentActivity's own onCreate, so this class's
	 * one-argument onCreate does not also run.
	 */
	public void onCreate(Bundle savedInstanceState, int style) {
		// This registration under "ui" pairs with the removals in onPause and onDestroy.
		Core.I().addListener("ui", this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On this path the style argument is ignored and the Holo variant is always applied.
			if (Commons.hasSmartBar()) {
				setTheme(R.style.FirewallSettingsStyle_Holo);
				
				// 通过反射让 ActionBar 可折叠
				try {
					// The method is looked up by name on android.app.ActionBar at run time; if the
					// method or class is missing, the exception is printed and creation continues
					// with the theme already set.
					Class<?> titleClass = Class.forName("android.app.ActionBar");
					Method titleSetMethod = titleClass.getMethod("setActionBarViewCollapsable", boolean.class);
					try {
						titleSetMethod.invoke(getActionBar(), true);
						// Runs only if the reflective call did not throw; passing 0 clears every
						// ActionBar display option flag.
						getActionBar().setDisplayOptions(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
				}
			}
			else {
				// For example, style -1 resolves to FirewallSettingsStyle, and any other value is
				// used as given.
				setCommonFeature(style == -1 ? R.style.FirewallSettingsStyle : style);
			}
		}
		else {
			setCommonFeature(style == -1 ? R.style.FirewallSettingsStyle : style);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The cast truncates; for example, density 1.33 gives 63.84, which is stored as 63.
		m_yOffset = (int)(48 * metrics.density);
		// The theme and the no-title feature are set before this call, so they are in place before
		// the window content is created.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Same setup as the two-argument form, except that FirewallSettingsStyle is always used off
	 * the Holo path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Core.I().addListener("ui", this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Commons.hasSmartBar()) {
				setTheme(R.style.FirewallSettingsStyle_Holo);
				
				// 通过反射让 ActionBar 可折叠
				try {
					Class<?> titleClass = Class.forName("android.app.ActionBar");
					Method titleSetMethod = titleClass.getMethod("setActionBarViewCollapsable", boolean.class);
					try {
						titleSetMethod.invoke(getActionBar(), true);
						getActionBar().setDisplayOptions(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
				}
			}
			else {
				setCommonFeature(R.style.FirewallSettingsStyle);
			}
		}
		else {
			setCommonFeature(R.style.FirewallSettingsStyle);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		m_yOffset = (int)(48 * metrics.density);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The counter in Commons is read, incremented and written back; each onStart must be
		// matched by an onStop for it to return to zero.
		int count = Commons.getForegroundCount();
		count++;
		Commons.setForegroundCount(count);
		if (Commons.hasTakenTobackground()) {
			Commons.setTakenToBackground(false);
		}
	}

	@Override
	protected void onStop() {
		// The decrement happens before super.onStop; for example, two started activities stopping
		// one after the other take the count 2→1→0, and only the second stop raises the flag.
		int count = Commons.getForegroundCount();
		count--;
		Commons.setForegroundCount(count);
		if (Commons.getForegroundCount() == 0) {
			Commons.setTakenToBackground(true);
		}
		
		super.onStop();
	}

	/**
	 * Besides the theme, this requests no title bar, which has to happen before content is added
	 * to the window.
	 */
	private void setCommonFeature(int style) {
		setTheme(style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void setAutoDetachOnPauseEnabled(boolean enable) {
		mEnableAutoDetachOnPause = enable;
	}
	
	@Override
	protected void onPause() {

		super.onPause();

		if (mEnableAutoDetachOnPause)
			Core.I().removeListener("ui", this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (mEnableAutoDetachOnPause)
			Core.I().addListener("ui", this);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		// Removal here happens whatever mEnableAutoDetachOnPause says, ending the registration
		// made in onCreate.
		Core.I().removeListener("ui", this);
	}

	/**
	 * Hook for subclasses that onEvent always calls on the UI thread; the default does nothing.
	 */
	protected void onEventInUiThread(Event e) {

	}

	protected void printLog(Object obj) {

	}
	
	/**
	 * Does nothing unless Commons.hasSmartBar() is true. Duplicates are judged only by item id, so
	 * a later item with an existing id is dropped and the first is kept. The change shows on the
	 * next onPrepareOptionsMenu.
	 */
	public void addMenuItem(BottomMenuItem item) {
		if (Commons.hasSmartBar()) {
			boolean itemExisted = false;
			for (BottomMenuItem myItem : m_listMenuItems) {
				if (myItem.getItemId() == item.getItemId()) {
					itemExisted = true;
				}
			}
			
			if (!itemExisted) {
				m_listMenuItems.add(item);
			}
		}
	}
	
	public void removeMenuItem(MenuItem item) {
		if (Commons.hasSmartBar()) {
			// Walks backwards so that removing index i does not shift entries not yet visited;
			// every stored item whose id matches is removed.
			for (int i = m_listMenuItems.size() - 1; i >= 0; i--) {
				if (m_listMenuItems.get(i).getItemId() == item.getItemId()) {
					m_listMenuItems.remove(i);
				}
			}
		}
	}
	
	public void addToggleMenuListner(ToggleMenuListener listener) {
		if (Commons.hasSmartBar()) {
			m_listener = listener;
		}
	}
	
	public void setNeedMenu(boolean needMenu) {
		if (Commons.hasSmartBar()) {
			m_bSmartBar = needMenu;
			if (!m_bSmartBar) {
				// Turning the menu off switches back to the default theme.
				setTheme(R.style.FirewallSettingsStyle);
			}
			else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Requests a split action bar on narrow screens, so action items can appear in
					// a separate bottom bar.
					getWindow().setUiOptions(android.content.pm.ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Forces the menu callbacks to run again so the new flag takes effect.
				invalidateOptionsMenu();
			}
		}
	}
	
	public void setShowMoreMenu(boolean bShowMore) {
		if (Commons.hasSmartBar()) {
			m_bShowMore = bShowMore;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				invalidateOptionsMenu();
			}
		}		
	}
	
	/**
	 * Null windows are ignored, as are all windows when hasSmartBar is false; the popup is
	 * anchored to the decor view's bottom-right corner and lifted by m_yOffset.
	 */
	public void showPopupWindowMenu(PopupWindow window) {
		if (window != null) {
			if (Commons.hasSmartBar()) {
				window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, m_yOffset);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both the per-activity flag and the device check must pass; otherwise no menu is created.
		if (!m_bSmartBar || !Commons.hasSmartBar()) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && m_bShowMore) {
			// Item id 0 with an empty title is the toggle entry that onOptionsItemSelected
			// handles.
			MenuItem more = menu.add(0, 0, 0, "");
			more.setIcon(com.telbenex.launcher.R.drawable.market_main_menu_btn_selector).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (!m_bSmartBar || !Commons.hasSmartBar()) {
			return false;
		}
		// Cleared first because this runs before each display of the menu, and re-adding the items
		// would otherwise duplicate them.
		menu.clear();
		
		for (final BottomMenuItem item : m_listMenuItems) {
			MenuItem myItem = menu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
			myItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					item.onClick();
					// Returning false lets the selection continue to onOptionsItemSelected, so an
					// item whose id is 0 also reaches the toggle branch there.
					return false;
				}
			}).setIcon(item.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && m_bShowMore) {
			MenuItem more = menu.add(0, 0, 0, "");
			more.setIcon(com.telbenex.launcher.R.drawable.market_main_menu_btn_selector).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// Returns true right after adding the toggle item; super is consulted only when that
			// item is not shown.
			return true;
		}
		return super.onPrepareOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 is the toggle item; if m_bShowMore is off or no listener is set, it falls through
        // to super like any other id.
        switch (item.getItemId()) {
            case 0:
            	if (m_bShowMore && m_listener != null) {
					m_listener.onToggle();
					return true;
				}
                
        }
        return super.onOptionsItemSelected(item);
    }
    
	/**
	 * The default returns false, which passes every message on.
	 */
	protected boolean onMessage(Message msg) {
		return false;
	}

	/**
	 * Created at field initialisation and bound to the looper of the thread that constructs the
	 * activity; a message reaches the default Handler handling only when onMessage returns false.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!onMessage(msg)) {

				super.handleMessage(msg);
			}
		}
	};
}
