/*
 * Lets the user search for a city by name and pick one as the weather place. The search is posted
 * as a task through ThreadManager, and its results are posted again through ThreadUtils.post to
 * showResults. showResults fills results and the list adapter side by side. A tap on a row passes
 * the matching location to WeatherObserverHub and closes the screen.
 */
package com.telbenex.launcher.customitem.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.search.WeatherComSearcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather widgets' city search (extra "come_source": where it was opened from): the typed name
 * is looked up with the weather service's location search; the city picked becomes the weather's
 * place.
 */
public class SearchAddressActivity extends FixBackPressActivity implements KTitle.BackListener {
    /**
     * Kept in the same order as the adapter's rows, so a row's position is the index of its
     * location here.
     */
    private final List<ILocationData> results = new ArrayList<ILocationData>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        KTitle title = (KTitle) findViewById(R.id.k_title);
        title.setTitle(R.string.search_address_title);
        title.setonBackListener(this);
        emptyView = (TextView) findViewById(R.id.search_address_empty);
        final EditText input = (EditText) findViewById(R.id.search_address_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search key and a plain enter (IME_NULL) start a search with the trimmed
                // text; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.search_address_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(results.get(position));
            }
        });
    }

    void search(final String name) {
        // An empty or all-space entry is trimmed to an empty name and starts no search.
        if (name.length() == 0) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // The search runs inside the first posted task. Only its result list is carried to
                // the second post, which updates the views.
                final List<ILocationData> found = new WeatherComSearcher().search(name, null);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        showResults(found);
                    }
                });
            }
        });
    }

    private void showResults(List<ILocationData> found) {
        // Both lists are cleared together so their positions stay in step; a null result is
        // treated like no matches.
        results.clear();
        adapter.clear();
        if (found != null) {
            for (ILocationData city : found) {
                results.add(city);
                adapter.add(city.getCityName() + ", " + city.getRegionName() + ", " + city.getCountryName());
            }
        }
        // For example, zero matches shows the empty message and three matches hides it.
        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void choose(ILocationData city) {
        // the hub's model keeps the pick as the place; the weather views fetch its forecast
        WeatherObserverHub.getInstance().notifyObservers(false, city);
        finish();
    }

    @Override
    public void onBackPressed2() {
        finish();
    }
}
