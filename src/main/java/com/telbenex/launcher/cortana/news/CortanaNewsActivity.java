/*
 * Shows a news list screen. onCreate looks up two view stubs, then initViews picks the online or
 * offline layout, then a receiver for the login broadcast is registered. When the network is
 * available, a NewsLoader fetches items and calls back onNewsLoaded or onNewsError. Those
 * callbacks swap the loading layout for the list or for an error view, and the CortanaNewsSource
 * reports its errors to this same activity. Each outcome is reported through
 * UserBehaviorIpcManager with the login status and page size. onDestroy reports the list length,
 * unregisters the receiver and releases the loader, source and adapter.
 */
package com.telbenex.launcher.cortana.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.thirdsdk.cortana.ui.CustomFragmentActivity;
import com.telbenex.thirdsdk.cortana.ui.LogInActivity;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import java.util.List;

public class CortanaNewsActivity extends CustomFragmentActivity implements
		View.OnClickListener, CortanaNewsSource.NewsErrorListener,
		NewsLoader.NewsLoadListener {


	private ListView newsList;
	private NewsLoader newsLoader;
	private CortanaNewsAdapter newsAdapter;
	private CortanaNewsSource newsSource;
	/**
	 * Read once in initViews; later reports and the page size all use this value, even after the
	 * login broadcast arrives.
	 */
	private boolean loggedIn;
	private RelativeLayout contentLayout;
	private FrameLayout loadingLayout;

	private View titleView;

	private ViewStub hasNetworkStub;
	private ViewStub noNetworkStub;
	private LinearLayout loginBar;
	private CortanaLoginReceiverNews loginReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initViews, which inflates one of the stubs found here; without it the
		// stub fields stay null.
		onInputNotEmpty();
		initViews();
		// Registered on both paths, which is why onDestroy unregisters it whenever it is non-null.
		onInputEmpty();
	}

	private void onInputEmpty() {
		loginReceiver = new CortanaLoginReceiverNews();
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action");
		registerReceiver(loginReceiver, loginFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void onInputNotEmpty() {
		hasNetworkStub = (ViewStub) findView(R.id.result_stub_has_network);
		noNetworkStub = (ViewStub) findView(R.id.result_stub_no_network);

	}

	private void initViews() {
		 loggedIn = CortanaHelper.isAuthReady();
          // The online path inflates the list layout and starts loading. The offline path only
          // inflates the error stub and reports a failed show with num "0".
          if(LauncherUtils.isNetworkAvailable()) {
	        View hasNetworkView = hasNetworkStub.inflate();
	        contentLayout=(RelativeLayout)hasNetworkView.findViewById(R.id.rl_content);
	        loadingLayout=(FrameLayout)hasNetworkView.findViewById(R.id.fl_loading);
	        // Loading stays visible and the content stays hidden until a loader or source callback
	        // switches them.
	        loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);

			titleView = hasNetworkView.findViewById(R.id.ll_title);
			titleView.setOnClickListener(this);

	            // Looked up on the activity, so the list can be found only after the has-network
	            // stub has been inflated above.
	            newsList = (ListView) findViewById(R.id.lv_news);

            	loginBar = (LinearLayout) findViewById(R.id.ll_login);

    			updateLoginBar();
            initNewsList();
        } else {
            showErrorView(0);
	            UserBehaviorIpcManager.getInstance().report(false,
						"launcher_cortana_negative_page_newslistshow", "result", "1",
						"reason", "0", "errorid", "0", "status",
						loggedIn ? "0" : "1", "num", "0");
        }
    }

    private void updateLoginBar() {
		// loginBar is null on the offline path, where nothing is inflated.
		if(loginBar==null) return;
		if(loggedIn) {
            loginBar.setVisibility(View.GONE);
        } else{
            loginBar.setVisibility(View.VISIBLE);
            loginBar.setOnClickListener(this);
        }
    }


	private void initNewsList(){
		newsSource = new CortanaNewsSource();
		newsAdapter = new CortanaNewsAdapter(this);
		newsSource.setListener(this);
    	newsAdapter.setNewsSource(newsSource);

		newsLoader = new NewsLoader();
		// Logged-in users request 50 items and others 10; the same numbers go into the "num" field
		// of the show reports.
		newsLoader.load(loggedIn?50:10, this);
		newsList.setAdapter(newsAdapter);

	}

	@Override
	public void onNewsLoaded(List<NewsLoader.NewsItem> news) {

		if(loadingLayout!=null){
			loadingLayout.setVisibility(View.GONE);
		}
		if(contentLayout!=null){
			contentLayout.setVisibility(View.VISIBLE);
		}

		int result = 1;
		// result 0 means the loaded list has items. The footer added below is not counted.
		if (news != null && news.size() != 0) {
			result = 0;
		}
		if (newsAdapter != null && news != null) {
			// Appends to the caller's list, so the footer is the last item the adapter receives.
			// An empty list still becomes a one-item list holding only the footer, while result
			// stays 1 and reason is reported as "1".
			news.add(new NewsLoader.NewsFooterItem());
			newsAdapter.setNews(news);
		}

        UserBehaviorIpcManager.getInstance().report(false,
				"launcher_cortana_negative_page_newslistshow", "result",
                result == 0 ? "0" : "1", "reason",
                result == 0 ? "2" : "1", "errorid", "0",
				"status", loggedIn ? "0" : "1", "num",
                loggedIn ? "50" : "10");

	}

	@Override
	public void onNewsError(long code) {
		if(loadingLayout!=null){
			loadingLayout.setVisibility(View.GONE);
		}
		if(contentLayout!=null){
			contentLayout.setVisibility(View.GONE);
		}

		// Reason 1 picks the request-error text rather than the no-network text.
		showErrorView(1);

        UserBehaviorIpcManager.getInstance().report(false,
				"launcher_cortana_negative_page_newslistshow", "result", "1",
				"reason", "1", "errorid", "" + code,
				"status", loggedIn ? "0" : "1", "num",
				loggedIn ? "50" : "10");

	}

	private void showErrorView(int reason){
		// Inflates the no-network stub. Any reason other than 0 shows the request-error text.
		View noNetworkView = noNetworkStub.inflate();
		noNetworkView.findViewById(R.id.root_error).setVisibility(View.VISIBLE);
		TextView errorView = (TextView) noNetworkView.findViewById(R.id.tv_error);
		if (reason==0){
			errorView.setText(R.string.cortana_no_network);
		}else{
			errorView.setText(R.string.cortana_request_error);
		}
	}

	@Override
	protected void onDestroy() {
		// newsList is set only on the online path, so the length report is sent only when a list
		// was built.
		if (newsList != null) {
			if (newsAdapter != null) {
				UserBehaviorIpcManager.getInstance().report(false,
						"launcher_cortana_negative_page_newslistlength", "length", ""+newsAdapter.countItems(newsAdapter.getItems()),
						"length_ad", ""+newsAdapter.getAdCount());
			}
		}

		if(loginReceiver != null){
			unregisterReceiver(loginReceiver);
		}

		// The loader and source are set to null after they are released, so later checks skip
		// them.
		if(newsLoader!=null){
			newsLoader.cancel();
			newsLoader=null;
		}

		if(newsSource!=null){
			newsSource.release();
			newsSource=null;
		}

		if(newsAdapter!=null){
			newsAdapter.release();
		}

		super.onDestroy();

	}


	public void onAvatarClick() {
		if (newsList != null && newsAdapter != null) {
			// Both are adapter positions of the first and last rows on screen, passed on as an
			// inclusive range.
			int first = newsList.getFirstVisiblePosition();
			int last = newsList.getLastVisiblePosition();
			newsAdapter.reportVisibleItems(first, last);
		}
	}

	public class CortanaLoginReceiverNews extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action") && loginBar!=null){
				// INVISIBLE keeps the bar's space in the layout, unlike the GONE used in
				// updateLoginBar. loggedIn is not changed here.
				loginBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.ll_title:
				onBackPressed();
				break;
			case R.id.ll_login:
				// Uses the application context to start the login screen, then reports the click
				// with position 0.
				Intent loginIntent = new Intent(getApplicationContext(), LogInActivity.class);
				startActivity(loginIntent);
				UserBehaviorIpcManager.getInstance().report(false, "launcher_cortana_negative_page_newslistclick", "click", "2", "position", "0");
				break;
		}
	}

	@Override
	protected int getRootLayoutId() {
		return R.id.rootLayout;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cortana_news;
	}
}
