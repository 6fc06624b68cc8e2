/*
 * Provides a base FragmentActivity that applies Calligraphy font wrapping and a theme chosen
 * before super.onCreate. It also counts started activities in Commons to keep the
 * taken-to-background flag. It carries the same BottomMenuItem list, toggle listener and popup
 * placement as BaseFragmentActivity, but both menu callbacks return false, so no options menu is
 * built from them. The IReportActiveControl methods are empty. onDestroy records destruction so
 * that the final isFinishing also reports true once the activity has been destroyed.
 */
package com.alterel.commonactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupWindow;

import com.alterel.common.Commons;
import android.support.v4.app.FragmentActivity;
import com.welrovan.dialer.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("NewApi")
public class GATrackedBaseFragmentActivity extends FragmentActivity implements
		IReportActiveControl {

	public interface ToggleMenuListener {
		public abstract void onToggle();
	};

	/**
	 * Set in onDestroy and read by isFinishing.
	 */
	private boolean mDestroyed = false;
	/**
	 * Bottom offset for showPopupWindowMenu, computed in onCreate as 48 dp converted to pixels.
	 */
	private int m_yOffset;
	private ArrayList<BottomMenuItem> m_listMenuItems = new ArrayList<BottomMenuItem>();
	private boolean m_bShowMore = true;
	private ToggleMenuListener m_listener = null;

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
			m_icon = GATrackedBaseFragmentActivity.this.getResources()
					.getDrawable(iconId);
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
	
	@Override
	protected void attachBaseContext(Context newBase) {
	    super.attachBaseContext(new CalligraphyContextWrapper(newBase));	    
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Read, increment and write on the Commons counter; each onStart must pair with an onStop.
		int count = Commons.getForegroundCount();
		count++;
		Commons.setForegroundCount(count);
		if (Commons.hasTakenTobackground()) {
			Commons.setTakenToBackground(false);
		}
	}

	@Override
	protected void onStop() {
		// Here super.onStop runs before the counter update; when the count drops to zero, the
		// background flag is raised.
		super.onStop();

		int count = Commons.getForegroundCount();
		count--;
		Commons.setForegroundCount(count);
		if (Commons.getForegroundCount() == 0) {
			Commons.setTakenToBackground(true);
		}
	}

	/**
	 * Theme-choosing onCreate, in which style 0 is replaced by FirewallSettingsStyle off the
	 * hasSmartBar path.
	 */
	protected void onCreate(Bundle savedInstanceState, int style) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Commons.hasSmartBar()) {
				// Under Commons.hasSmartBar() the style is mapped: Transparent_Activity becomes
				// its SmartBar variant, GameBox_Transparent stays as it is, and anything else
				// becomes the Holo style.
				if (style == R.style.Transparent_Activity) {
					setTheme(R.style.Transparent_Activity_SmartBar);
				}
				else if (style == R.style.GameBox_Transparent) {
					setTheme(R.style.GameBox_Transparent);
				}
				else {
					setTheme(R.style.FirewallSettingsStyle_Holo);
				}

				// 通过反射让 ActionBar 可折叠
				try {
					// Reflective lookup of setActionBarViewCollapsable; a missing method or class
					// is printed and setup continues.
					Class<?> titleClass = Class.forName("android.app.ActionBar");
					Method titleSetMethod = titleClass.getMethod(
							"setActionBarViewCollapsable", boolean.class);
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
			} else {
				// For example, style 0 gives FirewallSettingsStyle, and any other id is applied
				// unchanged.
				setCommonFeature(style == 0 ? R.style.FirewallSettingsStyle
						: style);
			}
		} else {
			setCommonFeature(style == 0 ? R.style.FirewallSettingsStyle : style);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, density 3.0 gives 144 px, and fractional results are truncated by the cast.
		m_yOffset = (int) (48 * metrics.density);
		// The theme is set before this call so it is in effect when the window is created.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Commons.hasSmartBar()) {
				setTheme(R.style.FirewallSettingsStyle_Holo);
				// 通过反射让 ActionBar 可折叠
				try {
					Class<?> titleClass = Class.forName("android.app.ActionBar");
					Method titleSetMethod = titleClass.getMethod(
							"setActionBarViewCollapsable", boolean.class);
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
			} else {
				setCommonFeature(R.style.FirewallSettingsStyle);
			}
		} else {
			setCommonFeature(R.style.FirewallSettingsStyle);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		m_yOffset = (int) (48 * metrics.density);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Unlike BaseFragmentActivity, this only sets the theme and requests no window feature.
	 */
	private void setCommonFeature(int style) {
		setTheme(style);
	}

	protected void printLog(Object obj) {

	}

	/**
	 * Ignored unless Commons.hasSmartBar() is true; an item whose id is already stored is dropped
	 * and the first one is kept.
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
			// Backwards loop so that removals do not shift unvisited entries; every entry that
			// matches by id is removed.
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

	public void setShowMoreMenu(boolean bShowMore) {
		if (Commons.hasSmartBar()) {
			m_bShowMore = bShowMore;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Shows the popup at the decor view's bottom-right corner, raised by m_yOffset; a null window
	 * does nothing, and so does any window when hasSmartBar is false.
	 */
	public void showPopupWindowMenu(PopupWindow window) {
		if (window != null) {
			if (Commons.hasSmartBar()) {
				window.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.RIGHT, 0, m_yOffset);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown, so neither the stored items nor the
		// toggle item are added.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 calls the toggle listener when m_bShowMore is set and a listener is registered;
		// otherwise super handles the selection.
		switch (item.getItemId()) {
		case 0:
			if (m_bShowMore && m_listener != null) {
				m_listener.onToggle();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected boolean needReportActActive = true;

	/**
	 * The reporting hooks from IReportActiveControl all do nothing here.
	 */
	@Override
	public void reportActive() {
	}

	@Override
	public void reportActive(boolean isStartActivity) {
	}

	@Override
	public void reportActive(Bundle bundle) {
	}

	@Override
	public void manualReport(boolean manualReport) {
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so isFinishing already reports true for the rest of
		// destruction.
		mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Any exception from the default back handling is printed and swallowed.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean isFinishing() {
		boolean superFinishing = super.isFinishing();
		if (superFinishing) { // be finishing
			return true;
		} else {
			return mDestroyed;
		}
	}
}
