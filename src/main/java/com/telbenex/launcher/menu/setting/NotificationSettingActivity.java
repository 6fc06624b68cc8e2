package com.telbenex.launcher.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.common.Commons;
import com.cm.app.AppStateChecker;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.bubble.BubbleHelper;
import com.telbenex.launcher.bubble.MessageElves.MessageElvesActivity;
import com.telbenex.launcher.intent.SettingsLauncher;
import com.telbenex.launcher.promotion.PromotionHelper;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * 应用角标设置页面
 * */
public class NotificationSettingActivity extends FixBackPressActivity
									implements KLinearView.OnKViewClickListener,
									KSwitchLinearView.OnSwitchChangeListener,
									KTitle.BackListener{

	private KTitle titleBar; 
	/** 未接开关**/
	private KSwitchLinearView unreadCallSwitch;
	/** 新短信开关**/
	private KSwitchLinearView unreadSmsSwitch;
	/**应用角标**/
	private LinearLayout installerLayout;
	private TextView openCmNotificationView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notification_setting_activity);
		initViews();
		bindListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Switches are re-read on every resume, not only on create, so a value changed while this
		// page was hidden shows correctly on return.
		refreshSwitches();
	}
	
	/**
	 * 初始化view
	 * */
	private void initViews() {
		titleBar = (KTitle)findViewById(R.id.k_title);
		titleBar.setTitle(R.string.app_badge_settings);
		titleBar.setonBackListener(this);
		unreadCallSwitch = (KSwitchLinearView) findViewById(R.id.notification_setting_unread_call);
		unreadSmsSwitch = (KSwitchLinearView) findViewById(R.id.notification_setting_unread_sms);
		installerLayout = (LinearLayout) findViewById(R.id.notification_installer);
		openCmNotificationView = (TextView) findViewById(R.id.open_cm_notification);
		updateOpenCmText(openCmNotificationView);
	}

	private void updateOpenCmText(final TextView tv) {
		// Uses the same BubbleHelper.isSupported(1) check as the click handler, so the label
		// always matches what a tap does.
		if (BubbleHelper.isSupported(1)) {
			tv.setText(R.string.click_to_get);
		} else {
			tv.setText(R.string.app_badge_install_cm_notification);
		}
	}
	
	/**
	 * 绑定监听器
	 * */
	private void bindListeners() {
		unreadCallSwitch.setOnKViewChangeListener(this);
		unreadSmsSwitch.setOnKViewChangeListener(this);
		installerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isApkAlive = AppStateChecker.isAlive(LauncherHolder.getInstance().getContext());
				// The event is sent only when isAlive returns true.
				if (isApkAlive) {
					UserBehaviorIpcManager.getInstance().report(
							false, "launcher_badge_more",
							"value", isApkAlive ? "1" : "0");
				}
				if (BubbleHelper.isSupported(1)) {
					// The settings page must be available before MessageElvesActivity can open;
					// otherwise the user is sent to grant it first, with the grant_permission
					// text.
					if (!SettingsLauncher.isSettingsAvailable(NotificationSettingActivity.this)) {
						String errorMsg = getString(R.string.grant_permission);
						SettingsLauncher.openSettings(NotificationSettingActivity.this, errorMsg);
					}else{
						Commons.startActivity(NotificationSettingActivity.this,new Intent(NotificationSettingActivity.this,MessageElvesActivity.class));
					}
				} else {
					// When unsupported, the tap opens the plugin's store page instead.
					PromotionHelper.openUrl(LauncherHolder.getInstance().getContext(),
							"https://play.google.com/store/apps/details?id=com.telbenex.launcher.plugin.unread");
				}
			}
		});
	}
	
	private void refreshSwitches() {
		UpgradeSettings s = UpgradeSettings.getInstance();
		unreadCallSwitch.setChecked(s.isSettingNotificationUnreadCall());
		unreadSmsSwitch.setChecked(s.isSettingNotificationUnreadSms());
	}

	@Override
	public void onItemClick(KLinearView v) {
		
	}

	@Override
	public void onBackPressed2() {
		finish();
	}

	@Override
	public void onSwitchChanged(KLinearView v, Object result, boolean[] status) {
		// A null view is ignored. result is unboxed as a Boolean, so each switch must pass a
		// non-null Boolean or the cast throws.
		if(v == null){
			return;
		}
		UpgradeSettings s = UpgradeSettings.getInstance();
		// Matched by identity against the fields set in initViews; any other view is ignored.
		if(v == unreadCallSwitch){
			boolean on = (Boolean)result;
			s.setSettingNotificationUnreadCall(on);
			UserBehaviorIpcManager.getInstance().report(false, "launcher_badge_dialer",
					"value", on ? "1" : "0");
		}else if(v == unreadSmsSwitch){
			boolean on = (Boolean)result;
			s.setSettingNotificationUnreadSms(on);
			UserBehaviorIpcManager.getInstance().report(false, "launcher_badge_mms",
					"value", on ? "1" : "0");
		}
	}
	
}
