/*
 * Hosts a light-themed notification-clean screen built from a NotificationCleanContainer whose
 * back, setting and theme callbacks are filled in here. The start helper packs the origin, type
 * and guide flag into intent extras. onCreate reads the guide flag and origin into fields and
 * sends a report when the origin is FROM_BAR. onStart and onNewIntent hand the type and origin
 * extras to the container. Lifecycle events are forwarded to the container: setOnStop(false) and
 * onPostExecuteStart on start, onPostExecuteResume after resume, and onStop and onDestroy at the
 * end. Usage reports are sent on create, on each resume and on setting clicks.
 */
package com.alterel.notificationclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alterel.notificationclean.constants.NotificationBlackConstants;
import com.alterel.notificationclean.utils.NotificationBlackUtils;
import com.alterel.notificationclean.viewcontainer.NotifiCleanWidget;
import com.alterel.notificationclean.viewcontainer.NotificationCleanContainer;
import com.alterel.report.main_act_reporter;
import com.alterel.report.nc_locker_noti_new;
import com.alterel.ui.msgdistrub.NotificationDisturbSettingActivity;
import com.alterel.util.CommonUtils;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.cmcm.util.intent.AppUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

public class NotificationBlackListWhiteThemeActivity extends FixBackPressActivity {
    private NotifiCleanWidget mCleanViewContainer;
    private boolean mFromGuide = false;
    /**
     * Read from the intent once in onCreate; onNewIntent does not update it, so onPostResume's
     * report keeps using the origin of the first launch.
     */
    private int from = -1;

    public static void start(Context context, int from, int type, boolean fromGuide) {
        Intent intent = new Intent();
        intent.putExtra(NotificationBlackConstants.FROM_TAG, from);
        intent.putExtra(NotificationBlackConstants.FROM_TYPE, type);
        intent.putExtra(NotificationBlackConstants.FROM_GUIDE, fromGuide);
        intent.setClass(context,NotificationBlackListWhiteThemeActivity.class);
        // NEW_TASK lets the helper start the screen from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.startActivitySafely(context, intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mFromGuide = getIntent().getBooleanExtra(NotificationBlackConstants.FROM_GUIDE, false);
            // Falls back to FROM_DEFAULT when the extra is absent.
            from = getIntent().getIntExtra(NotificationBlackConstants.FROM_TAG, NotificationBlackConstants.FROM_DEFAULT);
            if( from == NotificationBlackConstants.FROM_BAR ){
                new nc_locker_noti_new((byte)2, (byte)1).report();
            }
        }

        // The container supplies the whole screen. It is cast to FrameLayout for setContentView,
        // so the concrete container must be a FrameLayout.
        mCleanViewContainer = new NotificationCleanContainer(this) {
            @Override
            public void onBackClick() {
                
                finish();
            }

            @Override
            public void onSettingClick() {
                // The setting screen gets flag 6 when the FROM_TAG extra equals FROM_BAR and 1
                // otherwise; the intent is read at click time, not taken from the stored field.
                int flag = 1;
                if (getIntent() != null
                        && getIntent().getIntExtra(
                                NotificationBlackConstants.FROM_TAG,
                                NotificationBlackConstants.FROM_DEFAULT) == NotificationBlackConstants.FROM_BAR) {
                    flag = 6;
                }
                main_act_reporter pRpt = new main_act_reporter();
                // Source is "2" for FROM_DISTURB_GUIDE and "1" for any other origin; action "3"
                // marks a setting click.
                pRpt.setKey_source(from == NotificationBlackConstants.FROM_DISTURB_GUIDE ? "2" : "1");
                pRpt.setKey_action("3");
                pRpt.report();
                NotificationDisturbSettingActivity.start(
                        NotificationBlackListWhiteThemeActivity.this, flag);
            }

            @Override
            public boolean isLightTheme() {
                return true;
            }

        };
        setContentView((FrameLayout) mCleanViewContainer);
        
        NotificationBlackUtils.enableTranslucentStatusBar(this);
        
        UserBehaviorIpcManager.getInstance().report(
                false, "launcher_notice_ad","action", "1","stage","1");
    }

    @Override
    protected void onStart() {
        super.onStart();

        int type = NotificationBlackConstants.FROM_DEFAULT;

        Intent intent = getIntent();
        int from = -1;
        if (intent != null) {
            from = intent.getIntExtra(NotificationBlackConstants.FROM_TYPE, -1);
            type = intent.getIntExtra(NotificationBlackConstants.FROM_TAG, NotificationBlackConstants.FROM_DEFAULT);
        }

        if (mCleanViewContainer != null) {
            // Cleared before onPostExecuteStart so the container counts as visible again;
            // onNewIntent relies on isOnStop to skip refreshing while the screen is hidden.
            mCleanViewContainer.setOnStop(false);

            // The first argument carries the FROM_TYPE extra, default -1, and the second the
            // FROM_TAG extra, default FROM_DEFAULT.
            mCleanViewContainer.onPostExecuteStart(from, type);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mCleanViewContainer != null) {
            mCleanViewContainer.onPostExecuteResume();
        }
        
        // Sent on every resume, including returns from the setting screen, so one visit can report
        // several times.
        main_act_reporter pRpt = new main_act_reporter();
        pRpt.setKey_source(from == NotificationBlackConstants.FROM_DISTURB_GUIDE ? "2" : "1");
        pRpt.setKey_action("1").report();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (getIntent() != null) {
            // With the origin extras removed, a later onStart on the same intent passes -1 and
            // FROM_DEFAULT to the container.
            getIntent().removeExtra(NotificationBlackConstants.FROM_TAG);
            getIntent().removeExtra(NotificationBlackConstants.FROM_TYPE);
        }

        if (mCleanViewContainer != null) {
            mCleanViewContainer.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCleanViewContainer != null) {
            mCleanViewContainer.onDestroy();
        }
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls, including those in onStart, onStop and the setting callback, see
		// the new intent.
		setIntent(intent);
		if (mCleanViewContainer != null) {
			if(mCleanViewContainer.isOnStop()){
				//界面不可见,直接退出
				return;
			}
            int type = NotificationBlackConstants.FROM_DEFAULT;

            int from = -1;
            if (intent != null) {
                from = intent.getIntExtra(NotificationBlackConstants.FROM_TYPE, -1);
                type = intent.getIntExtra(NotificationBlackConstants.FROM_TAG, NotificationBlackConstants.FROM_DEFAULT);
            }

			// The screen is already visible here, so start and resume handling run directly, in
			// that order.
			mCleanViewContainer.onPostExecuteStart(from, type);
			mCleanViewContainer.onPostExecuteResume();
		}
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        break;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isForbidCreate() {
        return CommonUtils.isEuropeUnionFlow(this);
    }
}
