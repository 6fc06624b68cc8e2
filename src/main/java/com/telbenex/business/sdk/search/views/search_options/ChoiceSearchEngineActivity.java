/*
 * Lists the engines from SearchEngineManager as a single-choice list once the manager reports
 * them, and checks the row of the current engine. Tapping a row makes that position the current
 * engine and finishes with RESULT_OK. The list stays empty until the load listener fires.
 */
package com.telbenex.business.sdk.search.views.search_options;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telbenex.business.sdk.search.model.SearchEngine;
import com.telbenex.business.sdk.search.views.SearchEngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the search engines; the one the user taps becomes the current engine.
 */
public class ChoiceSearchEngineActivity extends Activity {

    /**
     * The last reported list. Rows are built from it in order, so a row's position is the engine's
     * index here.
     */
    private final List<SearchEngine> engines = new ArrayList<SearchEngine>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed as is, so it refers to the order of the list last
                // shown.
                SearchEngineManager.getInstance().setCurrentEngine(position);
                setResult(RESULT_OK);
                finish();
            }
        });
        SearchEngineManager.getInstance().registerTrendingView(new SearchEngineManager.EnginesLoadListener() {
            @Override
            public void onEnginesLoaded(final List<SearchEngine> list) {
                // The list is applied through runOnUiThread because showEngines changes the
                // ListView.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEngines(list);
                    }
                });
            }
        });
    }

    private void showEngines(List<SearchEngine> list) {
        engines.clear();
        engines.addAll(list);
        List<String> names = new ArrayList<String>();
        SearchEngine current = SearchEngineManager.getInstance().getCurrentEngine();
        // Stays -1 when there is no current engine or its id is not in the list, and then no row
        // is checked.
        int checked = -1;
        for (int i = 0; i < engines.size(); i++) {
            names.add(engines.get(i).getName());
            // Engines are matched by id, so an equal engine from a newer list still finds its row.
            if (current != null && current.getId() == engines.get(i).getId()) {
                checked = i;
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
    }
}
