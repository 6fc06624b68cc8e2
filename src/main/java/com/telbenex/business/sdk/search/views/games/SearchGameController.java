/*
 * Controls the online-games card that is held in a SearchGameView. bindViews finds the title, grid
 * and "more" button, applies theme colors and routes clicks here, so it must run before refresh,
 * update or clearGames use the grid. Visibility depends on the item count RefreshManager holds
 * under key 3 and the SDK's two game settings, and refresh also requires a network connection.
 * Event 1 from EventDispatcher triggers refresh while the controller is registered. Taps open a
 * URL in SearchWebViewActivity through the search host and log a Launcher_search_games event.
 */
package com.telbenex.business.sdk.search.views.games;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.refresh.RefreshManager;
import com.telbenex.business.sdk.refresh.model.SearchModels;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.search.webview.SearchWebViewActivity;
import com.telbenex.business.sdk.utils.EventDispatcher;
import com.telbenex.business.sdk.utils.NetworkUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.SdkLogger;

public class SearchGameController implements View.OnClickListener, GameGridView.GameItemClickListener,
        EventDispatcher.EventListener {

    private GameGridView gridView;

    private SearchGameView gameView;

    /**
     * Optional. Stays null until setSearchController is called, and openUrl then skips marking the
     * click module.
     */
    private SearchController searchController;

    public SearchGameController(final SearchGameView searchGameView) {
        this.gameView = searchGameView;
    }

    public void bindViews() {
        TextView title = (TextView) gameView.findViewById(R.id.title);
        title.setText(gameView.getContext().getString(R.string.search_online_games));
        SearchTheme.getInstance().applyTextColor(title,
                R.styleable.SearchThemeAttr_search_text_color_card_title);

        gridView = (GameGridView) gameView.findViewById(R.id.search_game_gridview);
        Button moreBtn = (Button) gameView.findViewById(R.id.search_game_more_button);
        moreBtn.setOnClickListener(this);
        gridView.setGameItemClickListener(this);

        styleButtons(moreBtn);
    }

    private void styleButtons(Button moreBtn) {
        SearchTheme theme = SearchTheme.getInstance();
        theme.applyTextColor(moreBtn, R.styleable.SearchThemeAttr_search_text_color_card_game_footer);
        theme.applyBackground((View) moreBtn, R.styleable.SearchThemeAttr_search_card_game_footer_bg);

        theme.applyBackground(gameView.findViewById(R.id.search_game_separate),
                R.styleable.SearchThemeAttr_search_card_game_separate_bg);
    }

    /* Data Process */
    public void refresh() {
        // All three checks must pass. When any one fails the card is hidden, but the grid keeps
        // its current items.
        if (isConnected() && hasGames() && !isSettingsDisabled()) {
            gameView.setVisibility(View.VISIBLE);
            gridView.setData();
            return;
        }

        gameView.setVisibility(View.GONE);
    }

    private boolean isConnected() {
        return NetworkUtils.isConnected(NetworkUtils.getActiveNetworkInfo(gameView.getContext()));
    }

    private boolean hasGames() {
        // True when RefreshManager holds at least one item under key 3, the same key from which
        // GameGridView.setData reads its page.
        return RefreshManager.getInstance().getItemCount(3) != 0;
    }

    public void clearGames() {
        // When the count is 0 the grid's list is left as it is.
        if (hasGames()) {
            gridView.clearItems();
        }
    }

    @Override
    public void onEvent(int id, Object cookie, Object userData) {
        // Only event id 1 is handled, which is the id that register and unregister use.
        if (id == 1) {
            refresh();
        }
    }

    public void register() {
        EventDispatcher.getInstance().addListener(1, this);
    }

    public void unregister() {
        EventDispatcher.getInstance().removeListener(1, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_game_more_button) {
            String url = "http://h5game.example/?f=launcher";
            openUrl(url);
            // result "2" marks the "more" button. The location and keyword are the literal text
            // "null".
            reportEvent("2", "null", "null");
        }
    }

    private void openUrl(String url) {
        if (searchController != null) {
            // Sets the click module to "6" before the activity starts, so the click is attributed
            // to the games card.
            searchController
                    .setWillReportClickModule("6");
        }
        Intent intent = new Intent(gameView.getContext(), SearchWebViewActivity.class);
        intent.setData(Uri.parse(url));
        // The activity is started from the search host with request code 13, not from the card's
        // context.
        BusinessSdkManager.getInstance().getSearchHost()
                .startActivityForResult(intent, 13);
    }

    @Override
    public void onGameItemClick(SearchModels.SearchItem item, int position) {
        // The item's extra field is used as the target URL. Items with an empty extra do nothing
        // when tapped and are not logged.
        if (!TextUtils.isEmpty(item.extra)) {
            String url = item.extra;
            openUrl(url);
            // result "1" marks a grid item. The location is 1-based, so the first cell is reported
            // as "1".
            reportEvent("1", String.valueOf(position + 1), item.text);
        }
    }


    private void reportEvent(String result, String location, String keyword) {
        // No event is logged unless BusinessSdkManager.enabled is true.
        if (BusinessSdkManager.enabled) {
            SdkLogger.log(false, "Launcher_search_games", "result", result, "location", location, "keyword", keyword);
        }
    }

    private boolean isSettingsDisabled() {
        // The card counts as disabled if either the local or the cloud game setting is off, so
        // both must be on.
        return !SdkHolder.getInstance().getSdk().isShowGameLocal() ||
               !SdkHolder.getInstance().getSdk().isShowGameCloud();
    }

    /**
     * Unlike refresh, this ignores network connectivity.
     */
    public boolean canShow() {
        return hasGames() && !isSettingsDisabled();
    }

    public void update() {
        // Unlike refresh, this also empties the grid when the card is hidden, so stale items are
        // not kept behind a GONE view.
        if (canShow()) {
            gameView.setVisibility(View.VISIBLE);
            gridView.setData();
        } else {
            gridView.clearItems();
            gameView.setVisibility(View.GONE);
        }
    }

    public void setSearchController(SearchController searchController) {
        this.searchController = searchController;
    }

}
