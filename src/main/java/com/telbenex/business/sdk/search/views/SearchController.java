package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.SearchHost;
import com.telbenex.business.sdk.SearchSdk;
import com.telbenex.business.sdk.search.history.SearchHistoryDb;
import com.telbenex.business.sdk.search.model.SearchEngine;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.views.trending.TrendingView;
import com.telbenex.business.sdk.search.webview.SearchWebViewActivity;
import com.telbenex.business.sdk.ui.MainSearchView;
import com.telbenex.business.sdk.utils.SearchDataCallback;
import com.telbenex.business.sdk.utils.SourceUtils;
import com.telbenex.business.sdk.wrapper.ReportWrapper;

/**
 * The search page: a keyword box, the installed apps that match it, the recently used apps and
 * the trending words. Searching a keyword opens the current engine's result page. The host
 * inflates it (layout search_page) over its screen; while attached it is the SDK's search page.
 */
public class SearchController extends MainSearchView implements TextWatcher,
        TextView.OnEditorActionListener, View.OnClickListener {

    public enum SearchSource {
        search_bar, search_bar_guide, search_trending, search_keyboard
    }

    /**
     * Told when the page closes, so the host may show its search guide.
     */
    public interface SearchNavigatorListener {
        void onShowNavigator();
    }

    /** Set when the page was left with the back key. */
    public static boolean sSearchBackPressed;

    /** How the page was opened this time; null while it is closed. */
    public SearchDataCallback mShowSource;

    private EditText keywordEdit;
    private View searchButton;
    private BaseSearchView localAppView;
    private SearchRecentlyAppView recentAppView;
    private TrendingView trendingView;
    private boolean showing;
    private String pendingQuery;
    private String clickModule;
    private SearchNavigatorListener navigatorListener;

    public SearchController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        keywordEdit = (EditText) findViewById(R.id.search_keyword_edit);
        keywordEdit.addTextChangedListener(this);
        keywordEdit.setOnEditorActionListener(this);
        searchButton = findViewById(R.id.search_go_btn);
        searchButton.setOnClickListener(this);
        localAppView = (BaseSearchView) findViewById(R.id.search_local_app_view);
        localAppView.setPage(new SearchResultPage());
        recentAppView = (SearchRecentlyAppView) findViewById(R.id.search_recently_app_view);
        recentAppView.setSearchController(this);
        trendingView = (TrendingView) findViewById(R.id.search_trending_card);
        trendingView.setSearchController(this);
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusinessSdkManager.getInstance().getSearchManager().setController(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (BusinessSdkManager.getInstance().getSearchManager().getController() == this) {
            BusinessSdkManager.getInstance().getSearchManager().setController(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Remembers how the page is opened and the keyword to start with (null for none).
     */
    public void preShow(SearchDataCallback trigger, String query) {
        mShowSource = trigger;
        pendingQuery = query;
    }

    /**
     * Opens the page from the host's own gestures (e.g. its swipe down), with no keyword.
     */
    public void showSearch(SearchDataCallback trigger) {
        preShow(trigger, null);
        show();
    }

    /**
     * Every way of opening the page comes here, so the host hears each search start.
     */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        SearchSdk host = BusinessSdkManager.getInstance().getSdkCallback();
        if (host != null) {
            host.onSearchStart();
        }
        sSearchBackPressed = false;
        clickModule = null;
        setVisibility(View.VISIBLE);
        keywordEdit.setText(pendingQuery == null ? "" : pendingQuery);
        keywordEdit.setSelection(keywordEdit.getText().length());
        pendingQuery = null;
        recentAppView.refresh();
        trendingView.clear();
        trendingView.show(false);
        showKeyboard();
        ReportWrapper.log(false, "launcher_search_show", "source", SourceUtils.getSourceName(mShowSource));
    }

    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        hideKeyboard();
        setVisibility(View.GONE);
        if (clickModule != null) {
            ReportWrapper.log(false, "launcher_search_click", "module", clickModule,
                    "source", SourceUtils.getSourceName(mShowSource));
        }
        mShowSource = null;
        if (navigatorListener != null) {
            navigatorListener.onShowNavigator();
        }
    }

    public boolean isSearchShowing() {
        return showing;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    public void onBackPressed() {
        sSearchBackPressed = true;
        hide();
    }

    /**
     * A page opened from here (12 a result page, 13 a game page) came back: the search is done.
     */
    public void handleActivityResult(Intent data, int requestCode) {
        hide();
    }

    public String getKeyword() {
        return keywordEdit == null ? "" : keywordEdit.getText().toString().trim();
    }

    /**
     * Opens the current engine's results for the keyword, and remembers the keyword in the
     * history. The subtitle is the result address a trending word may carry.
     */
    public void search(String subtitle, String keyword, SearchSource source) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String url = subtitle;
        if (TextUtils.isEmpty(url)) {
            SearchEngine engine = SearchEngineManager.getInstance().getCurrentEngine();
            if (engine == null) {
                return;
            }
            url = engine.buildSearchUrl(keyword);
        }
        TrendingSearchData history = new TrendingSearchData();
        history.setTitle(keyword);
        SearchHistoryDb.getInstance().addHistory(history);
        ReportWrapper.log(false, "launcher_search_web", "source", source.name(), "keyword", keyword);
        setWillReportClickModule("1");
        Intent intent = new Intent(getContext(), SearchWebViewActivity.class);
        intent.setData(Uri.parse(url));
        SearchHost host = BusinessSdkManager.getInstance().getSearchHost();
        if (host != null) {
            host.startActivityForResult(intent, 12);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * Marks which card the user acted on, reported when the page closes.
     */
    public void setWillReportClickModule(String module) {
        clickModule = module;
    }

    public void reportExposure(String module) {
        ReportWrapper.log(false, "launcher_search_exposure", "module", module,
                "source", SourceUtils.getSourceName(mShowSource));
    }

    public void setSearchBtnShown(boolean shown) {
        if (searchButton != null) {
            searchButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchNavigatorListener(SearchNavigatorListener listener) {
        navigatorListener = listener;
    }

    public void showKeyboard() {
        keywordEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(keywordEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Typing shows the matching apps in place of the recent apps and trending words.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String word = s.toString().trim();
        boolean empty = word.length() == 0;
        recentAppView.setVisibility(empty ? View.VISIBLE : View.GONE);
        trendingView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            localAppView.notifyViewSelected(false, true);
        } else {
            localAppView.notifyKeywordChanged(word);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                search(null, getKeyword(), SearchSource.search_keyboard);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            search(null, getKeyword(), SearchSource.search_bar);
        }
    }
}
