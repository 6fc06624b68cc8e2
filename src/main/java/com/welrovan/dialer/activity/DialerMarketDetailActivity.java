/*
 * Previews one dialer theme in a paged carousel with dot indicators, and offers one button that
 * either downloads the theme or applies it. The ContactFilter passed in supplies the preview URLs,
 * the download URL and the theme key. Whether the theme is already applied is checked on a
 * background thread: during onCreate, on every onResume and after a failed apply. The answer comes
 * back to the main thread as message 0 on ThemeHandler and sets the applied flag that the button
 * reads. Applying goes through the DialerEnvFactory prepared in onCreate and finished in
 * onDestroy, and its callback posts message 1 on success or 2 on failure.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.country.DialerEnvFactory;
import com.welrovan.dialer.loader.adapter.DialerThemeDetailAdapter;
import com.welrovan.dialer.loader.entry.ContactFilter;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.DisplayUtils;
import com.welrovan.dialer.util.ThemeDownloader;
import com.welrovan.dialer.util.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialerMarketDetailActivity extends DialerThemeBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Intent extra key for the serialized ContactFilter that start puts in.
	 */
	private static String KEY_DIALER_THEME = "key_dialer_theme";

	private ContactFilter themeItem;
	private List<String> previewUrls;
	private List<View> dotViews;
	private DialerThemeDetailAdapter pagerAdapter;
	/**
	 * Holds the last result shown on the button; true makes a click apply the theme instead of
	 * downloading it.
	 */
	private boolean applied;
	private ThemeHandler handler;

	private TextView actionButton;
	private ViewPager themePager;
	private LinearLayout dotContainer;
    private View titleContainer, detailBackground, applyContainer;

	private String downloadUrl;
	private View applyingView;
	private ProgressBar applyingProgress;
	private TextView applyingText;
	/**
	 * Stays null until the first background check has run; applyTheme treats null as a failure.
	 */
	private String themeKey;
	private DialerEnvFactory themeApplier;

	public static void start(Context context, ContactFilter themeItem) {
		Intent i = new Intent(context, DialerMarketDetailActivity.class);
		i.putExtra(KEY_DIALER_THEME, themeItem);
		context.startActivity(i);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer_layout_theme_detail);
		handler = new ThemeHandler(this);
		readIntentData();
		initViews();
		applyBackgrounds();
		themeApplier = DialerEnv.getInstance().getFactory();
		if (themeApplier != null) {
			themeApplier.prepare();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkThemeApplied();
	}

	private void readIntentData() {
		// Requires the extra set by start. getTags holds the preview image URLs given to the pager
		// adapter, and getQuery holds the download URL.
		themeItem = (ContactFilter) getIntent().getSerializableExtra(KEY_DIALER_THEME);
		previewUrls = themeItem.getTags();
		downloadUrl = themeItem.getQuery();
	}

	/*
	 * 检查主题是否已经应用
	 */
	private void checkThemeApplied() {
		ThreadManager.post(2, new Runnable() {
			@Override
			public void run() {
				// The key is the item's account name. It is written here on the worker thread, so
				// themeKey is null until this code has run once.
				themeKey = themeItem.getAccountName();
				boolean isApplied = ThemeUtils.isThemeApplied(
						DialerMarketDetailActivity.this, themeKey);
				// Sent as message 0, with arg1 set to 1 when the theme is applied and 0 when it is
				// not.
				Message msg = Message.obtain();
				msg.arg1 = isApplied ? 1 : 0;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.GONE);
		ImageView backView = (ImageView) findViewById(R.id.back_btn);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		themePager = (ViewPager) findViewById(R.id.dialer_theme_viewpager);
		titleContainer = findViewById(R.id.title_container);
		// setupPager runs before the remaining views are found. initActionButton starts the
		// applied check, whose answer arrives later through the handler.
		setupPager();
		initActionButton();
		applyingView = findViewById(R.id.applying_view);
		applyingProgress = (ProgressBar) findViewById(R.id.applying_progress);
		applyingText = (TextView) findViewById(R.id.applying_tv);
		detailBackground = findViewById(R.id.dialer_theme_detail_bg);
		applyContainer = findViewById(R.id.btn_apply_container);
	}

	private void applyBackgrounds() {
        titleContainer.setBackgroundDrawable(ThemeManager.getInstance().getActionBarBackground());
		detailBackground.setBackgroundDrawable(ThemeManager.getInstance().getDialerBackground());
		applyContainer.setBackgroundDrawable(ThemeManager.getInstance().getTitleBarBackground());
	}

	private void initActionButton() {
		checkThemeApplied();
		actionButton = (TextView) findViewById(R.id.btn);
		actionButton.setOnClickListener(this);
		// The button starts in the download state until the check answers.
		updateButtonText(false);
	}

	private void updateButtonText(boolean flag) {
		// If there is no button, neither the flag nor the text changes.
		if (actionButton == null) {
			return;
		}
		applied = flag;
        if(applied) {
            actionButton.setText(getResources().getText(R.string.dialer_theme_detail_apply));
        } else {
            actionButton.setText(getResources().getText(R.string.dialer_theme_download_button));
        }

	}

	private void setupPager() {
		if (themePager != null) {
			themePager.setClipToPadding(false);
			// theme ui::view margin in dp
			int margin = DisplayUtils.dipToPx(16.0F);
			themePager.setPageMargin(margin);
			// Each page is the screen height minus 188 dp tall, and its width follows the ratio
			// below. The right padding is the width left after the 16 dp left padding and that
			// page width, and because clipToPadding is off, the next page peeks into it. At 3x
			// density on a 1080x1920 screen: height 1920 - 564 = 1356, page width 1356 * 255 / 452
			// = 765, right padding 1080 - 48 - 765 = 267.
			int height = getResources().getDisplayMetrics().heightPixels
					- DisplayUtils.dipToPx(188.0F);
			// preview pages keep a 255:452 width to height ratio
			int paddingRight = getResources().getDisplayMetrics().widthPixels - margin
					- (int) (height * 255.0F / 452.0F);
			themePager.setPadding(DisplayUtils.dipToPx(16.0F), 0, paddingRight, 0);
			ViewGroup.LayoutParams lp = themePager.getLayoutParams();
			lp.height = height;
			themePager.setLayoutParams(lp);
			pagerAdapter = new DialerThemeDetailAdapter(previewUrls);
			themePager.setAdapter(pagerAdapter);
			themePager.addOnPageChangeListener(this);
			setupDots();
		}
	}

	/**
	 * Adds one 5 dp dot per preview, spaced 7 dp apart, with the first one selected to match page
	 * 0. With no previews, no dots are added and dotContainer stays null.
	 */
	private void setupDots() {
		dotViews = new ArrayList<View>();
		View dotView;
		if (previewUrls != null) {
			dotContainer = (LinearLayout) findViewById(R.id.dot_container);
			for (int i = 0; i < previewUrls.size(); i++) {
				dotView = new View(this);
				dotView.setBackgroundResource(R.drawable.dialer_selector_dot_background);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(5), DisplayUtils.dipToPx(5));
				if (i != 0) {
					params.leftMargin = DisplayUtils.dipToPx(7);
				} else {
					dotView.setSelected(true);
				}
				dotView.setLayoutParams(params);
				dotViews.add(dotView);
				dotContainer.addView(dotView);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		// Marks only the dot at pos as selected and clears all the others.
		if (dotViews == null) {
			return;
		}
		for (int i = 0; i < dotViews.size(); i++) {
			if (pos == i) {
				dotViews.get(i).setSelected(true);
			} else {
				dotViews.get(i).setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn) {
			// The applied flag picks the action; the report sends action "2" for apply and "1" for
			// download.
			if (applied) {
				applyTheme();
				UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_theme_detail", "action", "2");
			} else {
				downloadTheme();
				UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_theme_detail", "action", "1");
			}
		}
	}

	private void downloadTheme() {
		ThemeDownloader.download(this, downloadUrl);
	}

	private void applyTheme() {
		// The applying overlay stays up while the factory works. The result returns on the handler
		// as message 1 or message 2.
		applyingView.setVisibility(View.VISIBLE);
		applyingProgress.setVisibility(View.VISIBLE);
		applyingText.setText(getResources().getText(R.string.dialer_theme_apply_loading));

		// If there is no factory, or the theme key is not set yet, the code goes straight to the
		// failure path.
		if (themeApplier != null && themeKey != null) {
			themeApplier.registerCallback(themeKey,
					new DialerEnvFactory.Callback() {
						@Override
						public void onSuccess() {
							handler.sendEmptyMessage(1);
						}

						@Override
						public void onFailure() {
							handler.sendEmptyMessage(2);
						}
					});
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * After a failure, the overlay is hidden, a toast is shown, and the applied state is checked
	 * again so the button follows a fresh result.
	 */
	private void showApplyFailed() {
		applyingProgress.setVisibility(View.GONE);
		applyingText
				.setText(getResources().getText(R.string.dialer_theme_apply_failed));
		Toast.makeText(this, R.string.dialer_theme_apply_failed, Toast.LENGTH_SHORT).show();
		applyingView.setVisibility(View.GONE);
		checkThemeApplied();
	}

	private void showApplySuccess() {
		applyingProgress.setVisibility(View.GONE);
		applyingText.setText(getResources().getText(R.string.dialer_theme_apply_succ));
		applyingView.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are removed so that no result is handled after destruction. finishEnv
		// ends the factory that onCreate prepared.
		if (handler != null) {
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(2);
		}
		if (themeApplier != null) {
			themeApplier.finishEnv();
		}
	}

	/**
	 * Handles messages on the looper of the thread that created it, which is the main thread in
	 * onCreate. Each case gets the activity from the weak reference and returns once it is gone.
	 * Message 0 sets the button from arg1, 1 shows success and 2 shows failure.
	 */
	private class ThemeHandler extends Handler {
		private final WeakReference<Context> contextRef;
		private DialerMarketDetailActivity dialerMarketDetailActivity;

		public ThemeHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Context context = contextRef.get();
				if (context != null) {
					dialerMarketDetailActivity = (DialerMarketDetailActivity) context;
				} else {
					return;
				}
				if (msg.arg1 == 0) {
					// 未应用
					dialerMarketDetailActivity.updateButtonText(false);
				} else if (msg.arg1 == 1) {
					// 已应用
					dialerMarketDetailActivity.updateButtonText(true);
				}
				break;

			case 1:
				Context context1 = contextRef.get();
				if (context1 != null) {
					dialerMarketDetailActivity = (DialerMarketDetailActivity) context1;
				} else {
					return;
				}
				dialerMarketDetailActivity.showApplySuccess();
				break;

			case 2:
				Context context2 = contextRef.get();
				if (context2 != null) {
					dialerMarketDetailActivity = (DialerMarketDetailActivity) context2;
				} else {
					return;
				}
				dialerMarketDetailActivity.showApplyFailed();
				break;
			}
		}
	}

}
